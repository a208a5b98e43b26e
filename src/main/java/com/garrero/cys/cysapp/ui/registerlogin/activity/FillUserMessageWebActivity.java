/*
 * Hosts a web page whose address arrives in the "URL" extra and loads it twice. After the first
 * load finishes, if doWhat is 4003 and the page shares scheme, host and port with that address,
 * the user token is written into the page's localStorage. The start address is then reloaded so
 * the page can read the token. onPageStarted and onPageFinished keep the view hidden behind the
 * spinner until that second load ends. Page script calls the "AppMethod" bridge to report its
 * first and last steps: the last step stores the session and opens the main screen, and the first
 * step changes what Back does.
 */
package com.garrero.cys.cysapp.ui.registerlogin.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.app.CysApplication;
import com.garrero.cys.cysapp.data.DoctorInfoDao;
import com.garrero.cys.cysapp.ui.MainFragmentActivity;
import com.garrero.cys.cysapp.utils.ActivityStack;
import com.garrero.cys.cysapp.utils.CysPreferences;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.utils.dialog.ColorDialog;
import com.garrero.cys.cysapp.utils.dialog.DialogFactory;
import com.victor.loading.rotate.RotateLoading;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FillUserMessageWebActivity extends BaseActivity {

    @ViewInject(R.id.web_layout)
    private WebView webView;

    @ViewInject(R.id.rotateloading)
    private RotateLoading loadingView;

    private String url;

    private String pageTitle;

    /**
     * True only until the first onPageFinished. It decides whether that callback reloads the start
     * address or reveals the page.
     */
    private boolean firstLoad = true;

    //标记是否到达第一个页面
    private boolean reachedFirstPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_user_message_web);
        managerActivity(this, R.layout.web_com_activity, false, TAG);
    }

    @Override
    protected void eventHandlingListener() {
        // The WebView client and bridge are installed before the first loadUrl, so every callback
        // of that load is caught.
        initWebView();
        pageTitle = webView.getTitle();

        url = intent.getStringExtra("URL");
        // 初始化头部标题
        initTitle("", pageTitle,
                "", R.mipmap.back);
        // With no "URL" extra nothing is loaded and the spinner never starts.
        if (url != null) {
            loadingView.start();
            //先加载一次页面，加载完成后写入localStorage再重新加载
            webView.loadUrl(url);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        //添加js支持
        webView.addJavascriptInterface(new JsBridge(), "AppMethod");
        //去除滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are both needed here: the token is written into localStorage
        // through a javascript: URL, and the bridge methods are called from page script.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        //将图片自适应屏幕大小
        settings.setUseWideViewPort(true);
        //将图片放大适合于webview
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        //设置应用程序http cache的存储路径
        settings.setAppCachePath(getCacheDir().getAbsolutePath());
        //允许webview使用file scheme对内容进行访问
        settings.setAllowFileAccess(true);
        //使用webviw应用程序缓存配置
        settings.setAppCacheEnabled(true);

        //安卓5.0以上默认不允许http和https混用
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //不使用缓存，只从网络加载
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The client is installed after all settings and before eventHandlingListener issues the
        // first load.
        initWebViewClient();
    }

    private void initWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            //页面跳转时重置第一个页面的标记
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any navigation the page starts clears the flag, so Back walks history again
                // until the page reports its first step anew.
                reachedFirstPage = false;
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The header follows the title of each finished page, replacing the pageTitle
                // passed to initTitle.
                title.setText(webView.getTitle());
                // The origin check limits the token write to pages on the start address's scheme,
                // host and port, for example excluding a page reached by a redirect to another
                // host.
                if (doWhat == 4003 && isSameOriginAsStartUrl(url)) {
                    //localStorage.setItem(key, text)  存值
                    String callHtmlCalcMetoad = "javascript:localStorage.setItem('CYSTOKEN','" + CysApplication.getUserToken() + "')";
                    // Loading a javascript: URL runs the script inside the page that just finished
                    // instead of navigating away.
                    webView.loadUrl(callHtmlCalcMetoad);
                }
                // The reload targets the field url, the start address, not this callback's url
                // argument, so a first load that redirected still ends back on the start page.
                // Only later finishes stop the spinner and show the view.
                if (firstLoad) {
                    webView.loadUrl(FillUserMessageWebActivity.this.url);
                    firstLoad = false;
                } else {
                    loadingView.stop();
                    webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new page is hidden while it loads; onPageFinished shows it again only once
                // firstLoad is spent.
                webView.setVisibility(View.INVISIBLE);
                loadingView.start();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                view.setVisibility(View.INVISIBLE);
                // The dialog's only button closes the activity, so a load error ends this screen
                // rather than offering a retry.
                DialogFactory.showSingleButtonCallbackDialog(FillUserMessageWebActivity.this, "网页加载错误，请检查网络", "退出",
                        new ColorDialog.PositiveListener() {
                            @Override
                            public void onClick(ColorDialog dialog) {
                                dialog.dismiss();
                                FillUserMessageWebActivity.this.finish();
                            }
                        });
            }
        });
    }

    private boolean isSameOriginAsStartUrl(String pageUrl) {
        if (pageUrl == null || url == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri start = Uri.parse(url);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(start.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(start.getHost())
                && page.getPort() == start.getPort();
    }

    @Override
    public void onBackPressed() {
        // Once the page has reported its first step, Back leaves the screen instead of stepping
        // into earlier history entries.
        if (reachedFirstPage) {
            finish();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * js方法
     */
    private class JsBridge {

        @JavascriptInterface
        public void notifyReachedLastPage() {
            // Bridge methods are called on a WebView background thread, so the preference,
            // activity and navigation work is posted to the main thread through x.task().
            x.task().post(new Runnable() {
                @Override
                public void run() {
                    // The token and doctor info are persisted only when the application holds a
                    // non-empty token; the main screen opens either way.
                    if (!"".equals(CysApplication.getUserToken())) {
                        //保存token
                        CysPreferences.setToken(CysApplication.getUserToken());
                        //本地自动存储登录用户的医生信息
                        DoctorInfoDao.saveDoctorInfo(CysApplication.getDoctorInfo());
                    }
                    startActivity(IntentHelper.getInstance().createIntent(FillUserMessageWebActivity.this, MainFragmentActivity.class, 0));
                    finish();
                    ActivityStack.getInstance().finishUntil(LoginActivity.class);
                }
            });
        }

        @JavascriptInterface
        public void notifyReachedFirstPage() {
            // Set from page script and read only by onBackPressed.
            reachedFirstPage = true;
        }

    }


}
