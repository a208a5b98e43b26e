/*
 * Feeds a RecyclerView of fans, one FansViewHolder per row, showing the fan's name and either a
 * status tag or an invite button. setItems replaces the list and addItems appends to it, and each
 * redraws every row. The list object passed to setItems is kept and grown in place. A tap on the
 * invite button sends postWxPatientInvite for that fan's id; on code 2000 the fan is marked
 * inviting, so the next bind shows the tag.
 */
package com.garrero.cys.cysapp.ui.myclinic.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseRecyclerAdapter;
import com.garrero.cys.cysapp.model.helper.DoctorApiImpl;
import com.garrero.cys.cysapp.model.net.ResultCallback;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.doctor.FansBean;
import com.garrero.cys.cysapp.utils.AndroidUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FansRecyclerAdapter extends BaseRecyclerAdapter {

    /**
     * Null until the first setItems, and getItemCount reports 0 until then.
     */
    protected List<FansBean.ResultEntity.ContentEntity> fansList;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder here comes from createItemHolder, so the cast to BaseViewHolder holds.
        bindItemHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public List<FansBean.ResultEntity.ContentEntity> getItems() {
        return fansList;
    }

    @Override
    public void setItems(List items) {
        // Keeps the caller's list itself, so later addItems calls also change that caller's list.
        fansList = items;
        notifyDataSetChanged();
    }

    @Override
    public void addItems(List items) {
        // Before any setItems, the new items are dropped.
        if (fansList != null) {
            fansList.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fans_list_item, parent, false);
        return new FansViewHolder(v);
    }

    @Override
    public void bindItemHolder(BaseViewHolder baseViewHolder, final int position) {
        // The cast holds because createItemHolder only makes FansViewHolder.
        final FansViewHolder holder = (FansViewHolder) baseViewHolder;
        holder.nameView.setText(fansList.get(position).name);

        // An invited fan keeps "邀请中" on every bind, as an enrolled one keeps "已报到".
        if ("enrolled".equals(fansList.get(position).relationToMe) || "inviting".equals(fansList.get(position).relationToMe)) {
            // Example: "enrolled" shows 已报到 and "inviting" shows 邀请中; null or any other value
            // falls to the invite button.
            holder.tagView.setText("enrolled".equals(fansList.get(position).relationToMe) ? "已报到" : "邀请中");
            holder.tagView.setVisibility(View.VISIBLE);
            holder.inviteButton.setVisibility(View.INVISIBLE);
        } else {
            holder.inviteButton.setVisibility(View.VISIBLE);
            holder.tagView.setVisibility(View.INVISIBLE);

            // Set again on each bind, since a recycled holder still carries the listener from its
            // previous row.
            holder.inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DoctorApiImpl fansApi = new DoctorApiImpl();
                    // position is the one captured at bind time; the callback reads the fan at
                    // that index when the response arrives.
                    fansApi.postWxPatientInvite(x.app().getApplicationContext(),
                            fansList.get(position).id, new ResultCallback<ResponseBean>(){

                                @Override
                                public void onSuccess(ResponseBean o) {
                                    // Only code 2000 counts; other codes and network errors leave
                                    // the row unchanged.
                                    if (o.code == 2000) {
                                        AndroidUtils.showShortToast("你已向"
                                                + fansList.get(position).name + "发送邀请！");
                                        // Stored on the fan, whichever row now shows it.
                                        fansList.get(position).relationToMe = "inviting";
                                        notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onError(VolleyError volleyError) {
                                }
                            });
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return fansList == null ? 0 : fansList.size();
    }

    public static class FansViewHolder extends BaseViewHolder {
        @ViewInject(R.id.tv_fansName)
        public TextView nameView;
        @ViewInject(R.id.iv_fansPic)
        public ImageView avatarView;
        @ViewInject(R.id.tv_tag)
        public TextView tagView;
        @ViewInject(R.id.bt_invite)
        public Button inviteButton;

        /**
         * Fills the annotated fields from the inflated row; until this runs they are null.
         */
        public FansViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
