/*
 * Shared WebView screen that loads the URL and title passed in its intent. It turns on JavaScript,
 * DOM storage and app cache, and exposes an AppMethod bridge to the page. The doWhat value picks
 * the title bar, and IntentHelper.openOutside decides, first for the start URL and then for every
 * link, whether a URL leaves the app. A "selectPic" broadcast makes it call the page's getPic
 * function, and alerts raised by the page appear as native dialogs.
 */
package com.garrero.cys.cysapp.ui.web.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.model.net.ApiConfig;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.utils.ToastUtils;
import org.xutils.view.annotation.ViewInject;

/**
 * 公用页面
 * 任务-详情
 */
public class ComWebActivity extends BaseActivity {
    @ViewInject(R.id.web_layout)
    private WebView      webView;

    /**
     * Filled from the URL and TITLE extras in eventHandlingListener.
     */
    public String url;
    public String title;

    @Override
    @SuppressLint("JavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.web_com_activity, false, "ComWebActivity");
        setTranslucentStatus(R.color.colorOrange, true);
        initWebSettings();
        registerPicReceiver();

    }


    @Override
    public void eventHandlingListener() {
        title = intent.getStringExtra("TITLE");
        url = intent.getStringExtra("URL");
        // 4001 is the value VerifyUserActivity sends. 4001 and 4002 show the passed title, and any
        // other value shows a fixed one.
        switch (doWhat) {
            case 4001:
                initTitle("返回", title, "确定", R.mipmap.back);
                break;
            case 4002:
                initTitle("返回", title, "确定", R.mipmap.back);
                break;
            default:
                initTitle("返回", "标题", "确定", R.mipmap.back);
        }
        // A page from elsewhere (e.g. a link on the verification page) goes to the browser.
        if (IntentHelper.getInstance().openOutside(this, url)) {
            finish();
        } else if (url != null) {
            webView.loadUrl(url);
        }
    }

    public void initWebSettings() {
        webView.getSettings();
        webView.getSettings().setJavaScriptEnabled(true);//开启javascript
        // Scripts in the loaded page can call WebAppInterface's exposed methods under the name
        // AppMethod.
        webView.addJavascriptInterface(new WebAppInterface(this), "AppMethod");
        webView.getSettings().setDefaultTextEncodingName("GBK");// 网页默认编码
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);//支持从内存中存取数据
        // Caps the app cache at 8 × 1024 × 1024 bytes, which is 8 MB.
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);//设置缓存
        String appCacheDir = this.getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCacheDir);
        webView.getSettings().setAllowFileAccess(true);// 可以读取文件缓存(manifest生效)
        webView.getSettings().setAppCacheEnabled(true);
        // Replaces the WebView's default alert handling with the dialog defined below.
        webView.setWebChromeClient(new WebAlertClient());
        initWebViewClient();
    }

    /**
     * 引起Web重定向的一些信息都会在这个类中体现
     */
    public void initWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // True means openOutside handled the link and the WebView does not load it; false
                // lets it load in place.
                return IntentHelper.getInstance().openOutside(ComWebActivity.this, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
    }

    @Override
    public void backClick() {
        // The title-bar back steps back through page history and only leaves once there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.backClick();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key behaves the same way; returning true consumes the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Listens for "selectPic" broadcasts for as long as the activity runs.
     */
    public void registerPicReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("selectPic");
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("selectPic")) {
                    Bitmap bitmap = intent.getParcelableExtra("bitmap");
                    if (bitmap != null) {
                        ToastUtils.showToast(ComWebActivity.this, "已经获取bitmap,此处处理上传操作");
                    }
                    // Sends the page's getPic a JSON object with a fixed image id and three URLs
                    // built from ApiConfig.SERVER. This runs whether or not a bitmap came with the
                    // broadcast.
                    webView.loadUrl("javascript:getPic({\"image_id\":\"123\",\"image_url\":\"" + ApiConfig.SERVER + "/images/iden.png\",\"thumbnail_url1\":\"" + ApiConfig.SERVER + "/images/iden.png\",\"thumbnail_url2\":\"" + ApiConfig.SERVER + "/images/iden.png\"})");
                }
            }
        }, filter);
    }

    /**
     * 处理javascript  alert
     */
    class WebAlertClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult jsResult) {
            // The page's script waits until the JsResult is confirmed, which happens only through
            // the button.
            AlertDialog.Builder builder = new AlertDialog.Builder(ComWebActivity.this)
                    .setTitle(R.string.app_name).setMessage(message).setPositiveButton("好的", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            jsResult.confirm();
                        }
                    });
            // The dialog cannot be dismissed any other way, so confirm() is always reached.
            builder.setCancelable(false);
            builder.create();
            builder.show();
            // True tells the WebView the app is showing the alert itself.
            return true;

        }

    }


}
