/*
 * Lets a doctor add another doctor to a team, either by opening a search screen, by sharing a
 * WeChat invite, or by acting on a result returned to this activity. The team id read in
 * eventHandlingListener is shared state: it is forwarded to the search screen and sent with every
 * invite. The WeChat path first fetches share content from the server and builds the share only
 * when that request answers 2000. A scan result is turned into a doctor id and passed to
 * inviteDoctor, which notifies listeners and closes the screen on success.
 */
package com.garrero.cys.cysapp.ui.consultation.team.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.event.TargetEvents;
import com.garrero.cys.cysapp.model.net.ResponseCallback;
import com.garrero.cys.cysapp.model.net.ResultCallback;
import com.garrero.cys.cysapp.model.helper.DoctorApi;
import com.garrero.cys.cysapp.model.helper.DoctorApiImpl;
import com.garrero.cys.cysapp.model.team.TeamApi;
import com.garrero.cys.cysapp.model.team.TeamApiImpl;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.doctor.entity.ShareFriendBean;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.utils.LoadingDialog;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;
import com.garrero.cys.cysapp.utils.ToastUtils;
import com.garrero.cys.cysapp.widget.MyClearEditText;
import org.xutils.view.annotation.ViewInject;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.Event;

public class AddDoctorToTeamActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes matched in onActivityResult: 100 carries a scanned string whose last path
     * segment is a doctor id, and 101 carries text that is only shown as a toast.
     */
    private static final int REQUEST_SCAN = 100;
    private static final int REQUEST_MOBILE = 101;

    @ViewInject(value = R.id.tv_saoyisao)
    private TextView scanView;//扫一扫

    @ViewInject(value = R.id.tv_from_mobile)
    private TextView mobileView;//通讯录

    @ViewInject(value = R.id.tv_addcys)
    private TextView addCysView;//医生云配置页

    @ViewInject(value = R.id.ed_doctorname)
    private MyClearEditText doctorNameInput;//搜索输入框

    private TeamApi teamApi = new TeamApiImpl();

    /**
     * Set from the TEAM_ID extra in eventHandlingListener; it stays null until then, or if the
     * extra is absent, and is sent as-is in that case.
     */
    private String teamId;

    /**
     * Rebuilt on every successful share request, so it always belongs to the latest ShareAction.
     */
    private UMShareListener shareListener;
    private DoctorApi shareApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.doctor_addtoteam_activity, false, "AddDoctorActivity");
        setTranslucentStatus(R.color.colorNotityBar, true);
        // Created here so it exists before any WeChat click reaches shareByPlatform.
        shareApi = new DoctorApiImpl();
    }

    @Override
    public void eventHandlingListener() {
        initTitle("", "添加医生", "", R.mipmap.back);
        // Reads from the intent field inherited from BaseActivity.
        teamId = intent.getStringExtra("TEAM_ID");
        setupSearchClick();
    }

    public void setupSearchClick() {
        // Only the search box is routed through onClick; the WeChat entry is bound separately by
        // the @Event annotation below.
        doctorNameInput.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ed_doctorname) {//搜索框点击事件
            // The team id is forwarded so the search screen can invite into the same team.
            Intent intent = IntentHelper.getInstance().createIntent(this, SearchDoctorActivity.class, 2002);
            intent.putExtra("TEAM_ID", teamId);
            startActivity(intent);
        }
    }

    /**
     * xUtils binds this private method to clicks on tv_from_wechat.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.tv_from_wechat}) //微信朋友
    private void shareFriendOnClick(View view) {
        shareByPlatform(SHARE_MEDIA.WEIXIN);
    }

    /**
     * The share is two-step: server content first, then the Umeng share. Nothing is shared unless
     * the code is 2000 and the platform is non-null, and a failed request produces no feedback.
     */
    private void shareByPlatform(final SHARE_MEDIA platform) {
        shareApi.getWxInviteShare(this, new ResultCallback<ShareFriendBean>() {
            @Override
            public void onSuccess(ShareFriendBean result) {
                if (result.code == 2000) {
                    if (platform != null) {
                        // Each of the three outcomes (success, error, cancel) only shows a short
                        // toast; none of them changes screen state.
                        shareListener = new UMShareListener() {
                            @Override
                            public void onResult(SHARE_MEDIA platform) {
                                Toast.makeText(AddDoctorToTeamActivity.this, "微信分享成功", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, Throwable t) {
                                Toast.makeText(AddDoctorToTeamActivity.this, "微信分享失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform) {
                                Toast.makeText(AddDoctorToTeamActivity.this, "微信分享取消", Toast.LENGTH_SHORT).show();
                            }
                        };
                        // The share thumbnail is built from the icon value returned by the server.
                        UMImage image = new UMImage(AddDoctorToTeamActivity.this, result.result.icon);
                        //自定义分享时的加载弹框
                        Config.dialog = LoadingDialog.createDialog(AddDoctorToTeamActivity.this);

                        // Title, text, target URL and image all come from the same server result.
                        new ShareAction(AddDoctorToTeamActivity.this).setPlatform(platform).setCallback(shareListener)
                                .withTitle(result.result.title)
                                .withText(result.result.text)
                                .withTargetUrl(result.result.url)
                                .withMedia(image)
                                .share();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * A progress HUD is shown and then dismissed on both success and error. Only code 2000 shows
     * the toast, posts TeamDetailChangedEvent so team detail screens can refresh, and finishes;
     * any other code leaves the screen open.
     */
    public void inviteDoctor(String doctorId) {
        ProgressHudHelper.show(this, "");
        teamApi.inviteDoctor(this, teamId, doctorId, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseBean result) {
                super.onSuccess(result);
                ProgressHudHelper.dismiss();
                if (result.code == 2000) {
                    ToastUtils.showToast(AddDoctorToTeamActivity.this, "邀请已发送！");
                    EventBus.getDefault().post(new TargetEvents.TeamDetailChangedEvent());
                    finish();
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                ProgressHudHelper.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_SCAN:
                if (resultCode == RESULT_OK) {
                    String content = data.getStringExtra("content");
                    if (content != null) {
                        // Takes everything after the last '/': "a/b/D42" gives "D42". With no '/',
                        // lastIndexOf returns -1, so the index becomes 0 and the whole string is
                        // used.
                        String idcode = content.substring(content.lastIndexOf("/") + 1);//扫描得到的Doctorid
                        inviteDoctor(idcode);
                    }
                }
                break;
            // This case only displays the returned content; it sends no invite.
            case REQUEST_MOBILE:
                if (resultCode == RESULT_OK) {
                    ToastUtils.showToast(AddDoctorToTeamActivity.this, data.getStringExtra("content"));
                }
                break;
            default:
                break;
        }
        /** attention to this below ,must add this**/
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
