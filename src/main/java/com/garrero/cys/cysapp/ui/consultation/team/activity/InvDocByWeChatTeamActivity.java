/*
 * Lets the user invite doctors to a team by sharing to WeChat chat or WeChat moments through the
 * Umeng share SDK. Each tap on a share option fetches fresh share content (title, text, target url
 * and icon) from DoctorApiImpl.getWxQrcodeShare. It then builds a ShareAction for the chosen
 * platform, and toasts report success, failure or cancellation. onActivityResult passes results on
 * to UMShareAPI so the SDK can finish the share flow and reach the listener.
 */
package com.garrero.cys.cysapp.ui.consultation.team.activity;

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

//微信邀请团队朋友加入团队界面
public class InvDocByWeChatTeamActivity extends BaseActivity {
    private DoctorApiImpl shareApi;
    private UMShareListener shareListener;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        managerActivity( this ,R.layout.team_wechat_doc, false,"InvDocByWeChatCenterActivity");
        setTranslucentStatus( R.color.colorNotityBar, true );
        initTitle( "","邀请医生加入","",R.mipmap.back);
        createShareApi();
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        // Without this forwarding, the result that WeChat returns to this activity would not reach
        // the SDK, and shareListener might never be called.
        UMShareAPI.get( InvDocByWeChatTeamActivity.this ).onActivityResult( requestCode, resultCode, data);
    }

    private void createShareApi(){
        // Created in onCreate, so it exists before any share click can call shareTo.
        shareApi = new DoctorApiImpl();
    }

    @Override
    public void eventHandlingListener() {

    }

    //分享微信朋友
    @Event(value = R.id.ll_share_friend,type = View.OnClickListener.class)
    private void  shareFriendOnClick(View view){
        shareTo(SHARE_MEDIA.WEIXIN);
    }

    //分享微信朋友圈
    @Event(value = R.id.ll_share_friends,type = View.OnClickListener.class)
    private void shareFriendsOnClick(View view){
        shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    private void shareTo(final SHARE_MEDIA platform){

        // Share content is requested again on every tap. If the code is not 2000 or the request
        // fails, nothing is shared and the user sees no message.
        shareApi.getWxQrcodeShare(this, new ResultCallback<ShareFriendBean>() {

            @Override
            public void onResponse(ShareFriendBean response) {
                super.onResponse(response);
                if (response.code == 2000){
                    if(platform != null){

                        // A new listener is built for each share and kept in a field; its toasts
                        // report the SDK's outcome for whichever platform was chosen.
                        shareListener = new UMShareListener() {
                            @Override
                            public void onResult(SHARE_MEDIA platform) {
                                Toast.makeText(InvDocByWeChatTeamActivity.this ,"微信分享成功",Toast.LENGTH_SHORT).show();
                            }
                            @Override
                            public void onError(SHARE_MEDIA platform, Throwable t) {
                                Toast.makeText(InvDocByWeChatTeamActivity.this ,"微信分享失败",Toast.LENGTH_SHORT).show();
                            }
                            @Override
                            public void onCancel(SHARE_MEDIA platform) {
                                Toast.makeText(InvDocByWeChatTeamActivity.this ,"微信分享取消",Toast.LENGTH_SHORT).show();
                            }
                        };
                        // Config.dialog is a static SDK setting, so each share replaces it with a
                        // new loading dialog tied to this activity.
                        Config.dialog = LoadingDialog.createDialog(InvDocByWeChatTeamActivity.this);

                        UMImage thumb =  new UMImage(InvDocByWeChatTeamActivity.this, response.result.icon );

                        // The platform argument picks WeChat chat (WEIXIN) or moments
                        // (WEIXIN_CIRCLE); all other content comes from the server response.
                        new ShareAction(InvDocByWeChatTeamActivity.this).setPlatform(platform)
                                .setCallback(shareListener)
                                .withTitle(response.result.title)
                                .withText( response.result.text )
                                .withTargetUrl(response.result.url)
                                .withMedia(thumb)
                                .share();
                    }

                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }
        });
    }
}
