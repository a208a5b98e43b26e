/*
 * Row view for one batch message. initView inflates multi_message_view into this view, and the
 * public @ViewInject fields let code holding the row write the time, count, patient names, message
 * text and delete label directly.
 */
package com.garrero.cys.cysapp.ui.toolbox.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseView;

import org.xutils.view.annotation.ViewInject;

/**
 * 批量消息界面view
 */
public class MultiMessageItemView extends BaseView {
    @ViewInject(R.id.tv_time)
    public TextView timeView;
    @ViewInject(R.id.tv_num)
    public TextView countView;
    @ViewInject(R.id.tv_patients)
    public TextView patientsView;
    @ViewInject(R.id.tv_message)
    public TextView messageView;
    @ViewInject(R.id.tv_dell)
    public TextView deleteView;

    public MultiMessageItemView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        // Passing this as the root attaches the layout's children to this view, so the injected
        // ids are found inside it.
        View.inflate(getContext(), R.layout.multi_message_view, this);
    }

    @Override
    protected void initData() {

    }

}
