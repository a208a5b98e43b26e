/*
 * Shows one patient-education article in a WebView and lets the doctor share it or send it, with
 * the send behaviour chosen by doWhat. loadData reads the entity passed by the list screen and
 * builds the page URL from its id and the logged-in doctor's id. The content field it sets is then
 * used by the share and send handlers. The WebViewClient switches between the spinner and the page
 * while loading, hands tel: links to the dialer, and offers to exit on a load error. Sending
 * either posts a sticky MaterialSelectedEvent and opens a patient-picking screen, or sends a
 * rich-content chat message into the conversation forwarded from the list screen.
 */
package com.garrero.cys.cysapp.ui.toolbox.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.event.MaterialSelectedEvent;
import com.garrero.cys.cysapp.app.CysApplication;
import com.garrero.cys.cysapp.app.AppBaseActivity;
import com.garrero.cys.cysapp.ui.web.activity.WebAppInterface;
import com.garrero.cys.cysapp.app.BasePresenter;
import org.greenrobot.eventbus.EventBus;
import com.garrero.cys.cysapp.model.remote.api.ApiUrls;
import com.garrero.cys.cysapp.model.bean.doctor.PatientEduBean;
import com.garrero.cys.cysapp.ui.consultation.im.activity.ConversationActivity;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.utils.AndroidUtils;
import com.garrero.cys.cysapp.utils.dialog.ColorDialog;
import com.garrero.cys.cysapp.utils.dialog.DialogFactory;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_teaching_materials_details_layout)
public class MTeachingMaterialsDetailsWebActivity extends AppBaseActivity {

    /**
     * Key under which the share screen receives the article id.
     */
    private static final String EXTRA_ARTICLE_ID = "articleId";
    /**
     * Must equal the key the list activity uses when it puts the entity.
     */
    private static final String EXTRA_PATIENTEDU_BEAN = "patientedu_bean";

    @ViewInject(R.id.wv_detail)
    private WebView webView;
    @ViewInject(R.id.bt_send_tm)
    private Button sendButton;
    @ViewInject(R.id.pb_loading)
    private ProgressBar loadingBar;

    private String url;
    private PatientEduBean.ResultEntity.ContentEntity content;

    @Override
    protected BasePresenter createPresenter() {
        // This screen works without a presenter.
        return null;
    }

    @Override
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected void initView() {
        title.setText("患者资料详情");
        right.setText("分享");
        sendButton.setText("发送患教资料");

        final WebSettings settings = webView.getSettings();
        // Page scripts see this object as "AppMethod". JsBridge adds nothing of its own, so only
        // what WebAppInterface exposes is reachable.
        webView.addJavascriptInterface(new JsBridge(), "AppMethod");
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);//根据屏幕大小
        settings.setDomStorageEnabled(true);
        // App cache files go in the app's own cache directory, and the path is set before the
        // cache is enabled.
        settings.setAppCachePath(this.getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);

        // setMixedContentMode exists only from Lollipop; older versions keep the WebView default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @Override
    protected void initListener() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The check uses contains, so any URL with "tel:" anywhere is sent to the dialer.
                // Returning true stops the WebView from loading it; returning false lets the
                // WebView load all other URLs itself.
                if (url.contains("tel:")) {
                    /**
                     * "android.intent.action.CALL" 打出号码
                     *  "android.intent.action.DIAL"会显示电话拨号界面
                     */
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingBar.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingBar.setVisibility(View.VISIBLE);
                // The page stays hidden while it loads and is shown in onPageFinished, so a
                // half-loaded page is never visible.
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadingBar.setVisibility(View.GONE);
                // The dialog's only button closes this activity.
                DialogFactory.showSingleButtonCallbackDialog(MTeachingMaterialsDetailsWebActivity.this, "网页加载错误，请检查网络", "退出", new ColorDialog.PositiveListener() {
                    @Override
                    public void onClick(ColorDialog dialog) {
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected void loadData() {
        // The list activity put the entity with putExtra, so it is read back as Serializable. The
        // field set here is also used later by the share and send handlers.
        content = (PatientEduBean.ResultEntity.ContentEntity) getIntent().getSerializableExtra(EXTRA_PATIENTEDU_BEAN);
        // The article URL is built from the article id and the current doctor's id.
        url = ApiUrls.getArticleUrl(content.id, CysApplication.getDoctorInfo().getId());
        Log.d("MTeachingMaterialsDetai", url);
        webView.loadUrl(url);
    }

    @Event(R.id.tv_right)
    private void rightOnClick(View view) {
        Intent intent = new Intent(this, ShareTeachingMaterialsActivity.class);
        // The share screen receives only the article id, not the whole entity.
        intent.putExtra(EXTRA_ARTICLE_ID, content.id);
        startActivity(intent);
    }

    @Event(R.id.bt_send_tm)
    private void sendTmOnClick(View view) {
        // Any doWhat other than these three makes the button do nothing.
        switch (doWhat) {
            case 8000: {
                // 群发患教资料
                EventBus.getDefault().postSticky(new MaterialSelectedEvent(content));
                startActivity(IntentHelper.getInstance().createIntent(this, MultiMessagePublishPatientsActivity.class, 8005));
                break;
            }
            case 8004: {
                // 发送图文消息
                final Conversation conversation = getIntent().getParcelableExtra("TOOLBOX_CHAT_CONVERSATION");
                String targetId = getIntent().getStringExtra("TOOLBOX_CHAT_TARGETID");
                RichContentMessage message = new RichContentMessage();
                // The message takes its title, patient-facing URL and icon from the entity, plus a
                // fixed recommendation text.
                if (content != null) {
                    message.setTitle(content.title);
                    message.setUrl(content.patientUrl);
                    message.setImgUrl(content.iconUrl);
                    message.setContent("推荐您阅读这个疾病知识文章，了解更多疾病知识对您有好处噢！");
                }
                // The conversation's type and the target id decide where the message goes; the
                // first callback handles the send outcome.
                RongIM.getInstance().getRongIMClient().sendMessage(conversation.getConversationType(), targetId, message, "", "", new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        // Both success and error open ConversationActivity; the error path also
                        // shows a network-error toast first.
                        openConversation((Integer) o);
                    }

                    @Override
                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                        AndroidUtils.showShortToast("网络错误，请重试");
                        startActivity(new Intent(MTeachingMaterialsDetailsWebActivity.this, ConversationActivity.class));
                    }

                    public void openConversation(Integer integer) {
                        startActivity(new Intent(MTeachingMaterialsDetailsWebActivity.this, ConversationActivity.class));
                    }
                }, new RongIMClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        onResult((Message) o);
                    }

                    public void onResult(Message message) {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
                break;
            }
            case 8005: {
                // 发送患教资料
                EventBus.getDefault().postSticky(new MaterialSelectedEvent(content));
                startActivity(IntentHelper.getInstance().createIntent(this, SelectPatientsGroupsReceiveActivity.class, 8005));
                break;
            }
        }
    }

    private class JsBridge extends WebAppInterface {
        JsBridge() {
            // Passes this activity to WebAppInterface as the instance bound to the page's
            // "AppMethod" object.
            super(MTeachingMaterialsDetailsWebActivity.this);
        }
    }

}
