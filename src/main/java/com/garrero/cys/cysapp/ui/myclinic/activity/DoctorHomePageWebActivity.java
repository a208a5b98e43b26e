/*
 * Shows a doctor's home page from the "URL" and "TITLE" intent extras in a WebView and hands the
 * user's token to the page through localStorage under CYSTOKEN. After a page finishes,
 * onPageFinished writes the token with a javascript: URL. After the first finish it also reloads
 * the starting address once, so the second load runs with the token already stored; isFirstLoad
 * stops that reload from repeating. Any link the page follows opens in WebLoadActivity instead of
 * here, and onDestroy removes the token from localStorage.
 */
package com.garrero.cys.cysapp.ui.myclinic.activity;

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
import com.garrero.cys.cysapp.ui.web.activity.WebAppInterface;
import com.garrero.cys.cysapp.ui.web.activity.WebLoadActivity;
import com.garrero.cys.cysapp.utils.CysPreferences;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.utils.dialog.ColorDialog;
import com.garrero.cys.cysapp.utils.dialog.DialogFactory;
import com.victor.loading.rotate.RotateLoading;

import org.xutils.view.annotation.ViewInject;

public class DoctorHomePageWebActivity extends BaseActivity {
    @ViewInject(R.id.web_layout)
    private WebView webView;

    @ViewInject(R.id.rotateloading)
    private RotateLoading loadingView;

    private String url;
    private String pageTitle;

    /**
     * Without this flag every finished load would start another load of the same address, over and
     * over.
     */
    private boolean isFirstLoad = true; //防止网页重复加载
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.web_com_activity, false, "DoctorHomePageWebActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs a script in the page that deletes the stored token as the screen goes away.
        webView.loadUrl("javascript:localStorage.removeItem('CYSTOKEN')");
        isFirstLoad = true;
    }

    @Override
    public void eventHandlingListener() {
        // initWebView only applies settings; the client comes from initWebViewClient, and both are
        // in place before the first loadUrl below.
        initWebView();
        initWebViewClient();
        pageTitle = intent.getStringExtra("TITLE");
        url = intent.getStringExtra("URL");
        initTitle("", pageTitle, "", R.mipmap.back);
        // Without a URL extra nothing is loaded and the loading indicator stays off.
        if (url != null) {
            loadingView.start();
            webView.loadUrl(url);
        }
    }

    public void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.addJavascriptInterface(new WebAppInterface(this), "AppMethod");
        webView.getSettings().setDefaultTextEncodingName("GBK");//设置字符编码
        webView.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
        webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webView.getSettings().setDomStorageEnabled(true);// 开启 DOM storage API 功能
        //设置 application caches 缓存目录
        String cacheDirPath = getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(cacheDirPath);
        webView.getSettings().setAllowFileAccess(true);// 设置可以访问文件
        webView.getSettings().setAppCacheEnabled(true);// 开启 Application Caches 功能
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    public void initWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation, including link taps, starts a new WebLoadActivity with the
                // target URL and the current page's title, in an intent built by IntentHelper with
                // 4012.
                Intent intent = IntentHelper.getInstance().createIntent(DoctorHomePageWebActivity.this, WebLoadActivity.class, 4012);
                intent.putExtra("URL", url);
                intent.putExtra("TITLE", view.getTitle());
                startActivity(intent);
                // True tells the WebView not to load the URL itself, so this screen stays on its
                // current page.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //正确加载Token
                String javaScript = "javascript:localStorage.setItem('CYSTOKEN','"
                        + CysPreferences.getToken() + "')";
                // The token is written into the script as a quoted string, and this write runs on
                // every finished page, not only the first.
                webView.loadUrl(javaScript);
                // Example: the first finish stores the token and reloads url; the second finish
                // stores it again but does not reload, because the flag is now false.
                if (isFirstLoad) {
                    //正确加载网页
                    webView.loadUrl(DoctorHomePageWebActivity.this.url);
                    isFirstLoad = false;
                }
                loadingView.stop();
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new page stays hidden with the spinner running until onPageFinished shows
                // it again.
                webView.setVisibility(View.INVISIBLE);
                loadingView.start();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The dialog's only button closes the activity.
                webView.setVisibility(View.INVISIBLE);
                DialogFactory.showSingleButtonCallbackDialog(DoctorHomePageWebActivity.this,
                        "网页加载错误，请检查网络", "退出",
                        new ColorDialog.PositiveListener() {
                            @Override
                            public void onClick(ColorDialog dialog) {
                                DoctorHomePageWebActivity.this.finish();
                            }
                        });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first and leaves the screen only when there is
        // none; links opened in WebLoadActivity never add to this history.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
