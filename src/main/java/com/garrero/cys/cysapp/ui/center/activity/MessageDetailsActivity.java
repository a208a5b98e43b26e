/*
 * Shows a message, or any outside link, in a WebView loaded from the "URL" extra. Settings, the
 * shared WebAppInterface bridge and the client are installed before the page loads. A spinner runs
 * from that load until the page finishes. Links tapped inside the page are passed to
 * IntentHelper.openOutside, whose answer decides whether the WebView also follows them. The
 * toolbar back action and the hardware back key both step back through the WebView history before
 * leaving.
 */
package com.garrero.cys.cysapp.ui.center.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.ui.web.activity.WebAppInterface;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.utils.dialog.ColorDialog;
import com.garrero.cys.cysapp.utils.dialog.DialogFactory;
import com.victor.loading.rotate.RotateLoading;

import org.xutils.view.annotation.ViewInject;

/**
 * @Title:MessageDetailsActivity
 * @Description: 消息详情或者作为是任何应用默认打开外部的一个链接
 */
public class MessageDetailsActivity extends BaseActivity {
    private String url;
    private String title;

    @ViewInject(R.id.web_layout)
    private WebView webView;
    @ViewInject(R.id.rotateloading)
    private RotateLoading loadingView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this,
                R.layout.web_com_activity,
                false,
                "WebLoadActivity");
        setTranslucentStatus(R.color.colorOrange, true);
    }

    @Override
    public void eventHandlingListener() {
        // The settings and client have to be in place before the loadUrl call below, so they are
        // applied first.
        initWebSettings();
        title = intent.getStringExtra("TITLE");
        url = intent.getStringExtra("URL");
        // Only request code 4012 sets the toolbar with the "TITLE" extra. Other codes set no title
        // here.
        switch (doWhat) {
            case 4012: {
                initTitle("", title, "", R.mipmap.back);
            }
            break;
            default:
                break;
        }
        if (url != null) {
            // The spinner starts here rather than in onPageStarted, so later navigations inside
            // the page show no spinner.
            loadingView.start();
            webView.loadUrl(url);
        }
    }

    public void initWebSettings() {
        webView.getSettings().setJavaScriptEnabled(true);   //启用js
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        //设置js对象
        webView.addJavascriptInterface(new WebAppInterface(this), "AppMethod");
        // GBK is the encoding used when a page declares no charset of its own.
        webView.getSettings().setDefaultTextEncodingName("GBK");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        //HTML5 增加本地缓存
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = this.getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        //设置是否允许webview使用缓存文件
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        initWebViewClient();
    }

    public void initWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the link, while false lets it load
                // in place. openOutside's result therefore chooses between opening outside and
                // staying here.
                return IntentHelper.getInstance().openOutside(MessageDetailsActivity.this, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.setVisibility(View.VISIBLE);
                loadingView.stop();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Hides the failed page and shows a dialog whose only button closes the activity.
                webView.setVisibility(View.INVISIBLE);
                DialogFactory.showSingleButtonCallbackDialog(MessageDetailsActivity.this, "网页加载错误，请检查网络", "退出", new ColorDialog.PositiveListener() {
                    @Override
                    public void onClick(ColorDialog sweetAlertDialog) {
                        finish();
                    }
                });
            }
        });

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void backClick() {
        // The toolbar back action first returns to pages already visited inside the WebView.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.backClick();
        }
    }

    // WebView按下返回键可以回退，
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while the WebView has history. Otherwise the normal key handling
        // runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.webView.canGoBack())) {
            this.webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
