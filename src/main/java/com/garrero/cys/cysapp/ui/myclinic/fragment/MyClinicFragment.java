/*
 * Runs the doctor's clinic home screen: it fetches doctor details, patient and fan counts, pending
 * order counts, unread messages and banners, and shows them along with badges on the host
 * MainFragmentActivity's tabs. initView registers with EventBus and builds the APIs and the add
 * menu, initData wires listeners that depend on them, and initListener runs the first loads.
 * onResume repeats every load except banners, and onDestroy unregisters. Doctor info is shared
 * through CysApplication's static holder, with DoctorInfoDao as the fallback when nothing is held.
 * The order and visit features require status "AUDIT_PASSED" and otherwise offer a dialog that
 * leads to the identity upload page.
 */
package com.garrero.cys.cysapp.ui.myclinic.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.VolleyError;
import com.flyco.pageindicator.indicator.FlycoPageIndicaor;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseFragment;
import com.garrero.cys.cysapp.app.CysApplication;
import com.garrero.cys.cysapp.event.EventWrappers;
import com.garrero.cys.cysapp.event.MixedEvents;
import com.garrero.cys.cysapp.event.VoiceSettingEvents;
import com.garrero.cys.cysapp.data.DoctorInfoDao;
import com.garrero.cys.cysapp.model.helper.DoctorApiImpl;
import com.garrero.cys.cysapp.model.helper.DoctorUrls;
import com.garrero.cys.cysapp.model.net.ResponseCallback;
import com.garrero.cys.cysapp.model.net.ResultCallback;
import com.garrero.cys.cysapp.model.order.OrderDataSource;
import com.garrero.cys.cysapp.model.order.OrderRepository;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.doctor.entity.BannerBean;
import com.garrero.cys.cysapp.model.bean.doctor.entity.MsgCount;
import com.garrero.cys.cysapp.model.bean.doctor.response.DoctorDetails;
import com.garrero.cys.cysapp.model.bean.doctor.response.DoctorPatientCount;
import com.garrero.cys.cysapp.model.bean.order.response.OrderMessage;
import com.garrero.cys.cysapp.ui.MainFragmentActivity;
import com.garrero.cys.cysapp.ui.center.activity.MessageWebActivity;
import com.garrero.cys.cysapp.ui.center.activity.UpdateUserMessageWebActivity;
import com.garrero.cys.cysapp.ui.consultation.team.activity.CreateTeamActivity;
import com.garrero.cys.cysapp.ui.consultation.team.activity.DoctorTeamsListActivity;
import com.garrero.cys.cysapp.ui.myclinic.activity.AvailableTimeRemindWebActivity;
import com.garrero.cys.cysapp.ui.myclinic.activity.FansActivity;
import com.garrero.cys.cysapp.ui.myclinic.view.MyClinicImageBanner;
import com.garrero.cys.cysapp.ui.myclinic.view.MyClinicTitleAddView;
import com.garrero.cys.cysapp.ui.order.activity.OrderMainActivity;
import com.garrero.cys.cysapp.ui.patient.activity.AddPatientActivity;
import com.garrero.cys.cysapp.ui.patient.activity.MyPatientLibraryActivity;
import com.garrero.cys.cysapp.ui.web.activity.WebLoadActivity;
import com.garrero.cys.cysapp.utils.AndroidUtils;
import com.garrero.cys.cysapp.utils.CysPreferences;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.utils.Logger;
import com.garrero.cys.cysapp.utils.PopupHelper;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;
import com.garrero.cys.cysapp.utils.dialog.ColorDialog;
import com.garrero.cys.cysapp.utils.dialog.DialogFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Acts as its own banner listener: clicks open the banner's link, and titles come from
 * setBannerText.
 */
@ContentView(R.layout.myclinic_fragment)
public class MyClinicFragment extends BaseFragment implements MyClinicImageBanner.OnBannerClickListener, MyClinicImageBanner.OnBannerTitleListener {

