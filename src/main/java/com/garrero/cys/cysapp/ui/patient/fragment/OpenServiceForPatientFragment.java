/*
 * Shows the doctor's consultation services (phone, text and image, monthly, and free-communication
 * period) with their current prices, and opens a settings screen for each. initListener creates
 * the API and calls loadServerList, which stores the server configuration in serverList and then
 * calls loadServerInfo; that call fills the price views and the cached price strings. A click
 * sends both the matching part of serverList and its cached price to
 * MyPatientServerSettingActivity, but only after serverList has loaded and the doctor has passed
 * the identity audit. A ServiceSettingChangedEvent posted on EventBus reloads the prices through
 * refresh, and onDestroyView unregisters the fragment from EventBus.
 */
package com.garrero.cys.cysapp.ui.patient.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseFragment;
import com.garrero.cys.cysapp.app.CysApplication;
import com.garrero.cys.cysapp.event.ServiceSettingChangedEvent;
import com.garrero.cys.cysapp.model.helper.DoctorApiImpl;
import com.garrero.cys.cysapp.model.helper.DoctorUrls;
import com.garrero.cys.cysapp.model.net.ResultCallback;
import com.garrero.cys.cysapp.model.bean.doctor.entity.ServerList;
import com.garrero.cys.cysapp.model.bean.doctor.entity.SeverInfo;
import com.garrero.cys.cysapp.ui.center.activity.UpdateUserMessageWebActivity;
import com.garrero.cys.cysapp.ui.patient.activity.MyPatientServerSettingActivity;
import com.garrero.cys.cysapp.utils.AndroidUtils;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;
import com.garrero.cys.cysapp.utils.dialog.ColorDialog;
import com.garrero.cys.cysapp.utils.dialog.DialogFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.patient_openservice_layout)
public class OpenServiceForPatientFragment extends BaseFragment implements View.OnClickListener{


    @ViewInject(R.id.rl_phoneConsultation)
    private RelativeLayout phoneConsultationLayout;

    @ViewInject(R.id.rl_txtImgConsultation)
    private RelativeLayout txtImgConsultationLayout;

    @ViewInject(R.id.rl_monthConsultation)
    private RelativeLayout monthConsultationLayout;

    @ViewInject(R.id.rl_communicateSet)
    private RelativeLayout communicateSetLayout;

    @ViewInject(R.id.tv_imgtxt)
    private TextView txtImgPriceText;

    @ViewInject(R.id.tv_monthim)
    private TextView monthPriceText;

    @ViewInject(R.id.tv_phonecounseling)
    private TextView phonePriceText;

    @ViewInject(R.id.tv_free_days)
    private TextView freeDaysText;

    private DoctorApiImpl serviceApi;

    /**
     * Stays null until getServerConfig returns a non-null result; onClick and the price text in
     * loadServerInfo both depend on it.
     */
    private ServerList serverList;

    /**
     * The value "-1" marks a service that is not opened. loadServerInfo resets it to "-1" when the
     * status is 0 and otherwise stores the price as text, and onClick sends these strings as
     * extras.
     */
    private String imgtxtPrice = "-1";
    private String monthPrice = "-1";
    private String phonePrice = "-1";

    /**
     * Holds the free period in days as text. "0" is shown as "0天", "-1" as "永久", and any other
     * value n as "n天".
     */
    private String freeDays = "0";

    @Override
    protected void initView() {
        // Registered so that ServiceSettingChangedEvent reaches onEventMainThread and reloads the
        // prices.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here means that later events no longer run loadServerInfo, which writes to
        // this view's widgets.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData() {
        //电话咨询
        phoneConsultationLayout.setOnClickListener(this);
        //图文咨询
        txtImgConsultationLayout.setOnClickListener(this);
        //包月咨询
        monthConsultationLayout.setOnClickListener(this);
        //免费沟通设置
        communicateSetLayout.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        // The API object has to exist before loadServerList runs, because both loaders call it.
        serviceApi = new DoctorApiImpl();
        loadServerList();
    }

    //电话咨询
    //图文咨询
    //包月
    //免费设置
    @Override
    public void onClick(View v) {
        // Until the configuration has loaded, a click opens nothing; at most the network toast in
        // the else branch is shown.
        if (serverList != null && serverList.getResult() != null) {
            switch (v.getId()) {
                case R.id.rl_phoneConsultation:
                    if (isAuthenticated()) {
                        // Each row passes its own code to createIntent and uses its own pair of
                        // extra keys, which the settings activity reads.
                        Intent intent = IntentHelper.getInstance().createIntent(getActivity(), MyPatientServerSettingActivity.class, 6000);
                        intent.putExtra("phone", serverList.getResult().getPhone());
                        intent.putExtra("phonePrice", phonePrice);
                        startActivity(intent);
                    }
                    break;
                case R.id.rl_txtImgConsultation:
                    if (isAuthenticated()) {
                        Intent intent = IntentHelper.getInstance().createIntent(getActivity(), MyPatientServerSettingActivity.class, 6100);
                        intent.putExtra("im", serverList.getResult().getIm());
                        intent.putExtra("imPrice", imgtxtPrice);
                        startActivity(intent);
                    }
                    break;
                case R.id.rl_monthConsultation:
                    if (isAuthenticated()) {
                        Intent intent = IntentHelper.getInstance().createIntent(getActivity(), MyPatientServerSettingActivity.class, 6200);
                        intent.putExtra("month", serverList.getResult().getMonthly_im());
                        intent.putExtra("monthPrice", monthPrice);
                        startActivity(intent);
                    }
                    break;
                case R.id.rl_communicateSet:
                    if (isAuthenticated()) {
                        Intent intent = IntentHelper.getInstance().createIntent(getActivity(), MyPatientServerSettingActivity.class, 3000);
                        intent.putExtra("free", serverList.getResult().getFree_period());
                        intent.putExtra("freeDays", freeDays);
                        startActivity(intent);
                    }
                    break;
            }
        } else if (CysApplication.getLastRequestTimes() != null && CysApplication.getLastRequestTimes().containsKey("请检查网络连接状态") && SystemClock.uptimeMillis() - CysApplication.getLastRequestTimes().get("请检查网络连接状态") > 10000L) {
            AndroidUtils.showShortToast("请检查网络连接状态");
            CysApplication.getLastRequestTimes().put("请检查网络连接状态", SystemClock.uptimeMillis());
        }
    }


