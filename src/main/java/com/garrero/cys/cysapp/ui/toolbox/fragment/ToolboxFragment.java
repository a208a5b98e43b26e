/*
 * Toolbox tab whose only action is the batch-message entry. xUtils inflates toolbox_main_activity
 * through @ContentView and binds the click below, which opens MultiMessageActivity with the value
 * 8000. The lifecycle hooks are left empty.
 */
package com.garrero.cys.cysapp.ui.toolbox.fragment;

import android.view.View;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseFragment;
import com.garrero.cys.cysapp.ui.toolbox.activity.MultiMessageActivity;
import com.garrero.cys.cysapp.utils.IntentHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.toolbox_main_activity)
public class ToolboxFragment  extends BaseFragment {

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    /**
     * The listener type makes xUtils bind this method as the click handler of multi_message.
     */
    @Event(value = {R.id.multi_message},type = View.OnClickListener.class)
    private void onClick(View view){
        startActivity(IntentHelper.getInstance().createIntent(getActivity(), MultiMessageActivity.class, 8000));

    }
}