    @ViewInject(R.id.img_banner)
    private MyClinicImageBanner bannerView;
    @ViewInject(R.id.indicator_res)
    private FlycoPageIndicaor pageIndicator;
    @ViewInject(R.id.tv_name)
    private TextView nameText;
    @ViewInject(R.id.tb_voice)
    private ToggleButton voiceToggle;
    @ViewInject(R.id.iv_add)
    private ImageView addButton;
    @ViewInject(R.id.iv_order_count)
    private ImageView orderCountBadge;
    @ViewInject(R.id.tv_to_message)
    private TextView unreadMessageText;
    @ViewInject(R.id.tv_total_patient)
    private TextView totalPatientText;
    @ViewInject(R.id.tv_total_new_patient_today)
    private TextView newPatientTodayText;
    @ViewInject(R.id.tv_total_fans)
    private TextView fansCountText;
    @ViewInject(R.id.tv_status)
    private TextView certificationText;
    @ViewInject(R.id.iv_visit)
    private ImageView visitButton;
    @ViewInject(R.id.tv_order_count_tip)
    private TextView orderCountTipText;

    /**
     * Popup anchored to addButton that shows titleAddView; it is created once in initView and
     * opened or closed by the add icon.
     */
    private PopupHelper addMenu;
    private MyClinicTitleAddView titleAddView;
    /**
     * Filled by loadBanners; onBannerClick indexes it by position, so its order must match the
     * bannerUrls list handed to the banner view.
     */
    private List<BannerBean.ResultEntity.BannersEntity> banners;
    private DoctorApiImpl doctorApi;
    private OrderDataSource orderApi;
    /**
     * Rebuilt from banners on every showBanners call.
     */
    private ArrayList<String> bannerUrls = null;
    private ArrayList<String> cachedUrls = null;

    @Override
    public void onResume() {
        super.onResume();
        Logger.infoWithTag("onResume", tag);
        // Banners are fetched only once, in initListener, so this resume refresh leaves them
        // alone.
        loadDoctorDetails();
        loadPatientCount();
        loadOrderMessages();
        loadUnreadMessageCount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView; without it EventBus would keep delivering
        // events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        doctorApi = new DoctorApiImpl();
        orderApi = new OrderRepository();
        // The saved value is applied before initData attaches the checked-change listener, so this
        // call neither saves the preference again nor posts an event.
        voiceToggle.setChecked(CysPreferences.isVoiceEnabled());
        bannerView.setInterval(3L);
        titleAddView = new MyClinicTitleAddView(getActivity());
        addMenu = new PopupHelper(getActivity(), titleAddView, addButton);
        // titleAddView must exist here because initData attaches its click listener.
        addMenu.createPopup();
    }

