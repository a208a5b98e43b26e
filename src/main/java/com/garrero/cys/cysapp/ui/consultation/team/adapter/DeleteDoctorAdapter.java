/*
 * Lists team doctor members with a name and a round avatar. When a selectedIds list is passed in,
 * each row also shows a check box whose toggles add or remove that doctor's id in the caller's
 * list, which is the same object. The two-argument constructor hides the check boxes.
 */
package com.garrero.cys.cysapp.ui.consultation.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.model.bean.doctor.entity.DoctorInfo;
import com.garrero.cys.cysapp.model.bean.team.response.TeamDocMembers;
import com.garrero.cys.cysapp.utils.ImageOptionsCache;

import java.util.List;

import org.xutils.x;

public class DeleteDoctorAdapter extends BaseAdapter {

    /**
     * Holds the caller's list by reference, so ticks are visible to the caller. It stays null in
     * the two-argument constructor, which hides every check box.
     */
    private List<String> selectedIds = null;
    /**
     * Overwritten on each getView call, so it holds the doctor of the row bound most recently, not
     * any particular row.
     */
    DoctorInfo doctor = null;
    List<TeamDocMembers> members;
    Context context;
    /**
     * Public and overwritten per getView with the current member's status, like doctor.
     */
    public int status;

    public DeleteDoctorAdapter(List<TeamDocMembers> members, Context c) {
        this.members = members;
        context = c;
    }

    public DeleteDoctorAdapter(List<TeamDocMembers> members, List<String> selectedIds, Context c) {
        this.members = members;
        context = c;
        this.selectedIds = selectedIds;
    }


    /**
     * Does not notify the list, so call refresh afterwards to redraw.
     */
    public void setMembers(List<TeamDocMembers> members) {
        this.members = members;
    }

    /**
     * 刷新界面
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable when members change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        doctor = members.get(position).getDoctor();
        status = members.get(position).getStatus();
        DeleteDoctorHolder holder = null;
        if (convertView == null) {
            holder = new DeleteDoctorHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.delete_doctor_list_item, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_doctorname);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.img_doctor_pic);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            convertView.setTag(holder);
        } else {
            holder = (DeleteDoctorAdapter.DeleteDoctorHolder) convertView.getTag();
        }

        // The recycled row shows this doctor's tick; the old row's listener is off meanwhile.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(selectedIds != null && selectedIds.contains(doctor.getId()));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The id is read from members at click time using the captured position, not
                    // from the doctor field, which later rows reassign.
                    selectedIds.add(members.get(position).getDoctor().getId());
                } else {
                    selectedIds.remove(members.get(position).getDoctor().getId());
                }
            }
        });

        // 只有传入选中列表时才显示勾选框
        if (selectedIds != null) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        holder.nameView.setText(doctor.getName());
        // The avatar loads from the doctor's icon with the circle options from ImageOptionsCache.
        x.image().bind(holder.avatarView, doctor.getIcon(), ImageOptionsCache.createCircleOptions());
        return convertView;
    }


    /**
     * Cached in the row view's tag, so findViewById runs only when a row is first inflated.
     */
    class DeleteDoctorHolder {

        TextView nameView;
        ImageView avatarView;
        CheckBox checkBox;
    }
}
