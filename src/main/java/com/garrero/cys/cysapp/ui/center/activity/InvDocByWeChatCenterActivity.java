/*
 * Lets a doctor invite others by sharing an invitation on WeChat, either to a friend or to
 * Moments. Each of the two buttons calls shareTo with its platform. shareTo first asks the server
 * for the share content through DoctorApiImpl and starts a Umeng ShareAction only when that
 * request returns code 2000. Share outcomes appear as toasts. onActivityResult forwards every
 * result to UMShareAPI so the share SDK can complete its exchange with the share platform.
 */
package com.garrero.cys.cysapp.ui.center.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.model.helper.DoctorApiImpl;
import com.garrero.cys.cysapp.model.net.ResultCallback;
import com.garrero.cys.cysapp.model.bean.doctor.entity.ShareFriendBean;
import com.garrero.cys.cysapp.utils.LoadingDialog;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.xutils.view.annotation.Event;

/**
 * 通过微信邀请医生
 */

public class InvDocByWeChatCenterActivity extends BaseActivity {

    /**
     * Created once in onCreate and reused for every share request.
     */
    private DoctorApiImpl shareModel; //团队医生
    /**
     * Rebuilt on every successful content fetch. The newest instance is the one attached to the
     * share that was just started.
     */
    private UMShareListener shareListener;  //微信分享

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.team_wechat_doc, false, "InvDocByWeChatCenterActivity");
        setTranslucentStatus(R.color.colorNotityBar, true);
        initTitle("", "邀请医生", "", R.mipmap.back);
        initShareModel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void eventHandlingListener() {

    }

    /**
     * 初始化分享
     */
    private void initShareModel() {
        shareModel = new DoctorApiImpl();
    }


    /**
     * 微信好友邀请
     */
    @Event(R.id.team_wechat_be_friends)
    private void shareFriendOnClick(View v) {
        // xUtils binds this method to clicks on the friend button through the @Event annotation.
        shareTo(SHARE_MEDIA.WEIXIN);
    }


    /**
     * 微信朋友圈邀请
     */
    @Event(R.id.team_wechat_be_friends_circle)
    private void shareFriendsOnClick(View v) {
        shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
    }


    /**
     * Each tap starts a fresh network request, so two quick taps lead to two separate share flows.
     */
    private void shareTo(final SHARE_MEDIA platform) {

        shareModel.getWxInviteShare(this, new ResultCallback<ShareFriendBean>() {
            @Override
            public void onSuccess(ShareFriendBean content) {
                super.onSuccess(content);
                // Any other response code, or a null platform, ends the flow with no share and no
                // toast.
                if (content.code == 2000 && platform != null) {
                    shareListener = new UMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            Toast.makeText(InvDocByWeChatCenterActivity.this, "微信分享成功", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            Toast.makeText(InvDocByWeChatCenterActivity.this, "微信分享失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            Toast.makeText(InvDocByWeChatCenterActivity.this, "微信分享取消", Toast.LENGTH_SHORT).show();
                        }
                    };

                    /***微信分享/
                     *   1. 微信好友 SHARE_MEDIA.WEIXIN
                     *   2. 微信朋友圈 SHARE_MEDIA.WEIXIN_CIRCLE
                     **/
                    Config.dialog = LoadingDialog.createDialog(InvDocByWeChatCenterActivity.this);
                    // The share image is built from the icon value in the response, and the same
                    // image is used for both platforms.
                    UMImage image = new UMImage(InvDocByWeChatCenterActivity.this, content.result.icon);
                    if (platform == SHARE_MEDIA.WEIXIN) {
                        //微信好友分享
                        new ShareAction(InvDocByWeChatCenterActivity.this).setPlatform(platform).setCallback(shareListener).
                                withTitle(content.result.title).withText(content.result.text).withTargetUrl(content.result.url).withMedia(image).share();
                    }
                    // Moments receives result.text as both title and text, while the friend share
                    // above uses result.title as its title.
                    if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                        //微信朋友圈
                        new ShareAction(InvDocByWeChatCenterActivity.this).setPlatform(platform).setCallback(shareListener).
                                withTitle(content.result.text).withText(content.result.text).withTargetUrl(content.result.url).withMedia(image).share();
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                // Network errors go only to the base callback. Nothing is shared and this screen
                // shows no message.
                super.onError(volleyError);
            }
        });
    }
}
