/*
 * Renders each stored group-message record as a row with its formatted time, the recipient names,
 * a recipient count and the text. The record's JSON is decoded into a MultiMessageBean on every
 * getView call. A row's delete control asks for confirmation, removes the record through RecordDao
 * by its time, and posts MultiMessageSentEvent so the owning activity reloads. The adapter itself
 * does not remove the item from its list.
 */
package com.garrero.cys.cysapp.ui.toolbox.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.garrero.cys.cysapp.app.BaseListAdapter;
import com.garrero.cys.cysapp.event.PatientEvents;
import com.garrero.cys.cysapp.data.MessageRecord;
import com.garrero.cys.cysapp.data.RecordDao;
import com.garrero.cys.cysapp.model.bean.toolbox.bean.MultiMessageBean;
import com.garrero.cys.cysapp.ui.toolbox.view.MultiMessageItemView;
import com.garrero.cys.cysapp.utils.DateUtils;
import com.garrero.cys.cysapp.utils.dialog.ColorDialog;
import com.garrero.cys.cysapp.utils.dialog.DialogFactory;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

public class MultiMessageAdapter extends BaseListAdapter<MessageRecord> {
    private Context context;
    public MultiMessageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // New rows are built on the application's base context, while the confirmation dialog
            // uses the context passed to the constructor.
            convertView = new MultiMessageItemView(x.app().getBaseContext());
        }
        MultiMessageItemView itemView = (MultiMessageItemView) convertView;
        MultiMessageBean messageBean = new Gson().fromJson(items.get(position).getJson(),MultiMessageBean.class);
        itemView.timeView.setText(DateUtils.formatTime(items.get(position).getTime()));
        StringBuilder sb = new StringBuilder();
        // Joins names with a full-width comma and none after the last; e.g. ["A", "B", "C"]
        // becomes "A，B，C" and a single name stands alone.
        for (int i=0;i<messageBean.getNames().size();i++){
            if (i==messageBean.getNames().size()-1){
                sb.append(messageBean.getNames().get(i));
            }else {
                sb.append(messageBean.getNames().get(i)+"，");
            }
        }
        itemView.patientsView.setText(sb.toString());
        itemView.countView.setText(messageBean.getNames().size()+"位收信人:");
        itemView.messageView.setText(messageBean.getMessage());
        itemView.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.showConfirmDialogNegative(context,"是否删除该条信息","取消", "确定",new ColorDialog.NegativeListener() {
                    @Override
                    public void onClick(ColorDialog colorDialog) {
                        // The record is identified by its time value only; the deleted row
                        // disappears once the event makes the activity reload.
                        RecordDao.deleteByTime(items.get(position).getTime());
                        EventBus.getDefault().post(new PatientEvents.MultiMessageSentEvent());
                        colorDialog.dismiss();
                    }
                });
            }
        });
        return convertView;
    }
}
