/*
 * Hosts a web form for editing one part of the user's profile, loaded from the "URL" extra with
 * the "TITLE" extra as the toolbar title. The page first reports which form it is through
 * choiceName, which stores choiceType. Tapping the toolbar's right "保存" button then calls the
 * matching JavaScript function in the page. The page answers through the AppMethod bridge, and
 * each answer is posted on the default EventBus as a TextEvents event. Any link the page follows
 * opens in ChoiceBankCardMessageWebActivity instead of in this WebView.
 */
package com.garrero.cys.cysapp.ui.center.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.event.TextEvents;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.utils.dialog.ColorDialog;
import com.garrero.cys.cysapp.utils.dialog.DialogFactory;
import com.victor.loading.rotate.RotateLoading;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

/**
 * @Title:ChoiceMessageWebActivity
 * @Description: 修改页面的个人信息
 */
public class ChoiceMessageWebActivity extends BaseActivity implements View.OnClickListener {

    private String url;
    private String pageTitle;
    /**
     * Form kind reported by the page through choiceName. It stays 0 until the page calls that
     * method, and 0 makes the save button do nothing.
     */
    private int choiceType = 0;

    @ViewInject(R.id.web_layout)
    private WebView webView;
    @ViewInject(R.id.rotateloading)
    private RotateLoading loadingView;

    @Override
    @SuppressLint("JavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this,
                R.layout.web_com_activity,
                false,
                "ChoiceMessageWebActivity");
        setTranslucentStatus(R.color.colorOrange, true);
        initWebSettings();
        bindClickListener();
    }

    private void bindClickListener() {
        right.setOnClickListener(this);
    }

    @Override
    public void eventHandlingListener() {
        pageTitle = intent.getStringExtra("TITLE");
        url = intent.getStringExtra("URL");
        // The right-hand "保存" label is the save button that onClick handles.
        initTitle("返回", pageTitle, "保存", R.mipmap.back);
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    private void initWebSettings() {
        // The page reaches WebAppInterface as the global JavaScript object AppMethod. WebView
        // calls its methods on a thread of its own, not on the UI thread.
        webView.addJavascriptInterface(new WebAppInterface(), "AppMethod");
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);            //启用js
        webSettings.setDefaultTextEncodingName("UTF-8");   //设置编码格式
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        //HTML5 增加本地缓存
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = this.getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        //设置是否允许webview使用缓存文件
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        // Mixed-content mode only exists from API 21. Compatibility mode lets an HTTPS page load
        // some HTTP resources.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        initWebViewClient();
    }

    private void initWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {

            // Every navigation the page starts is cancelled here by returning true. The link is
            // reopened in ChoiceBankCardMessageWebActivity with request code 9008, carrying the
            // target URL and the current page title.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = IntentHelper.getInstance().createIntent(ChoiceMessageWebActivity.this,
                        ChoiceBankCardMessageWebActivity.class, 9008);
                intent.putExtra("URL", url);
                intent.putExtra("TITLE", view.getTitle());
                startActivity(intent);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Stops the spinner that onPageStarted started and reveals the WebView once a page
                // has loaded.
                loadingView.stop();
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingView.start();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Hides the failed page and offers only an exit button, so a load failure always
                // ends this screen.
                view.setVisibility(View.INVISIBLE);
                DialogFactory.showSingleButtonCallbackDialog(ChoiceMessageWebActivity.this, "网页加载错误，请检查网络", "退出", new ColorDialog.PositiveListener() {
                    @Override
                    public void onClick(ColorDialog sweetAlertDialog) {
                        finish();
                    }
                });
            }

        });
    }

    private class ChromeClient extends WebChromeClient {

    }


    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and leaves the activity only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Methods that the page's JavaScript calls through the AppMethod object. Each callback ignores
     * a null argument, so a page that passes nothing posts no event.
     */
    public class WebAppInterface {

        /**
         * 用户名修改
         */
        @JavascriptInterface
        public void setName(String name) {
            if (name != null) {
                EventBus.getDefault().post(new TextEvents.NameChangedEvent(name));
                // Closing here is the only way a type-1 save ends the screen, because onClick
                // leaves case 1 open.
                finish();
            }
        }

        /**
         * 医院信息回调
         */
        @JavascriptInterface
        public void hospitalMessage(String json) {
            if (json != null) {
                EventBus.getDefault().post(new TextEvents.HospitalChangedEvent(json));
            }
        }

        /**
         * 专长疾病信息回调
         */
        @JavascriptInterface
        public void saveExpertiseSick(String value) {
            if (value != null) {
                EventBus.getDefault().post(new TextEvents.ExpertiseChangedEvent(value));
            }
        }

        /**
         * 医生简介信息回调
         */
        @JavascriptInterface
        public void introduction(String introduction) {
            if (introduction != null) {
                EventBus.getDefault().post(new TextEvents.IntroductionChangedEvent(introduction));
            }
        }

        /**
         * 用户名修改基本信息
         */
        @JavascriptInterface
        public void choiceName(int type) {
            // onClick handles the values 1, 2, 5 and 6. Any other number leaves the save button
            // inert.
            choiceType = type;
        }

        /**
         * 1.用户名为空
         */
        @JavascriptInterface
        public void nameIsNull(boolean judge) {
            // The judge argument is not read: every call shows the empty-name toast.
            Toast.makeText(ChoiceMessageWebActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * toolbar按钮监听
     */

    @Override
    public void onClick(View v) {
        // Picks the page function by form kind. For example, choiceType 5 calls
        // saveExpertiseSickArray() in the page and then finishes. choiceType 1 calls
        // updataUserMessage() and stays open until the page calls setName with a non-null name.
        switch (choiceType) {
            case 1: { //用户名修改基本信息
                webView.loadUrl("javascript:updataUserMessage()");
            }
            break;
            case 2: { //用户选择医院返回数据
                webView.loadUrl("javascript:userHospitalSelect()");
                finish();
            }
            break;
            case 5: { //返回选择专长数据
                webView.loadUrl("javascript:saveExpertiseSickArray()");
                finish();
            }
            break;
            case 6: { //医生简介返回数据
                webView.loadUrl("javascript:getIntro()");
                finish();
            }
            break;
            // Covers 0 (no form reported yet) and values such as 3 or 4: the tap is ignored.
            default: {
            }
            break;
        }
    }
}
