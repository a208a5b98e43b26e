/*
 * Lets the user share one teaching article to SHARE_MEDIA.WEIXIN or SHARE_MEDIA.WEIXIN_CIRCLE
 * through the Umeng share library. Each button click reads the article id from the launching
 * intent and asks the presenter for share info, passing the chosen platform along. The presenter
 * answers through showShareInfo. When the response code is 2000, that method builds a ShareAction
 * from the returned title, text, url and icon. Clicks use the presenter field stored when
 * createPresenter runs, so that field is the only link between the buttons and the callbacks.
 */
package com.garrero.cys.cysapp.ui.toolbox.activity;

import android.view.View;
import android.widget.Toast;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.AppBaseActivity;
import com.garrero.cys.cysapp.app.BasePresenter;
import com.garrero.cys.cysapp.model.bean.doctor.entity.ShareFriendBean;
import com.garrero.cys.cysapp.ui.toolbox.presenter.ShareTeachingMaterialsPresenter;
import com.garrero.cys.cysapp.ui.toolbox.view.ShareTeachingMaterialsView;
import com.garrero.cys.cysapp.utils.LoadingDialog;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 分享教学资料 Activity
 */

@ContentView(R.layout.activity_share_teaching_materials_layout)
public class ShareTeachingMaterialsActivity extends AppBaseActivity implements ShareTeachingMaterialsView {
    private static final String ARTICLE_ID_KEY="articleId";

    // Presenter
    private ShareTeachingMaterialsPresenter presenter;
    // 友盟
    private UMShareListener shareListener;

    // ======================================第一次执行重写的方法=====================================
    // 创建 Presenter
    @Override
    protected BasePresenter createPresenter() {
        // Delegates so that the typed presenter field is filled in as well as returned to the base
        // class; the click handlers below read that field.
        return createSharePresenter();
    }
    protected ShareTeachingMaterialsPresenter createSharePresenter(){
        presenter=new ShareTeachingMaterialsPresenter(this);
        return presenter;
    }
    // 初始化View
    @Override
    protected void initViews() {
        title.setText("分享患教资料");
    }
    // 设置监听事件
    @Override
    protected void setListeners() {
    }

    // ======================================加载数据=================================================
    // 加载数据
    @Override
    protected void loadData() {
    }

    // =====================================给页面控件添加的一些事件，包括点击事件、回调事件等=========
    // 分享给微信好友
    @Event(R.id.share_friend)
    private void shareFriendOnClick(View view){
        // The id comes from the "articleId" extra put in by TeachingDatabaseDetailsWebActivity. If
        // the extra is absent, null is passed on unchanged. The platform travels with the request
        // so that showShareInfo knows where to share.
        presenter.loadShareInfo(getIntent().getStringExtra(ARTICLE_ID_KEY), SHARE_MEDIA.WEIXIN);
    }
    // 分享到微信朋友圈
    @Event(R.id.share_friends)
    private void shareFriendsOnClick(View view){
        presenter.loadShareInfo(getIntent().getStringExtra(ARTICLE_ID_KEY),SHARE_MEDIA.WEIXIN_CIRCLE);
    }



    // =====================================私有方法=====================================================
    // 实现分享到微信好友和朋友圈功能
    private void shareToPlatform(SHARE_MEDIA share_media, ShareFriendBean friendBean) {
        // A new listener is built for every share, and it only shows a toast for success, error or
        // cancel.
        shareListener=new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Toast.makeText(ShareTeachingMaterialsActivity.this, "微信分享成功", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Toast.makeText(ShareTeachingMaterialsActivity.this, "微信分享失败", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Toast.makeText(ShareTeachingMaterialsActivity.this, "微信分享取消", Toast.LENGTH_SHORT).show();
            }
        };
        // Replaced with a fresh dialog bound to this activity before every share.
        Config.dialog= LoadingDialog.createDialog(this);

        // The icon URL from the response becomes the image attached to the shared link.
        UMImage image=new UMImage(ShareTeachingMaterialsActivity.this,friendBean.result.icon);
        // The two branches build identical actions and differ only in the platform passed in. Any
        // media other than these two shares nothing.
        if (share_media==SHARE_MEDIA.WEIXIN) {
            new ShareAction(ShareTeachingMaterialsActivity.this)
                    .setPlatform(share_media)
                    .setCallback(shareListener)
                    .withTitle(friendBean.result.title)
                    .withText(friendBean.result.text)
                    .withTargetUrl(friendBean.result.url)
                    .withMedia(image)
                    .share();
        }
        if (share_media==SHARE_MEDIA.WEIXIN_CIRCLE) {
            new ShareAction(ShareTeachingMaterialsActivity.this)
                    .setPlatform(share_media)
                    .setCallback(shareListener)
                    .withTitle(friendBean.result.title)
                    .withText(friendBean.result.text)
                    .withTargetUrl(friendBean.result.url)
                    .withMedia(image)
                    .share();
        }
    }
    // ===========================实现接口中的方法====================================================
    // 获取分享信息成功后执行分享
    @Override
    public void showShareInfo(ShareFriendBean friendBean, SHARE_MEDIA media) {
        // Shares only when code equals 2000. Any other code returns silently, with no toast.
        if (friendBean.code==2000) {
            shareToPlatform(media,friendBean);
        }
    }
    // 获取分享信息失败
    @Override
    public void showError(Throwable error) {
    }
}
