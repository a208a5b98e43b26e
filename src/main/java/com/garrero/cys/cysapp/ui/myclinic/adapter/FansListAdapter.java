/*
 * Fills each row of a list of fans with a FansItemView showing the fan's name and either a status
 * tag or an invite button. An enrolled or already invited fan gets the tag. Any other fan gets a
 * button that sends postWxPatientInvite for that fan's id through DoctorApiImpl. On success, the
 * fan is marked inviting and the list is redrawn, so the button turns into the tag.
 */
package com.garrero.cys.cysapp.ui.myclinic.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.app.BaseListAdapter;
import com.garrero.cys.cysapp.model.helper.DoctorApiImpl;
import com.garrero.cys.cysapp.model.net.ResultCallback;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.doctor.FansBean;
import com.garrero.cys.cysapp.ui.myclinic.view.FansItemView;
import com.garrero.cys.cysapp.utils.AndroidUtils;

import org.xutils.x;

public class FansListAdapter extends BaseListAdapter<FansBean.ResultEntity.ContentEntity> {

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            // Row views are built with the application context, not with the hosting activity's
            // context.
            view = new FansItemView(x.app().getApplicationContext());
        } else {
            // A recycled row keeps its old button listener, so the else branch below sets a new
            // one for every fan not yet invited.
            view = convertView;
        }
        final FansItemView itemView = (FansItemView) view;
        itemView.nameText.setText(items.get(position).name);

        // An invited fan keeps "邀请中" on every getView, as an enrolled one keeps "已报到".
        if ("enrolled".equals(items.get(position).relationToMe) || "inviting".equals(items.get(position).relationToMe)) {
            // Example: relationToMe "enrolled" shows 已报到 and "inviting" shows 邀请中; null or any
            // other value takes the else branch.
            itemView.tagText.setText("enrolled".equals(items.get(position).relationToMe) ? "已报到" : "邀请中");
            itemView.tagText.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden control's space, so every row lays out
            // the same whichever control shows.
            itemView.inviteButton.setVisibility(View.INVISIBLE);
        } else {
            itemView.inviteButton.setVisibility(View.VISIBLE);
            itemView.tagText.setVisibility(View.INVISIBLE);

            itemView.inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DoctorApiImpl fansApi = new DoctorApiImpl();
                    fansApi.postWxPatientInvite(x.app().getApplicationContext(),
                            items.get(position).id, new ResultCallback<ResponseBean>(){

                        @Override
                        public void onSuccess(ResponseBean o) {
                            super.onSuccess(o);
                            // Only code 2000 counts as success; otherwise the row keeps its button
                            // and no toast is shown.
                            if (o.code == 2000) {
                                AndroidUtils.showShortToast("你已向"
                                        + items.get(position).name + "发送邀请！");
                                // Stored on the fan, whichever row now shows it.
                                items.get(position).relationToMe = "inviting";
                                notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onError(VolleyError volleyError) {
                            super.onError(volleyError);
                        }
                    });
                }
            });
        }
        return view;
    }
}
