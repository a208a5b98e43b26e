/*
 * Lets a doctor invite patients either through a QR code and WeChat shares or by SMS to a list of
 * phone numbers. onCreate starts on the QR tab, fills the doctor card from cached or stored doctor
 * data, and ties the phone field's text to the send button's label. Numbers arrive three ways:
 * typed into the field, posted as a StringEvent by AddPatientAddPhoneActivity, or left in
 * CysApplication.contacts by ContactsActivity. Each route rebuilds the local contacts list from
 * that shared application list before giving it to the adapter. Sending posts every shared number
 * as "msisdns", and the shared list is cleared on success and in onDestroy.
 */
package com.garrero.cys.cysapp.ui.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.app.CysApplication;
import com.garrero.cys.cysapp.data.DoctorInfoDao;
import com.garrero.cys.cysapp.event.EventWrappers;
import com.garrero.cys.cysapp.model.helper.DoctorApiImpl;
import com.garrero.cys.cysapp.model.helper.DoctorUrls;
import com.garrero.cys.cysapp.model.net.QrCodeUrl;
import com.garrero.cys.cysapp.model.net.ResultCallback;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.doctor.entity.ShareFriendBean;
import com.garrero.cys.cysapp.ui.other.contacts.activity.ContactsActivity;
import com.garrero.cys.cysapp.ui.other.contacts.bean.OneContact;
import com.garrero.cys.cysapp.ui.patient.adapter.ContactAdapter;
import com.garrero.cys.cysapp.utils.CysPreferences;
import com.garrero.cys.cysapp.utils.ImageOptionsCache;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.utils.LoadingDialog;
import com.garrero.cys.cysapp.widget.MyClearEditText;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;
import org.xutils.http.app.RedirectHandler;
import org.xutils.http.request.UriRequest;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 添加个人患者
 */
public class AddPatientActivity extends BaseActivity implements RedirectHandler {
    /**
     * The two panels act as tabs: onCreate and the two tab click handlers make one of qrLayout and
     * contactLayout VISIBLE and the other GONE.
     */
    @ViewInject(R.id.ly_qr)
    private LinearLayout qrLayout;
    @ViewInject(R.id.ly_contact)
    private LinearLayout contactLayout;

    @ViewInject(R.id.tv_open_contact)
    private TextView openContactText;

    @ViewInject(R.id.ed_phone)
    private MyClearEditText phoneEdit;
    /**
     * The label is also the mode flag. sendtOnClick compares it with "添加" to choose between adding
     * a number and sending, so changing either string changes behaviour.
     */
    @ViewInject(R.id.btn_send)
    private TextView sendButton;
    @ViewInject(R.id.rv_contact)
    private RecyclerView contactList;

    @ViewInject(R.id.im_qr)
    private ImageView qrImage;
    @ViewInject(R.id.img_doctor)
    private ImageView doctorImage;
    @ViewInject(R.id.tv_name)
    private TextView nameText;
    @ViewInject(R.id.tv_title)
    private TextView titleText;
    @ViewInject(R.id.tv_hospital)
    private TextView hospitalText;
    @ViewInject(R.id.tv_erweima_left)
    private TextView qrLeftTab;
    @ViewInject(R.id.tv_phone_right)
    private TextView phoneRightTab;
    @ViewInject(R.id.tv_content)
    private TextView contentText;
    /**
     * The tip is VISIBLE only on the phone tab. On the QR tab it is INVISIBLE, so it still keeps
     * its space in the layout.
     */
    @ViewInject(R.id.tv_tishi)
    private TextView tipText;

    private DoctorApiImpl patientService;

    /**
     * Replaced by getRedirectParams on every redirect xUtils follows. It holds the request built
     * from the Location header.
     */
    RequestParams redirectParams;

