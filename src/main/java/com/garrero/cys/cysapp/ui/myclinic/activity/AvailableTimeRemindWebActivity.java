/*
 * Shows a web page whose address comes from the launching intent's "URL" extra, with JavaScript on
 * and an AppMethod bridge into the app. A WebViewClient keeps every navigation inside this WebView
 * and copies each finished page's title into the screen title. It also records two flags: whether
 * the page is the starting one, and whether it is the address or fee management page.
 * onBackPressed reads those flags to choose between stepping back, reloading the starting page
 * with history cleared, or leaving. When leaving a screen opened with the baidupush extra 10007,
 * it first starts MainFragmentActivity.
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
import com.garrero.cys.cysapp.model.net.ApiConfig;
import com.garrero.cys.cysapp.ui.MainFragmentActivity;
import com.garrero.cys.cysapp.ui.web.activity.WebAppInterface;
import com.garrero.cys.cysapp.utils.Logger;
import com.garrero.cys.cysapp.utils.dialog.ColorDialog;
import com.garrero.cys.cysapp.utils.dialog.DialogFactory;
import com.victor.loading.rotate.RotateLoading;

import org.xutils.view.annotation.ViewInject;

public class AvailableTimeRemindWebActivity extends BaseActivity {

    @ViewInject(R.id.web_layout)
    private WebView webView;

    @ViewInject(R.id.rotateloading)
    private RotateLoading loadingView;

    private String url;
    private String pageTitle;

    /**
     * Set by onPageFinished; true only while the last finished page is one of the two management
     * pages built from ApiConfig.webBaseUrl.
     */
    private boolean isAddressOrFeePage = false;
    /**
     * Recomputed on every finished page by comparing that page with the url field.
     */
    private boolean isOriginalUrl = true; //是否是url初始页面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.web_com_activity, false, TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void eventHandlingListener() {
        initWebView();
        // Read before any page is loaded into this WebView, so it is whatever the WebView reports
        // with nothing loaded; onPageFinished replaces it with the loaded page's title.
        pageTitle = webView.getTitle();
        url = intent.getStringExtra("URL");
        initTitle("", pageTitle, "", R.mipmap.back);
        // Without a URL extra nothing is loaded and the loading indicator is never started.
        if (url != null) {
            loadingView.start();
            webView.loadUrl(url);
        }
    }

    public void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Page scripts can call the methods WebAppInterface exposes through the global AppMethod
        // object.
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
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        initWebViewClient();
    }

    public void initWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.infoWithTag("AvailableTimeRemindWebA", url);
                // Returning false lets this WebView load the link itself, so its history grows and
                // canGoBack becomes true.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.setVisibility(View.VISIBLE);

                title.setText(webView.getTitle());
                loadingView.stop();
                // Compares against the field holding the starting address, not the url parameter
                // of this callback.
                if (AvailableTimeRemindWebActivity.this.url.equals(url)) {
                    isOriginalUrl = true;
                } else {
                    isOriginalUrl = false;
                }
                //地址管理和收费管理页面返回时重新加载初始页面
                if (!(ApiConfig.webBaseUrl + "/toAddressManage.htm").equals(url)) {
                    if (!(ApiConfig.webBaseUrl + "/toDoctorFeeManage.htm").equals(url)) {
                        isAddressOrFeePage = false;
                        return;
                    }
                }
                isAddressOrFeePage = true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The page stays hidden behind the dialog, and the dialog's only button closes the
                // activity.
                webView.setVisibility(View.INVISIBLE);
                DialogFactory.showSingleButtonCallbackDialog(AvailableTimeRemindWebActivity.this,
                        "网页加载错误，请检查网络", "退出",
                        new ColorDialog.PositiveListener() {
                            @Override
                            public void onClick(ColorDialog dialog) {
                                AvailableTimeRemindWebActivity.this.finish();
                            }
                        });
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            if (isOriginalUrl) {
                super.onBackPressed();
            }
            // Leaving a management page goes to a fresh load of the starting page, with history,
            // cache and form data cleared, rather than to the previous history entry.
            if (isAddressOrFeePage) {
                webView.loadUrl(url);
                webView.clearCache(true);
                webView.clearHistory(); //清除历史记录
                webView.clearFormData(); //清除自动完成填充的表单数据
            } else {
                webView.goBack();
            }
        } else {
            // When there is nothing left to go back to, a screen opened with the baidupush extra
            // equal to 10007 first starts MainFragmentActivity and then finishes as usual.
            if (intent.getIntExtra("baidupush", -1) == 10007) {
                Intent main = new Intent(AvailableTimeRemindWebActivity.this,
                        MainFragmentActivity.class);
                startActivity(main);
            }
            super.onBackPressed();
        }
    }
}
