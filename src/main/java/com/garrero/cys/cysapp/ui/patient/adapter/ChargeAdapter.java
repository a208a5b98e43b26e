/*
 * Lists fee options for MyPatientServerSettingActivity and keeps at most one ticked, writing the
 * choice into that activity's static selectedCharge. The isSelect flag on each ChargeBean is the
 * row state. The constructor copies the already-flagged row out. A tap clears every flag, flags
 * the tapped row, copies it out and unticks the activity's own checkBox. The context must be that
 * activity, since the click handler casts it.
 */
package com.garrero.cys.cysapp.ui.patient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.model.bean.patient.ChargeBean;
import com.garrero.cys.cysapp.ui.patient.activity.MyPatientServerSettingActivity;

import java.util.List;

/**
 * The fee rows of MyPatientServerSettingActivity, one ticked at a time. The ticked row becomes the
 * screen's selectedCharge (a copy, so a custom price never rewrites a row) and clears the custom
 * price box.
 */
public class ChargeAdapter extends RecyclerView.Adapter<ChargeAdapter.ChargeHolder> {
    private Context context;
    private List<ChargeBean> charges;

    public ChargeAdapter(Context context, List<ChargeBean> charges) {
        this.context = context;
        this.charges = charges;
        // If several rows arrive flagged 1, each overwrites selectedCharge in turn, so the last
        // flagged row wins.
        for (ChargeBean charge : charges) {
            if (charge.getIsSelect() == 1) {
                select(charge);
            }
        }
    }

    /**
     * Unticks every row (a custom price was chosen instead).
     */
    public void resetSelection() {
        for (ChargeBean charge : charges) {
            charge.setIsSelect(0);
        }
        notifyDataSetChanged();
    }

    private void select(ChargeBean charge) {
        MyPatientServerSettingActivity.selectedCharge = new ChargeBean(charge.getId(), charge.getName(), 1);
    }

    @Override
    public ChargeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChargeHolder(LayoutInflater.from(context).inflate(R.layout.item_charge, parent, false));
    }

    @Override
    public void onBindViewHolder(ChargeHolder holder, int position) {
        final ChargeBean charge = charges.get(position);
        holder.nameView.setText(charge.getName());
        // The check box is drawn only from the bean's flag, so a recycled holder never keeps a
        // stale tick.
        holder.checkBox.setChecked(charge.getIsSelect() == 1);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resetSelection only requests a rebind, and the rows redraw on the next layout.
                // By then this row is flagged 1, so it shows ticked and the others don't.
                resetSelection();
                charge.setIsSelect(1);
                select(charge);
                ((MyPatientServerSettingActivity) context).checkBox.setChecked(false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return charges.size();
    }

    static class ChargeHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        CheckBox checkBox;

        ChargeHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_charge);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_charge);
        }
    }
}