    @Override
    protected void initData() {
        bannerView.setOnBannerClickLisetener(this);
        voiceToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new state is saved and then VoiceSettingChangedEvent is posted, so
                // subscribers read the updated preference.
                if (isChecked) {
                    MobclickAgent.onEvent(getActivity(), "set_voice_false");
                    CysPreferences.setVoiceEnabled(true);
                } else {
                    MobclickAgent.onEvent(getActivity(), "set_voice_true");
                    CysPreferences.setVoiceEnabled(false);
                }
                EventBus.getDefault().post(new VoiceSettingEvents.VoiceSettingChangedEvent());
            }
        });
        voiceToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CompoundButton toggles, running the checked-change listener, before calling
                // click listeners, so this reads the value that was just saved.
                if (CysPreferences.isVoiceEnabled()) {
                    AndroidUtils.showShortToast("关闭提示音");
                } else {
                    AndroidUtils.showShortToast("开启提示音");
                }
            }
        });
        titleAddView.setOnPopwindowsClickListenler(new MyClinicTitleAddView.OnPopwindowsClickListener() {
            @Override
            public void onAddPatientClick(View view) {
                MobclickAgent.onEvent(getActivity(), "on_add_patient");
                startActivity(new Intent(getActivity(), AddPatientActivity.class));
                // The popup is closed after the launch so it is not still open when the user
                // returns.
                addMenu.dismissPopup();
            }

            @Override
            public void onAddDoctorGroupClick(View view) {
                MobclickAgent.onEvent(getActivity(), "on_add_doctorGroup");
                Intent intent = IntentHelper.getInstance().createIntent(getActivity(), CreateTeamActivity.class, 2000);
                startActivity(intent);
                addMenu.dismissPopup();
            }
        });
    }

    @Override
    protected void initListener() {
        // Fills the name and certification labels from held or stored info right away, before the
        // network details arrive.
        refreshDoctorInfo();
        loadDoctorDetails();
        loadPatientCount();
        loadBanners();
        loadOrderMessages();
        loadUnreadMessageCount();
    }

    private void loadPatientCount() {
        doctorApi = new DoctorApiImpl();
        doctorApi.getPatientCount(getActivity(), new ResultCallback<DoctorPatientCount>() {
            @Override
            public void onSuccess(DoctorPatientCount response) {
                // Only a response with code 2000 updates the labels; other codes and errors keep
                // the previous numbers.
                if (response.code == 2000) {
                    totalPatientText.setText(String.valueOf(response.getResult().getTotal_patient()));
                    // The today count is shown with a plus sign, so 4 new patients appear as "+4".
                    newPatientTodayText.setText("+" + String.valueOf(response.getResult().getTotal_new_patient_today()));
                    fansCountText.setText(String.valueOf(response.getResult().getTotal_fans()));
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    private void loadUnreadMessageCount() {
        doctorApi.getMsgCount(getActivity(), new ResultCallback<MsgCount>() {
            @Override
            public void onSuccess(MsgCount response) {
                if (response.getCode() == 2000) {
                    // The text and the tab badge are set for every count, but the line hides at 0;
                    // INVISIBLE keeps its space in the layout, unlike the GONE used for the order
                    // tip.
                    unreadMessageText.setText("您有" + response.getResult().getCount() + "条未读信息");
                    // Also false once the fragment is detached and getActivity returns null, so
                    // the badge update is skipped then.
                    if (getActivity() instanceof MainFragmentActivity) {
                        ((MainFragmentActivity) getActivity()).setTab4Badge(response.getResult().getCount());
                    }
                    if (response.getResult().getCount() > 0) {
                        unreadMessageText.setVisibility(View.VISIBLE);
                    } else {
                        unreadMessageText.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    private void loadDoctorDetails() {
        doctorApi.getDoctorDetails(getActivity(), new ResultCallback<DoctorDetails>() {
            @Override
            public void onSuccess(DoctorDetails response) {
                if (response.code == 2000) {
                    // Keeping the details in memory and in the database lets refreshDoctorInfo and
                    // later starts without a network still show them.
                    CysApplication.setDoctorInfo(response.result);
                    DoctorInfoDao.saveDoctorInfo(response.result);
                    refreshDoctorInfo();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A failed request still refreshes so the held or stored info is shown.
                refreshDoctorInfo();
            }
        });
    }

    private void refreshDoctorInfo() {
        // The database is consulted only when nothing is held in memory, taking the latest record
        // for the stored doctor id.
        if (CysApplication.getDoctorInfo() == null) {
            CysApplication.setDoctorInfo(DoctorInfoDao.findLatestByDoctorId(CysPreferences.getDoctorId()));
        }
        // If neither source has info, the name and certification labels stay as they were.
        if (CysApplication.getDoctorInfo() != null) {
            nameText.setText(CysApplication.getDoctorInfo().getName());
            // Any status other than exactly "AUDIT_PASSED", including null, shows the gray
            // unverified label.
            if ("AUDIT_PASSED".equals(CysApplication.getDoctorInfo().getStatus())) {
                certificationText.setText("已认证");
                certificationText.setBackgroundResource(R.drawable.round_8_orange);
            } else {
                certificationText.setText("未认证");
                certificationText.setBackgroundResource(R.drawable.round_8_gary);
            }
        }
    }

    private void loadOrderMessages() {
        orderApi.loadOrderCount(getActivity(), new ResultCallback<OrderMessage>() {
            @Override
            public void onSuccess(OrderMessage response) {
                if (response.code == 2000) {
                    // The tab badge is set per entry until one has a count above 0, which shows
                    // the tip and stops the loop; for counts [0, 3, 5] the badge ends at 3 and the
                    // tip shows, for [0, 0] it ends at 0 and the tip is hidden, and an empty list
                    // changes nothing.
                    for (OrderMessage.ResultEntity entity : response.result) {
                        if (getActivity() instanceof MainFragmentActivity) {
                            ((MainFragmentActivity) getActivity()).setTab1Badge(entity.count);
                        }

                        if (entity.count > 0) {
                            orderCountTipText.setVisibility(View.VISIBLE);
                            break;
                        } else {
                            orderCountTipText.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    @Event(value = R.id.iv_add, type = View.OnClickListener.class)
    private void addOnClick(View v) {
        addMenu.togglePopup();
    }

    @Event(value = R.id.tv_order_count, type = View.OnClickListener.class)
    private void orderOnClick(View v) {
        MobclickAgent.onEvent(getActivity(), "order_count");
        // With no doctor info yet (details not loaded, none cached) nothing is known to check.
        if (CysApplication.getDoctorInfo() == null) {
            AndroidUtils.showShortToast("网络不给力，稍后重试");
            return;
        }
        // Checks the held status again at click time, so it reflects the last successful details
        // load.
        if ("AUDIT_PASSED".equals(CysApplication.getDoctorInfo().getStatus())) {
            startActivity(new Intent(getActivity(), OrderMainActivity.class));
        } else {
            DialogFactory.showConfirmDialogNegative(getActivity(), "使用该功能，需要认证您的身份，\n是否现在认证", "以后再说", "去认证",
                    new ColorDialog.NegativeListener() {
                        @Override
                        public void onClick(ColorDialog dialog) {
                            // Opens the identity page with the upload URL and title, closing the
                            // progress HUD and the dialog before starting it.
                            Intent intent = IntentHelper.getInstance().createIntent(getActivity(), UpdateUserMessageWebActivity.class, 4010);
                            intent.putExtra("URL", DoctorUrls.getInstance(getActivity()).getUploadPageUrl());
                            intent.putExtra("TITLE", "身份认证");
                            ProgressHudHelper.dismiss();
                            dialog.dismiss();
                            startActivity(intent);
                        }
                    }
            );

        }

    }

    @Event(value = R.id.tv_to_message, type = View.OnClickListener.class)
    private void toMessageOnClick(View view) {
        MobclickAgent.onEvent(getActivity(), "to_message");
        Intent intent = IntentHelper.getInstance().createIntent(getActivity(), MessageWebActivity.class, 4012);
        intent.putExtra("URL", DoctorUrls.getInstance(getActivity()).getMessagePageUrl());
        intent.putExtra("TITLE", "信息中心");
        startActivity(intent);
    }

    @Event(value = R.id.tv_total_patient, type = View.OnClickListener.class)
    private void patientNumOnClick(View view) {
        MobclickAgent.onEvent(getActivity(), "patient_num");
        startActivity(IntentHelper.getInstance().createIntent(getActivity(), MyPatientLibraryActivity.class, 5003));
    }

    @Event(value = R.id.tv_total_fans, type = View.OnClickListener.class)
    private void fansNumOnClick(View view) {
        MobclickAgent.onEvent(getActivity(), "fans_num");
        startActivity(IntentHelper.getInstance().createIntent(getActivity(), FansActivity.class, 0));
    }

    @Event(value = R.id.iv_visit, type = View.OnClickListener.class)
    private void visitOnClick(View view) {
        MobclickAgent.onEvent(getActivity(), "visit");

        if (CysApplication.getDoctorInfo() == null) {
            AndroidUtils.showShortToast("网络不给力，稍后重试");
            return;
        }
        if ("AUDIT_PASSED".equals(CysApplication.getDoctorInfo().getStatus())) {
            // A null privilege list lets the visit page open; a list without "FACE_TO_FACE",
            // including an empty one, falls through to the permission toast.
            if (CysApplication.getDoctorInfo().getPrivileges() != null) {
                for (String privilege : CysApplication.getDoctorInfo().getPrivileges()) {
                    if ("FACE_TO_FACE".equals(privilege)) {
                        openScheduleWeb();
                        return;
                    }
                }
                AndroidUtils.showShortToast("您尚未取得该模块使用权限，如有疑问请联系蓝杉客服");
            } else {
                openScheduleWeb();
            }

        } else {
            // Same verification dialog as the order entry, leading to the same upload page.
            DialogFactory.showConfirmDialogNegative(getActivity(), "使用该功能，需要认证您的身份，\n是否现在认证", "以后再说", "去认证",
                    new ColorDialog.NegativeListener() {
                        @Override
                        public void onClick(ColorDialog dialog) {
                            Intent intent = IntentHelper.getInstance().createIntent(getActivity(), UpdateUserMessageWebActivity.class, 4010);
                            intent.putExtra("URL", DoctorUrls.getInstance(getActivity()).getUploadPageUrl());
                            intent.putExtra("TITLE", "身份认证");
                            ProgressHudHelper.dismiss();
                            dialog.dismiss();
                            startActivity(intent);
                        }
                    }
            );

        }
    }

    private void openScheduleWeb() {
        Intent intent = IntentHelper.getInstance().createIntent(getActivity(), AvailableTimeRemindWebActivity.class, 4005);
        intent.putExtra("TITLE", "出诊安排");
        String token = CysPreferences.getToken();
        try {
            // The token is URL-encoded before being appended, so for example "a+b" becomes
            // "a%2Bb"; UTF-8 is always supported in Java, and if encoding failed the activity
            // would simply not start.
            intent.putExtra("URL", DoctorUrls.visitArrangeUrl + URLEncoder.encode(token, "utf-8"));
            startActivity(intent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    @Event(value = R.id.tv_personal_homepage, type = View.OnClickListener.class)
    private void personalHomepageOnClick(View view) {
        // Opens the same AddPatientActivity as the add menu's patient item.
        startActivity(new Intent(getActivity(), AddPatientActivity.class));
    }

    @Event(value = R.id.tv_doctor_team, type = View.OnClickListener.class)
    private void doctorTeamOnClick(View view) {
        MobclickAgent.onEvent(getActivity(), "doctor_team");
        startActivity(IntentHelper.getInstance().createIntent(getActivity(), DoctorTeamsListActivity.class, 2000));
    }


    @Override
    public void onBannerClick(int position) {
        MobclickAgent.onEvent(getActivity(), "banner_invitation");
        Intent intent = IntentHelper.getInstance().createIntent(getActivity(), WebLoadActivity.class, 4000);
        intent.putExtra("TITLE", "头条");
        // The position indexes banners directly, so this relies on loadBanners having filled it in
        // the same order as the images.
        intent.putExtra("URL", banners.get(position).getLink());
        startActivity(intent);
    }

    @Override
    public void setBannerText(TextView title, int index) {
        // Titles are built from the index alone, so index 2 shows "title2"; no field of the banner
        // data is used.
        title.setText("title" + index);
    }

    public void loadBanners() {
        doctorApi.getBannerInfo(getActivity(), new ResponseCallback() {
            @Override
            public void onSuccess(ResponseBean o) {
                super.onSuccess(o);
                BannerBean response = (BannerBean) o;
                if (response.code == 2000) {
                    // The Android banner list replaces any earlier one before it is shown.
                    banners = response.getResult().getAndroid_banners();
                    showBanners();
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);

            }
        });
    }

    public void showBanners() {
        // A null banner list leaves the banner view and the indicator untouched.
        if (banners != null) {
            bannerUrls = new ArrayList<>();
            for (BannerBean.ResultEntity.BannersEntity entity : banners) {
                bannerUrls.add(entity.getImage_url());
            }

            bannerView.setImageUrls(bannerUrls).start();
            // With a single image, autoplay is turned off after starting so the banner does not
            // cycle onto itself.
            if (bannerUrls.size() == 1) {
                bannerView.setAutoPlay(false);
            }
            // The indicator gets the page count so it draws one dot per banner image.
            pageIndicator.setViewPager(bannerView.getViewPager(), bannerUrls.size());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventWrappers.ResponseEvent wrapper) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MixedEvents.AuditPassedEvent msg) {
        // Only the label changes; the held doctor info keeps its old status, so the order and
        // visit checks still see it until loadDoctorDetails stores fresh details.
        certificationText.setText("已认证");
        certificationText.setBackgroundResource(R.drawable.round_8_orange);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MixedEvents.OrderPageClosedEvent msg) {
        // Order counts are fetched again so the tab badge and the tip reflect orders that changed
        // on the closed page.
        loadOrderMessages();
    }
}
