/*
 * Lists the current doctor's stored group-message records and shows an empty-state icon and text
 * when there are none. Records come from RecordDao filtered by the doctor id in CysPreferences.
 * The list reloads on each MultiMessageSentEvent, which a successful send and a deletion in
 * MultiMessageAdapter both post. EventBus registration lasts from onCreate to onDestroy.
 */
package com.garrero.cys.cysapp.ui.toolbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.data.MessageRecord;
import com.garrero.cys.cysapp.data.RecordDao;
import com.garrero.cys.cysapp.event.PatientEvents;
import com.garrero.cys.cysapp.ui.toolbox.adapter.MultiMessageAdapter;
import com.garrero.cys.cysapp.utils.CysPreferences;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MultiMessageActivity extends BaseActivity {
    @ViewInject(R.id.lv)
    private ListView messageList;
    @ViewInject(R.id.bt)
    private ImageView emptyIcon;
    @ViewInject(R.id.tv_message_up)
    private TextView emptyText;
    private MultiMessageAdapter adapter;
    private List<MessageRecord> messages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.activity_multi_message, false, "MultiMessageActivity");
        setTranslucentStatus(R.color.colorNotityBar, true);
        EventBus.getDefault().register(this);
        // initAdapter must run first, because loadMessages hands the records to the adapter it
        // creates.
        initAdapter();
        loadMessages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initAdapter() {
        messages = new ArrayList<>();
        adapter = new MultiMessageAdapter(this);

        messageList.setAdapter(adapter);
    }

    private void loadMessages() {
        messages = RecordDao.findAllByDoctorId(CysPreferences.getDoctorId());
        // A null or empty result only switches visibility; the adapter is not given new items in
        // this branch.
        if (messages == null || messages.size() == 0){
            messageList.setVisibility(View.GONE);
            emptyIcon.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
        }else {
            messageList.setVisibility(View.VISIBLE);
            emptyIcon.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            adapter.setItems(messages);
            // Selects position getCount(), one past the last index, to move the list to its end.
            messageList.setSelection(adapter.getCount());
        }
    }

    /**
     * The empty-state icon doubles as the button that opens SelectPatientsReceiveActivity to pick
     * recipients.
     */
    @Event(value = R.id.bt, type = View.OnClickListener.class)
    private void newMultiOnClick(View view) {
        Intent intent = new Intent(this,SelectPatientsReceiveActivity.class);
        startActivity(intent);
    }

    @Override
    public void eventHandlingListener() {
        initTitle("", "群发信息", "", R.mipmap.back);
    }

    /**
     * Runs on the main thread, so it can touch the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PatientEvents.MultiMessageSentEvent event) {
        loadMessages();
    }
}
