/*
 * Row view for the patient picker list. initView inflates multi_patient_list_item into this view,
 * and the public @ViewInject fields expose the letter header, name, checkbox and photo for code
 * holding the row to fill.
 */
package com.garrero.cys.cysapp.ui.toolbox.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseView;

import org.xutils.view.annotation.ViewInject;

/**
 * 批量私信列表item
 */
public class MultiPatientItemView extends BaseView {
    @ViewInject(R.id.catalog)
    public TextView catalogView;
    @ViewInject(R.id.tv_patient_name)
    public TextView nameView;
    @ViewInject(R.id.checkBox)
    public CheckBox checkBox;
    @ViewInject(R.id.iv_patient_pic)
    public ImageView picView;

    public MultiPatientItemView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        // Passing this as the root attaches the layout's children here, so catalog, name, checkbox
        // and picture are found inside this row.
        View.inflate(getContext(), R.layout.multi_patient_list_item, this);
    }

    @Override
    protected void initData() {

    }

}
