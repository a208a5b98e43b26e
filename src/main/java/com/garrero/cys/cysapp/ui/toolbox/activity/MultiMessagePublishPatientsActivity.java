/*
 * Composes one broadcast message for the patients or patient groups chosen on the previous screen,
 * sends it through the presenter, and records it locally. initView reads the intent extras:
 * patientOrGroup decides whether a patient list or a group list is read, and the chosen names are
 * shown as tags with a count. Sending, triggered by the right title button, builds the payload by
 * target type and by messageType, which is plain text (0) or image-text (1) built from teaching
 * material that arrives as a sticky event. The presenter answers through onPatientMessageResult or
 * onGroupMessageResult. On code 2000, a background task saves a JSON MultiMessageBean through
 * RecordDao, then posts MultiMessageSentEvent on the main thread and finishes. EventBus
 * registration in initView is paired with unregistering in onDestroy.
 */
package com.garrero.cys.cysapp.ui.toolbox.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.AppBaseActivity;
import com.garrero.cys.cysapp.app.BasePresenter;
import org.greenrobot.eventbus.EventBus;
import com.garrero.cys.cysapp.event.MaterialSelectedEvent;
import com.garrero.cys.cysapp.event.PatientEvents;
import com.garrero.cys.cysapp.data.MessageRecord;
import com.garrero.cys.cysapp.data.RecordDao;
import com.garrero.cys.cysapp.model.api.request.MessageRequest;
import com.garrero.cys.cysapp.model.api.service.MessageSender;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.doctor.PatientEduBean;
import com.garrero.cys.cysapp.model.bean.doctor.TextMsgOrImgTextMsg;
import com.garrero.cys.cysapp.model.bean.doctor.response.DoctorTagsPatientCountBean;
import com.garrero.cys.cysapp.model.bean.patient.entity.PatientInfo;
import com.garrero.cys.cysapp.model.bean.toolbox.bean.MultiMessageBean;
import com.garrero.cys.cysapp.ui.toolbox.presenter.MultiMessagePresenter;
import com.garrero.cys.cysapp.ui.toolbox.view.MultiMessageView;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.utils.JsonUtils;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;
import com.garrero.cys.cysapp.utils.AndroidUtils;
import com.garrero.cys.cysapp.utils.CysPreferences;
import com.garrero.cys.cysapp.widget.NoInterceptTouchScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.gujun.android.taggroup.TagGroup;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @desc 群发信息发送
 */
@ContentView(R.layout.activity_multi_message_publish)
public class MultiMessagePublishPatientsActivity extends AppBaseActivity implements MultiMessageView {
    /**
     * The last three keys must equal the extra names SelectPatientsGroupsReceiveActivity puts into
     * the intent; the first three name fields of the send request.
     */
    private final static String RECIPIENTS_KEY = "recipients";
    private final static String TEXT_MSG_KEY = "text_msg";
    private final static String IMG_TXT_MSG_KEY = "img_txt_msg";
    private final static String PATIENT_INFO_KEY = "PatientInfo";
    private final static String GROUP_INFO_KEY = "GroupInfo";
    private final static String PATIENT_OR_GROUP_KEY = "patientOrGroup";
    @ViewInject(R.id.sv)
    private NoInterceptTouchScrollView scrollView;
    @ViewInject(R.id.tag_patients)
    private TagGroup patientTags;
    @ViewInject(R.id.tv_num)
    private TextView numText;
    @ViewInject(R.id.tv_message)
    private TextView messageText;
    @ViewInject(R.id.et_message)
    private EditText messageEdit;
    @ViewInject(R.id.btn_more_edit)
    private Button moreEditButton;
    @ViewInject(R.id.ll_more_edit)
    private LinearLayout moreEditLayout;
    @ViewInject(R.id.tv_tm_message)
    private TextView tmMessageText;
    @ViewInject(R.id.iv_tm_message)
    private ImageView tmMessageIcon;
    @ViewInject(R.id.ll_tm_message)
    private LinearLayout tmMessageLayout;

