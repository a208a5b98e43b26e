/*
 * List adapter that fills one order row per item with the patient's name, the illness description
 * and the total amount followed by 元. It reuses recycled row views.
 */
package com.garrero.cys.cysapp.ui.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseListAdapter;
import com.garrero.cys.cysapp.model.bean.order.response.OrderListResult;

import java.util.List;

/**
 * ConsultationFragment's orders: the patient's name, the illness described and the amount paid.
 */
public class OrderListAdapter extends BaseListAdapter<OrderListResult.ResultEntity> {
    private Context context;

    public OrderListAdapter(List<OrderListResult.ResultEntity> orders, Context context) {
        // Kept only to inflate rows.
        this.context = context;
        setItems(orders);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is given; a recycled row is refilled below, so
            // every field is set each time.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order, parent, false);
        }
        // A missing patient or properties object shows empty text instead of failing.
        OrderListResult.ResultEntity order = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_order_name)).setText(order.getPatient() == null ? "" : order.getPatient().getName());
        ((TextView) convertView.findViewById(R.id.tv_order_desc)).setText(order.getProperties() == null ? "" : order.getProperties().getSick_desc());
        ((TextView) convertView.findViewById(R.id.tv_order_amount)).setText(order.getTotal_amount() + "元");
        return convertView;
    }
}