    public void loadServerList() {

        // On success the HUD stays up, and the callback of the chained loadServerInfo dismisses
        // it. On error it is dismissed here.
        ProgressHudHelper.show(getActivity(), "");
        serviceApi.getServerConfig(getActivity(), new ResultCallback<ServerList>() {
            @Override
            public void onSuccess(ServerList serverInfo) {
                super.onSuccess(serverInfo);
                if (serverInfo != null) {
                    serverList = serverInfo;
                    // Runs only after serverList is set, because the price text reads default
                    // counts from it.
                    loadServerInfo();
                }
            }

            @Override
            public void onError(VolleyError e) {
                super.onError(e);
                ProgressHudHelper.dismiss();
            }
        });
    }

    /**
     * Fetches only the service info again and reuses the cached serverList; the configuration is
     * not reloaded.
     */
    public void refresh() {

        loadServerInfo();
    }

    /**
     * Runs on the main thread because it starts a request and changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServiceSettingChangedEvent event)
    {
        refresh();
    }

    public void loadServerInfo(){
        ProgressHudHelper.show(getActivity(), "");
        serviceApi.getServiceInfo(getActivity(), new ResultCallback<SeverInfo>() {
            @Override
            public void onSuccess(SeverInfo severInfo) {
                super.onSuccess(severInfo);
                ProgressHudHelper.dismiss();
                // Any code other than 2000 finishes the host activity instead of showing prices.
                if (severInfo.code == 2000) {

                    SeverInfo.ResultEntity imgEntity = severInfo.getResult().getImgtxtResultEntity();

                    if (imgEntity != null) {
                        if (imgEntity.getStatus() == 0) {
                            //没有开通,或者使用过免费的,
                            txtImgPriceText.setText("未开通");
                            imgtxtPrice = "-1";
                        } else {
                            //开通
                            txtImgPriceText.setText(imgEntity.getPrice() + "元/次 (" + serverList.getResult().getIm().getDefault_number() + "条咨询)");
                            imgtxtPrice = imgEntity.getPrice() + "";
                        }

                        // The free period comes only from the text-and-image entity. A value of 7
                        // gives "7天", and -1 gives "永久".
                        freeDays = imgEntity.getFree_period() + "";

                        if (freeDays.equals("0")) {
                            freeDaysText.setText("0天");
                        } else if (freeDays.equals("-1")) {
                            freeDaysText.setText("永久");
                        } else {
                            freeDaysText.setText(freeDays + "天");
                        }
                    }
                    SeverInfo.ResultEntity phoneEntity = severInfo.getResult().getPhoneResultEntity();
                    if (phoneEntity != null) {
                        if (phoneEntity.getStatus() == 0) {
                            //没有开通
                            phonePriceText.setText("未开通");
                            phonePrice = "-1";
                        } else {
                            //开通
                            phonePriceText.setText(phoneEntity.getPrice() + "元/次 (" + serverList.getResult().getPhone().getDefault_minutes() + "分钟咨询)");
                            phonePrice = phoneEntity.getPrice() + "";
                        }
                    }

                    SeverInfo.ResultEntity montEntity = severInfo.getResult().getMontResultEntity();
                    if (montEntity != null) {
                        if (montEntity.getStatus() == 0) {
                            //没有开通
                            monthPriceText.setText("未开通");
                            monthPrice = "-1";
                        } else {
                            //开通
                            monthPriceText.setText(montEntity.getPrice() + "元/月");
                            // The monthly text shows only the price per month, with no count from
                            // serverList.
                            monthPrice = montEntity.getPrice() + "";
                        }
                    }

                } else {
                    getActivity().finish();
                }

            }

            @Override
            public void onError(VolleyError e) {
                super.onError(e);
                ProgressHudHelper.dismiss();
            }
        });
    }
    /**
     * Returns true only when the doctor's status equals "AUDIT_PASSED". Otherwise it shows a
     * confirm dialog and returns false at once; the dialog's negative listener opens the upload
     * page in UpdateUserMessageWebActivity.
     */
    public boolean isAuthenticated() {

        if (!CysApplication.getDoctorInfo().getStatus().equals("AUDIT_PASSED")) {
            DialogFactory.showConfirmDialogNegative(getActivity(), "使用该功能，需要认证您的身份，\n是否现在认证", "以后再说", "去认证", new ColorDialog.NegativeListener() {
                @Override
                public void onClick(ColorDialog dialog) {
                    Intent intent = IntentHelper.getInstance().createIntent(getActivity(), UpdateUserMessageWebActivity.class, 4010);
                    intent.putExtra("URL", DoctorUrls.getInstance(getActivity()).getUploadPageUrl());
                    intent.putExtra("TITLE", "身份认证");
                    startActivity(intent);
                    // Also dismisses any progress HUD that may still be showing from a load.
                    ProgressHudHelper.dismiss();
                    dialog.dismiss();
                }
            });
            return false;
        }
        return true;
    }
}