    /**
     * 0 means patients and 1 means groups; it is -1 when the extra is absent, and then neither
     * initView nor sendMessage takes any branch.
     */
    private int patientOrGroupType;
    /**
     * Set only by the sticky material event, which also sets messageType to 1, so the image-text
     * branches never run before this is assigned.
     */
    private PatientEduBean.ResultEntity.ContentEntity teachingContent;
    /**
     * Only one of patients and groups is filled, chosen by patientOrGroupType.
     */
    private List<PatientInfo> patients;
    private List<DoctorTagsPatientCountBean.ResultEntity> groups;
    /**
     * Plain display names without separators; stored as-is in the saved record.
     */
    private List<String> names;
    /**
     * Mirrors whether moreEditLayout is visible, so the toggle button knows which way to switch.
     */
    private boolean moreEditShown;
    private MessageSender messageSender;
    private int messageType = 0;//0为文字消息，1为图文消息
    /**
     * The same instance is handed to the base class by createPresenter; sendMessage relies on it
     * being assigned there.
     */
    private MultiMessagePresenter presenter;

    @Override
    protected BasePresenter createPresenter() {
        // Delegating keeps the typed presenter field assigned as a side effect of base-class
        // presenter creation.
        return createMultiPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        messageType = 0;
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 创建群发presenter
     */
    protected MultiMessagePresenter createMultiPresenter() {
        presenter = new MultiMessagePresenter(this);
        return presenter;
    }

    @Override
    protected void initView() {
        // Registering here delivers any MaterialSelectedEvent posted earlier at once, because that
        // subscriber is sticky.
        EventBus.getDefault().register(this);
        names = new ArrayList<>();
        // doWhat is the mode the intent was created with: 8000 hides the material row and 8005
        // shows it; any other value leaves the layout default.
        switch (doWhat){
            case 8000:
                tmMessageLayout.setVisibility(View.GONE);
                break;
            case 8005:
                tmMessageLayout.setVisibility(View.VISIBLE);
                break;
        }
        patientOrGroupType = getIntent().getIntExtra(PATIENT_OR_GROUP_KEY, -1);
        List<String> tagsNames = new ArrayList<>();
        switch (patientOrGroupType) {
            case 0:
                patients = (List<PatientInfo>) getIntent().getSerializableExtra(PATIENT_INFO_KEY);
                // The tags get a trailing comma except the last one, e.g. A, B, C gives "A,",
                // "B,", "C", while names keeps A, B, C.
                for (int i = 0; i < patients.size(); i++) {
                    names.add(patients.get(i).getmPatientName());
                    if (i == patients.size() - 1) {
                        tagsNames.add(patients.get(i).getmPatientName());
                    } else {
                        tagsNames.add(patients.get(i).getmPatientName() + ",");
                    }
                }
                numText.setText("信息将分别发送给以下" + names.size() + "位患者");
                patientTags.setTags(tagsNames);
                break;
            case 1:
                groups = (List<DoctorTagsPatientCountBean.ResultEntity>) getIntent().getSerializableExtra(GROUP_INFO_KEY);
                for (int i = 0; i < groups.size(); i++) {
                    // A group's display name is the tag text, tag.tag.
                    names.add(groups.get(i).tag.tag);
                    if (i == groups.size() - 1) {
                        tagsNames.add(groups.get(i).tag.tag);
                    } else {
                        tagsNames.add(groups.get(i).tag.tag + ",");
                    }
                }
                numText.setText("信息将分别发送给以下" + names.size() + "个分组");
                patientTags.setTags(tagsNames);
                break;
        }
        title.setText("群发");
        right.setText("发送");
        messageSender = new MessageSender();
    }

    @Override
    protected void initListener() {
        // Tapping the input closes the extra panel and clears the flag, so the next toggle press
        // reopens it.
        messageEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreEditLayout.setVisibility(View.GONE);
                moreEditShown = false;
            }
        });
        messageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the preview text in step with every keystroke.
                messageText.setText(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * The patient payload is a Map holding the raw string under text_msg. The group payload is a
     * list of RequestParam wrapping the text in TextMsg. Empty text in text mode shows a toast and
     * sends nothing. Image-text mode sends even with no text, carrying only the material title and
     * URL. The second argument (0 text, 1 image-text) comes back as mode in the result callbacks.
     */
    private void sendMessage() {
        switch (patientOrGroupType) {
            case 0:
                List<String> receipients = new ArrayList<>();
                Map<String, Object> map = new HashMap<String, Object>();
                // Patients are addressed by patient id.
                for (PatientInfo patietnt : patients) {
                    receipients.add(patietnt.getmPatientId());
                }
                // The literal equals RECIPIENTS_KEY.
                map.put("recipients", receipients);
                switch (messageType) {
                    case 0:
                        if (!TextUtils.isEmpty(messageEdit.getText())) {
                            map.put(TEXT_MSG_KEY, messageEdit.getText().toString());
                            presenter.sendMessage(map, 0);
                        } else {
                            Toast.makeText(this, "发送信息不能为空", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                        TextMsgOrImgTextMsg.ImgTxtMsg imgTxtMsg = new TextMsgOrImgTextMsg.ImgTxtMsg();
                        if (!TextUtils.isEmpty(messageEdit.getText())) {
                            imgTxtMsg.content = messageEdit.getText().toString();
                        }
                        // The request carries the material's patientUrl.
                        imgTxtMsg.title = teachingContent.title;
                        imgTxtMsg.url = teachingContent.patientUrl;
                        map.put(IMG_TXT_MSG_KEY, imgTxtMsg);
                        presenter.sendMessage(map, 1);
                        break;
                }
                break;
            case 1:
                // Groups are addressed by tag id.
                List<String> tagIds = new ArrayList<>();
                for (int i = 0; i < groups.size(); i++) {
                    tagIds.add(groups.get(i).tag.id);
                }
                List<MessageRequest.RequestParam> params = new ArrayList<>();
                params.add(new MessageRequest.RequestParam(RECIPIENTS_KEY, tagIds));
                switch (messageType) {
                    case 0:
                        if (!TextUtils.isEmpty(messageEdit.getText())) {
                            params.add(new MessageRequest.RequestParam(TEXT_MSG_KEY, new TextMsgOrImgTextMsg.TextMsg(messageEdit.getText().toString())));
                            presenter.sendMessage(params, 0);
                        } else {
                            Toast.makeText(this, "发送信息不能为空", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                        TextMsgOrImgTextMsg.ImgTxtMsg imgTxtMsg = new TextMsgOrImgTextMsg.ImgTxtMsg();
                        if (!TextUtils.isEmpty(messageEdit.getText())) {
                            imgTxtMsg.content = messageEdit.getText().toString();
                        }
                        imgTxtMsg.title = teachingContent.title;
                        imgTxtMsg.url = teachingContent.patientUrl;
                        params.add(new MessageRequest.RequestParam(IMG_TXT_MSG_KEY, imgTxtMsg));
                        presenter.sendMessage(params, 1);
                        break;
                }
                break;
        }
    }

    /**
     * Sticky delivery hands over the latest selected material even if it was posted before this
     * screen registered. It is then removed, so a later send does not pick it up again.
     */
    @Subscribe(priority = 0, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMTeachingMaterialsDetailsSticky(MaterialSelectedEvent event) {
        // Switches the next send to image-text; only onDestroy sets it back to 0.
        messageType = 1;
        teachingContent = event.content;
        tmMessageLayout.setVisibility(View.VISIBLE);
        tmMessageText.setText(teachingContent.title);
        EventBus.getDefault().removeStickyEvent(event);
    }


    /**
     * The right title button, labelled 发送 in initView.
     */
    @Event(R.id.tv_right)
    private void tvRightOnClick(View view) {
        sendMessage();
    }

    @Event(R.id.btn_more_edit)
    private void btnMoreEditOnClick(View view) {
        if (moreEditShown) {
            moreEditLayout.setVisibility(View.GONE);
            moreEditShown = false;
            AndroidUtils.hideSoftKeyboard(this);
        } else {
            moreEditLayout.setVisibility(View.VISIBLE);
            moreEditShown = true;
            AndroidUtils.showSoftKeyboard(this);
        }
        // Posted rather than run at once, so the scroll happens after the visibility change is
        // laid out and reaches the real bottom.
        x.task().post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    @Event(R.id.ll_tm_edit)
    private void tmEditOnClick(View view) {
        // The selected material comes back through the sticky MaterialSelectedEvent, not
        // an activity result.
        startActivity(IntentHelper.getInstance().createIntent(this, MTeachingMaterialsActivity.class, 8000));
    }

    /**
     * mode echoes the value passed to presenter.sendMessage. On code 2000 the record is saved on a
     * background thread with target type 0 (patients). Any other code dismisses the progress HUD
     * and shows a failure toast.
     */
    @Override
    public void onPatientMessageResult(ResponseBean response, int mode) {
        switch (mode) {
            case 0:
                if (response.code == 2000) {
                    x.task().run(new Runnable() {
                        @Override
                        public void run() {
                            saveTextMessage(0);
                        }
                    });
                }else {
                    ProgressHudHelper.dismiss();
                    AndroidUtils.showShortToast("发送失败");
                }
                break;
            case 1:
                if (response.code == 2000) {
                    x.task().run(new Runnable() {
                        @Override
                        public void run() {
                            saveImgTxtMessage(0);
                        }
                    });
                }else {
                    ProgressHudHelper.dismiss();
                    AndroidUtils.showShortToast("发送失败");
                }
                break;
        }
    }


    /**
     * Same as the patient callback, but saves with target type 1 (groups).
     */
    @Override
    public void onGroupMessageResult(ResponseBean response, int mode) {
        switch (mode) {
            case 0:
                if (response.code == 2000) {
                    x.task().run(new Runnable() {
                        @Override
                        public void run() {
                            saveTextMessage(1);
                        }
                    });
                }else {
                    ProgressHudHelper.dismiss();
                    AndroidUtils.showShortToast("发送失败");
                }
                break;
            case 1:
                if (response.code == 2000) {
                    x.task().run(new Runnable() {
                        @Override
                        public void run() {
                            saveImgTxtMessage(1);
                        }
                    });
                }else {
                    ProgressHudHelper.dismiss();
                    AndroidUtils.showShortToast("发送失败");
                }
                break;
        }
    }

    /**
     * Runs on the background thread started by the result callbacks, reading the current input
     * text. The record carries the current time and the doctor id, and all UI work is posted back
     * to the main thread.
     */
    private void saveTextMessage(int patientOrGroup) {
        MultiMessageBean bean = new MultiMessageBean();
        bean.setNames(names);
        bean.setMessage(messageEdit.getText().toString());
        bean.setPatientsOrGroupsType(patientOrGroup);//区分患者或分组
        bean.setTextMsgOrImgTxtMsg(0);//发送文本信息或图文信息
        String json = JsonUtils.toJson(bean);
        RecordDao.saveRecord(new MessageRecord(System.currentTimeMillis(), json, CysPreferences.getDoctorId()));
        x.task().post(new Runnable() {
            @Override
            public void run() {
                // PatientEvents.MultiMessageSentEvent also closes the selection screen, so the whole send flow
                // unwinds after finish.
                EventBus.getDefault().post(new PatientEvents.MultiMessageSentEvent());
                ProgressHudHelper.dismiss();
                AndroidUtils.showShortToast("发送成功");
                finish();
            }
        });
    }

    /**
     * Content is set only when the input is non-empty; title and url always come from
     * teachingContent.
     */
    private void saveImgTxtMessage(int patientOrGroup) {
        MultiMessageBean bean = new MultiMessageBean();
        bean.setNames(names);
        bean.setPatientsOrGroupsType(patientOrGroup);//区分患者或分组
        bean.setTextMsgOrImgTxtMsg(1);//发送文本信息或图文信息
        MultiMessageBean.ImgTxtMsg msg = new MultiMessageBean.ImgTxtMsg();
        if (!TextUtils.isEmpty(messageEdit.getText())) {
            msg.content = messageEdit.getText().toString();
        }
        msg.title = teachingContent.title;
        // The record keeps the material's url field, while the request used patientUrl.
        msg.url = teachingContent.url;
        bean.imgTxtMsg = msg;
        String json = JsonUtils.toJson(bean);
        RecordDao.saveRecord(new MessageRecord(System.currentTimeMillis(), json, CysPreferences.getDoctorId()));
        x.task().post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new PatientEvents.MultiMessageSentEvent());
                ProgressHudHelper.dismiss();
                AndroidUtils.showShortToast("发送成功");
                finish();
            }
        });
    }
}