    private ContactAdapter contactAdapter;
    private UMShareListener shareListener;
    /**
     * Local list shown by the adapter. After each change it is rebuilt from
     * CysApplication.contacts, so both lists keep the same order with the newest number first.
     */
    public List<OneContact> contacts = new ArrayList<OneContact>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this,R.layout.patient_addpatient_activity,false, "AddPatientActivity");
        setTranslucentStatus(R.color.colorNotityBar, true);

        // Registering here lets StringEvent posts from AddPatientAddPhoneActivity reach
        // onEventMainThread. The matching unregister is in onDestroy.
        EventBus.getDefault().register(AddPatientActivity.this);
        initTitle("", "添加个人患者", "", R.mipmap.back);

        showDoctorInfo();
        patientService = new DoctorApiImpl();

        contactList.setHasFixedSize(true);
        contactList.setLayoutManager(new LinearLayoutManager(this));

        // Same initial state that erweimaLeftOnClick sets: QR tab selected, contact panel hidden,
        // tip invisible.
        qrLeftTab.setSelected(true);
        phoneRightTab.setSelected(false);
        qrLayout.setVisibility(View.VISIBLE);
        contactLayout.setVisibility(View.GONE);
        tipText.setVisibility(View.INVISIBLE);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A typed number turns the button into "添加"; an empty field makes it send.
                sendButton.setText(s.length() > 0 ? "添加" : "发送");
            }
        });

        contactAdapter = new ContactAdapter(this,contacts);
        contactList.setAdapter(contactAdapter);
    }

    /**
     * xUtils calls this when a response redirects. The follow-up request targets whatever the
     * Location response header holds.
     */
    @Override
    public RequestParams getRedirectParams(UriRequest uriRequest) {
        redirectParams = new RequestParams(uriRequest.getResponseHeader("Location"));
        return redirectParams;
    }

    private void showDoctorInfo() {
        // Loads lazily. The cached doctor is used if present; otherwise the latest stored record
        // for the saved doctor id is read and cached in CysApplication for later screens.
        if (CysApplication.getDoctorInfo() == null) {

            String doctorId = CysPreferences.getDoctorId();
            CysApplication.setDoctorInfo(DoctorInfoDao.findLatestByDoctorId(doctorId));

        }
        // If no record was found either, the card, the invitation text and the QR image stay
        // empty.
        if (null != CysApplication.getDoctorInfo()) {
            String doctorContent = "我是"+CysApplication.getDoctorInfo().getName()+"医生，我已经在悦康平台开通线上诊所。邀请您在我的微信上关注我的线上诊所。微信随时随地便携沟通。";
            contentText.setText(doctorContent);

            nameText.setText(CysApplication.getDoctorInfo().getName());
            titleText.setText(CysApplication.getDoctorInfo().getTitle());
            hospitalText.setText(CysApplication.getDoctorInfo().getHospital()+" 一 "+CysApplication.getDoctorInfo().getDepartment());

            x.image().bind(doctorImage, CysApplication.getDoctorInfo().getIcon(),
                    ImageOptionsCache.createCircleOptions());

            //加载QR Code
            x.task().run(new Runnable() {
                @Override
                public void run() {
                    // Runs on an xUtils background task. The doctor id gives the QR url,
                    // QrCodeUrl.build wraps it, and the result is bound to qrImage.
                    String url = DoctorUrls.getInstance().getQrcodeUrl(CysApplication.getDoctorInfo().getId());
                    url = QrCodeUrl.build(url);
                    x.image().bind(qrImage, url);
                }
            });

        }
    }

    @Override
    public void eventHandlingListener() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2000 is the request code used by openContacttOnClick. The picked numbers are read from
        // CysApplication.contacts, not from the result Intent.
        if (requestCode == 2000 && resultCode == RESULT_OK) {
            contacts.clear();
            contacts.addAll(CysApplication.contacts);
            contactAdapter.setContacts(contacts);
        }
        // Forwarded for every request code, so Umeng also receives the results of its own share
        // screens.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared list so the next opening of this screen starts with no numbers.
        CysApplication.contacts.clear();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fetches share content from the server, then shares it through Umeng. Nothing is shared
     * unless the reply code is 2000 and a platform is given. Only WEIXIN and WEIXIN_CIRCLE build a
     * ShareAction; any other platform does nothing. Failures only reach the base callback.
     */
    private void share2(final SHARE_MEDIA platform) {
        patientService.getWxQrcodeShare(this, new ResultCallback<ShareFriendBean>() {
            @Override
            public void onSuccess(ShareFriendBean data) {
                super.onSuccess(data);
                if (data.code == 2000 && platform != null) {
                    shareListener = new UMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            Toast.makeText(AddPatientActivity.this, "微信分享成功", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            Toast.makeText(AddPatientActivity.this, "微信分享失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            Toast.makeText(AddPatientActivity.this, "微信分享取消", Toast.LENGTH_SHORT).show();
                        }
                    };
                    UMImage umImage = new UMImage(AddPatientActivity.this,data.result.icon);

                    // The static Umeng Config.dialog is replaced before each share with a loading
                    // dialog bound to this activity.
                    Config.dialog = LoadingDialog.createDialog(AddPatientActivity.this);

                    if (platform == SHARE_MEDIA.WEIXIN) {
                        new ShareAction(AddPatientActivity.this).setPlatform(platform)
                                .setCallback(shareListener).withTitle(data.result.title)
                                .withText(data.result.text).withTargetUrl(data.result.url)
                                .withMedia(umImage)
                                .share();
                    }
                    // For the moments feed, data.result.text is used as both title and text. A
                    // WEIXIN share uses data.result.title as its title.
                    if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                        new ShareAction(AddPatientActivity.this).setPlatform(platform)
                                .setCallback(shareListener).withTitle(data.result.text)
                                .withText(data.result.text).withTargetUrl(data.result.url)
                                .withMedia(umImage)
                                .share();
                    }
                }
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                super.onFailure(volleyError);
            }

        });
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, so the adapter can be updated directly.
     * The number goes to index 0 of the shared list: for example [A, B] plus C becomes [C, A, B].
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventWrappers.StringEvent event) {
        if(null != event){
            OneContact contact = new OneContact();
            contact.setNumber(event.value);
            CysApplication.contacts.add(0,contact);
            contacts.clear();
            contacts.addAll(CysApplication.contacts);
            contactAdapter.setContacts(contacts);
        }
    }

    @Event(value = {R.id.tv_erweima_left}, type = View.OnClickListener.class)
    private void erweimaLeftOnClick(View v){
        qrLeftTab.setSelected(true);
        phoneRightTab.setSelected(false);
        qrLayout.setVisibility(View.VISIBLE);
        contactLayout.setVisibility(View.GONE);
        tipText.setVisibility(View.INVISIBLE);
    }

    @Event(value = {R.id.tv_phone_right}, type = View.OnClickListener.class)
    private void phoneRightOnClick(View v){
        qrLeftTab.setSelected(false);
        phoneRightTab.setSelected(true);
        qrLayout.setVisibility(View.GONE);
        contactLayout.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.VISIBLE);
    }

    @Event(value = {R.id.tv_open_contact}, type = View.OnClickListener.class)
    private void openContacttOnClick(View v){
        Intent intent = IntentHelper.getInstance().createIntent(this,
                ContactsActivity.class, 2003);
        // The result returns to onActivityResult under request code 2000.
        startActivityForResult(intent,2000);
    }

    /**
     * Works in two modes, chosen by the button label. Add mode takes the typed text as is and puts
     * it first in the shared list. Send mode collects every number of the shared list in order and
     * posts it as {"msisdns": [...]}. If the list is empty, it shows a toast instead.
     */
    @Event(value = {R.id.btn_send}, type = View.OnClickListener.class)
    private void sendtOnClick(View v){
        if("添加".equals(sendButton.getText().toString())){
            OneContact contact = new OneContact();
            contact.setNumber(phoneEdit.getText().toString());
            CysApplication.contacts.add(0,contact);
            contacts.clear();
            contacts.addAll(CysApplication.contacts);
            contactAdapter.setContacts(contacts);
            // Clearing the field runs afterTextChanged with an empty text, which turns the label
            // back to "发送".
            phoneEdit.setText("");
            return;
        } else {
            if(null != CysApplication.contacts && CysApplication.contacts.size() > 0){
                List<String> msisdns = new ArrayList<String>();
                Map<String, Object> map = new HashMap<String, Object>();
                for(OneContact contact : CysApplication.contacts){
                    msisdns.add(contact.getNumber());
                }
                map.put("msisdns",msisdns);
                // The server reply is checked only for code 2000. Any other code or a network
                // failure leaves both lists untouched.
                patientService.postSmsInvite(this, map, new ResultCallback<ResponseBean>() {
                    @Override
                    public void onSuccess(ResponseBean data) {
                        super.onSuccess(data);
                        if (data.code == 2000) {
                            Toast.makeText(AddPatientActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                            // Empties both the local and the shared list and redraws the list, so
                            // numbers already sent are not posted again.
                            contacts.clear();
                            CysApplication.contacts.clear();
                            contactAdapter.notifyDataSetChanged();
                        }
                    }
                    @Override
                    public void onFailure(VolleyError volleyError) {
                        super.onFailure(volleyError);
                    }
                });
            } else {
                Toast.makeText(AddPatientActivity.this, "请添加手机号码", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Event(value = {R.id.ly_share_friend}, type = View.OnClickListener.class)
    private void shareFriendOnClick(View v){
        share2(SHARE_MEDIA.WEIXIN);
    }

    @Event(value = {R.id.ly_share_friends}, type = View.OnClickListener.class)
    private void shareFriendsOnClick(View v){
        share2(SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    /**
     * The number entered there comes back as a StringEvent handled by onEventMainThread, not
     * through onActivityResult.
     */
    @Event(value = {R.id.im_add_contact}, type = View.OnClickListener.class)
    private void addPhonesOnClick(View v) {
        startActivity(new Intent(this,AddPatientAddPhoneActivity.class));
    }

}
