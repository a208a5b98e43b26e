/*
 * Shows doctor search results with the name (keyword highlighted), title, hospital, an avatar and
 * an invite button. The button's look comes from inviteStates, keyed by doctor id: no entry gives
 * the invite look, 0 gives pending and any other value gives joined. A click passes the doctor id
 * and the button to SearchDoctorActivity.inviteDoctor, so the context must be that activity. None
 * of the setters notify the list, so refresh must follow them.
 */
package com.garrero.cys.cysapp.ui.consultation.team.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.CysApplication;
import com.garrero.cys.cysapp.model.bean.doctor.entity.DoctorInfo;
import com.garrero.cys.cysapp.ui.consultation.team.activity.SearchDoctorActivity;
import com.garrero.cys.cysapp.utils.ImageOptionsCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SearchDoctorAdapter extends BaseAdapter {

    private List<DoctorInfo> doctors;

    private String keyword = null;

    /**
     * Maps doctor id to invite state. In the first constructor this is
     * CysApplication.doctorStatusMap itself, so later changes to that map show on the next redraw.
     */
    private Map<String, Integer> inviteStates;

    private ImageOptions imageOptions;

    private Context context;

    /**
     * Starts with an empty list and takes inviteStates from CysApplication.doctorStatusMap when that
     * is non-null. The other constructor leaves inviteStates null, so every row shows "邀请" until
     * setInviteStates is called.
     */
    public SearchDoctorAdapter(Context context) {
        this.context = context;
        doctors = new ArrayList<DoctorInfo>();
        if (CysApplication.doctorStatusMap != null) {
            inviteStates = CysApplication.doctorStatusMap;
        }
    }

    /**
     * The doctors list is kept by reference, so changes made by the caller show after refresh.
     */
    public SearchDoctorAdapter(List<DoctorInfo> doctors, String keyword, Context context) {
        this.doctors = doctors;
        this.context = context;
        this.keyword = keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setInviteStates(Map<String, Integer> inviteStates) {
        this.inviteStates = inviteStates;
    }

    public void setDoctors(List<DoctorInfo> doctors) {
        this.doctors = doctors;
    }

    /**
     * 刷新界面
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return doctors.size();
    }

    @Override
    public Object getItem(int position) {
        return doctors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DoctorInfo doctor = doctors.get(position);

        DoctorItemHolder holder = null;
        if (convertView == null) {
            holder = new DoctorItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.doctor_list_item, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_doctorname);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.hospitalView = (TextView) convertView.findViewById(R.id.tv_hospital);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.img_doctor_pic);
            holder.inviteButton = (Button) convertView.findViewById(R.id.bt_invite);
            // Made visible once when the row is inflated; recycled rows keep that visibility.
            holder.inviteButton.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (SearchDoctorAdapter.DoctorItemHolder) convertView.getTag();
        }
        // Every bind resets the button to the invite look, so a recycled row does not keep another
        // doctor's pending or joined state.
        holder.showInvite(holder.inviteButton);

        // A new listener is set on each bind and captures this row's doctor, replacing the one
        // from the row's previous use.
        holder.inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SearchDoctorActivity) context).inviteDoctor(doctor.getId(), (Button) v);
            }
        });


        // 0 表示已邀请待加入，其他值表示已加入
        if (inviteStates != null && inviteStates.containsKey(doctor.getId())) {
            // For example, with the map {d1=0, d2=1}, d1 shows pending, d2 shows joined, and d3
            // keeps the invite look set above. The Integer is unboxed for the comparison.
            if (inviteStates.get(doctor.getId()) == 0) {
                holder.showPending(holder.inviteButton);
            } else {
                holder.showJoined(holder.inviteButton);
            }
        }

        if (keyword != null) {
            // replace wraps every literal occurrence of the keyword. For example, keyword "王" in
            // "王小王" colours both characters, and Html.fromHtml renders the font tags.
            String text = doctor.getName().replace(keyword, "<font color='#FDA546'>" + keyword + "</font>");
            holder.nameView.setText(Html.fromHtml(text));
        } else {
            holder.nameView.setText(doctor.getName());
        }

        holder.titleView.setText(doctor.getTitle());
        holder.hospitalView.setText(doctor.getHospital());
        x.image().bind(holder.avatarView, "", ImageOptionsCache.roundOptions);
        return convertView;
    }

    class DoctorItemHolder {
        TextView nameView;
        TextView titleView;
        TextView hospitalView;
        ImageView avatarView;
        Button inviteButton;

        /**
         * Invite is the only look that leaves the button clickable; pending and joined turn clicks
         * off.
         */
        public void showInvite(Button b) {
            b.setBackgroundResource(R.drawable.round_8_orange);
            b.setText("邀请");
            b.setTextColor(Color.WHITE);
            b.setClickable(true);
        }

        public void showPending(Button b) {
            b.setBackgroundResource(R.drawable.round_5_lingray);
            b.setText("待加入");
            b.setTextColor(Color.GRAY);
            b.setClickable(false);
        }

        public void showJoined(Button b) {
            b.setBackgroundResource(R.drawable.round_5_lingray);
            b.setText("已加入");
            b.setTextColor(Color.GRAY);
            b.setClickable(false);
        }
    }
}
