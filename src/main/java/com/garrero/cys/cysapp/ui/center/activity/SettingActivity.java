/*
 * Settings screen whose rows each open another screen or run an action when tapped. onCreate
 * inflates the layout, shows the stored phone text and makes this activity the single click
 * listener for every row, so onClick dispatches on the view id. Web pages are opened by passing
 * URL and TITLE extras to a web activity. Update checks go through the Umeng update agent with a
 * listener that is cleared in onDestroy, and logging out posts a LogoutEvent for other components
 * to handle before closing.
 */
package com.garrero.cys.cysapp.ui.center.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.event.LogoutEvent;
import com.garrero.cys.cysapp.model.helper.DoctorUrls;
import com.garrero.cys.cysapp.ui.registerlogin.activity.GetCodeActivity;
import com.garrero.cys.cysapp.ui.web.activity.WebLoadActivity;
import com.garrero.cys.cysapp.utils.AndroidUtils;
import com.garrero.cys.cysapp.utils.CysPreferences;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;
import com.garrero.cys.cysapp.utils.dialog.ColorDialog;
import com.garrero.cys.cysapp.utils.dialog.DialogFactory;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    //修改密码
    @ViewInject(R.id.tv_change_pd)
    private TextView changePasswordView;
    //变更手机
    @ViewInject(R.id.tv_change_phone)
    private RelativeLayout changePhoneLayout;
    //关于橙医生
    @ViewInject(R.id.tv_aboutcys)
    private TextView aboutView;
    //当前版本
    @ViewInject(R.id.tv_version)
    private TextView versionView;
    //服务协议
    @ViewInject(R.id.tv_server)
    private TextView serverView;
    //意见反馈
    @ViewInject(R.id.tv_advice)
    private TextView adviceView;
    //检查更新
    @ViewInject(R.id.tv_update)
    private TextView updateView;
    //清除缓存
    @ViewInject(R.id.tv_clear)
    private TextView clearView;
    //退出
    @ViewInject(R.id.tv_loginout)
    private TextView loginOutView;
    //手机
    @ViewInject(R.id.tv_phone)
    private TextView phoneView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.center_settinglayout, false,"SettingActivity");
        initTitle("","设置","",R.mipmap.back);
        showPhoneNumber();
        bindClickListeners();
    }


    private void showPhoneNumber() {
        // The phone text is read once here, so a change made while this screen is open appears
        // only after the screen is recreated.
        phoneView.setText(CysPreferences.getUserPhoneLocation());
    }

    @Override
    public void eventHandlingListener() {

    }

    /**
     * Every row shares this activity as its listener, so a new row needs both a line here and a
     * case in onClick.
     */
    public void bindClickListeners() {
        changePasswordView.setOnClickListener(this);
        changePhoneLayout.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        versionView.setOnClickListener(this);
        serverView.setOnClickListener(this);
        adviceView.setOnClickListener(this);
        updateView.setOnClickListener(this);
        clearView.setOnClickListener(this);
        loginOutView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids with no case fall through the switch and do nothing.
        switch (v.getId()) {
            //当前版本
            case R.id.tv_version:
                // The version row opens an introduction page; the URL and TITLE extras are the
                // keys the web activities read.
                Intent intent = IntentHelper.getInstance().createIntent(this,
                        WebLoadActivity.class, 9003);
                intent.putExtra("URL", DoctorUrls.functionIntroductionUrl);
                intent.putExtra("TITLE", "新版本介绍");
                startActivity(intent);
                break;
            //修改密码
            case R.id.tv_change_pd:
                startActivity(IntentHelper.getInstance().createIntent(this,
                        VerifyOldPdAty.class, 1000));
                break;
            //变更手机
            case R.id.tv_change_phone:
                startActivity(IntentHelper.getInstance().createIntent(this,
                        GetCodeActivity.class, 9000));
                break;
            //关于橙医生
            case R.id.tv_aboutcys:
                Intent aboutIntent = IntentHelper.getInstance().createIntent(this,
                        AboutUsWebActivity.class, 9002);
                aboutIntent.putExtra("URL", DoctorUrls.aboutUsUrl);
                aboutIntent.putExtra("TITLE", "关于橙医生");
                startActivity(aboutIntent);
                break;
            //服务条款
            case R.id.tv_server:
                Intent WebIntent = IntentHelper.getInstance().createIntent(this,
                        WebLoadActivity.class, 9003);
                WebIntent.putExtra("URL", DoctorUrls.serviceAgreementUrl);
                WebIntent.putExtra("TITLE", "服务协议");
                startActivity(WebIntent);
                break;
            //检查更新
            case R.id.tv_update:
                ProgressHudHelper.show(this, "检查更新");
                // These settings apply to the agent globally: full packages rather than deltas, no
                // automatic popup so the listener below decides what to show, and checks on any
                // network, not only Wi-Fi.
                UmengUpdateAgent.setDeltaUpdate(false);
                UmengUpdateAgent.setUpdateAutoPopup(false);
                UmengUpdateAgent.setUpdateOnlyWifi(false);
                // The listener is set before forceUpdate, so the result of this check reaches it.
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

                    @Override
                    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                        // Status 0 shows the agent's dialog for the returned update, and status 1
                        // shows a dialog with the current version name. Any other status shows
                        // nothing, but the progress indicator is still dismissed below.
                        switch (updateStatus) {
                            case 0:
                                UmengUpdateAgent.showUpdateDialog(getApplicationContext(), updateInfo);
                                break;
                            case 1:
                                DialogFactory.showSingleButtonDialog(SettingActivity.this, "版本号" + AndroidUtils.getVersionName(), "已经是最新的版本!", "确定", new ColorDialog.PositiveListener() {

                                    @Override
                                    public void onClick(ColorDialog builder) {
                                        builder.dismiss();
                                    }
                                });
                                break;
                        }
                        ProgressHudHelper.dismiss();
                    }
                });
                // Starts the check now; the answer comes back through the listener above.
                UmengUpdateAgent.forceUpdate(this);
                break;
            //清除缓存
            case R.id.tv_clear:
                // Clears only the xUtils image caches on disk and in memory; other stored data are
                // kept.
                x.image().clearCacheFiles();
                x.image().clearMemCache();
                Toast.makeText(SettingActivity.this, "清除缓存成功", Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_loginout:
                logout();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the listener held by the agent so it no longer refers to this destroyed activity.
        UmengUpdateAgent.setUpdateListener(null);
    }

    private void logout() {
        // This screen clears no stored data itself; it only posts LogoutEvent and closes, leaving
        // the subscribers to do the rest.
        EventBus.getDefault().post(new LogoutEvent());
        finish();
    }

}
