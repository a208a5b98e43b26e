/*
 * Opens a web page from the "URL" extra and writes the user's token into the page's localStorage
 * under CYSTOKEN. The token is written after every page load. After the first load, the same URL
 * is loaded a second time so the page runs again with the token already present. The WebView stays
 * hidden behind a spinner until that second load finishes. Links open WebLoadActivity instead, and
 * a WebPageClosedEvent posted on EventBus reloads this page. The token is removed from
 * localStorage when the activity is destroyed.
 */
package com.garrero.cys.cysapp.ui.center.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.event.EventWrappers;
import com.garrero.cys.cysapp.ui.web.activity.WebLoadActivity;
import com.garrero.cys.cysapp.utils.CysPreferences;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.victor.loading.rotate.RotateLoading;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

public class MessageWebActivity extends BaseActivity {

    @ViewInject(R.id.web_layout)
    private WebView webView;

    @ViewInject(R.id.rotateloading)
    private RotateLoading loadingView;

    public String url;  //地址读取的url
    public String pageTitle; //网页标题
    /**
     * Stays true until the first page finish has started the second load. onDestroy resets it.
     */
    private boolean firstLoad = true;


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(
                this,
                R.layout.web_com_activity,
                false,
                "PersonalInformationWebActivity");
        setTranslucentStatus(R.color.colorOrange, true);
        // Pairs with the unregister in onDestroy. Without this registration, onEventMainThread
        // never receives WebPageClosedEvent.
        EventBus.getDefault().register(this);
    }


    private void initHook() {

    }

    @Override
    public void eventHandlingListener() {
        initJsInterface();
        initWebViewClient();
        initHook();
        // Read before any page has loaded. onPageFinished replaces the toolbar title after each
        // load.
        pageTitle = webView.getTitle();
        url = intent.getStringExtra("URL");
        initTitle("", pageTitle, "", R.mipmap.back);
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * 加载js适配器同时限制WebView
     */
    @SuppressLint("JavascriptInterface")
    private void initJsInterface() {
        webView.addJavascriptInterface(new WebAppInterface(), "AppMethod");
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);            //启用js
        webSettings.setAllowFileAccess(true);       //设置可以访问文件
        webSettings.setDatabaseEnabled(true);       //开启数据库存储
        // Web database files go to the app's private "database" directory.
        webSettings.setDatabasePath(getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath());
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    private void initWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link the page follows is cancelled here and opened in WebLoadActivity with
                // request code 4012, the URL and the current title.
                Intent intent = IntentHelper.getInstance().createIntent(MessageWebActivity.this, WebLoadActivity.class, 4012);
                intent.putExtra("URL", url);
                intent.putExtra("TITLE", view.getTitle());
                startActivity(intent);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The token is read from CysPreferences at every finish, so localStorage always
                // receives the currently stored value.
                String js = "javascript:localStorage.setItem('CYSTOKEN','" + CysPreferences.getToken() + "')";
                webView.loadUrl(js);
                // First finish: firstLoad becomes false and url loads again while the spinner
                // keeps running. Second finish: the spinner stops and the WebView is shown.
                if (firstLoad) {
                    webView.loadUrl(MessageWebActivity.this.url);
                    firstLoad = false;
                } else {
                    loadingView.stop();
                    webView.setVisibility(View.VISIBLE);
                }
                // The inherited title view is set to the loaded page's title after every finish.
                title.setText(webView.getTitle());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every load hides the WebView and starts the spinner until onPageFinished reveals
                // the page.
                webView.setVisibility(View.INVISIBLE);
                loadingView.start();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only hides the WebView. No dialog is shown and the activity stays open.
                webView.setVisibility(View.INVISIBLE);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history before leaving the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the token that the page loads wrote into localStorage.
        webView.loadUrl("javascript:localStorage.removeItem('CYSTOKEN')");
        firstLoad = true;
        EventBus.getDefault().unregister(this);
    }

    public class WebAppInterface {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventWrappers.WebPageClosedEvent event) {
        // Runs on the main thread, as WebView calls require, and reloads the current page whenever
        // a WebPageClosedEvent is posted.
        webView.reload();
    }

}
