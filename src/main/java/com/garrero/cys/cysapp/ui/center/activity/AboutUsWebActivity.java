/*
 * Shows an About page in a WebView, loading the address passed in the "URL" intent extra and
 * showing the app version underneath. eventHandlingListener sets the title bar, applies WebView
 * settings and installs the client before it loads the URL, so the first load already uses them.
 * When a page finishes loading, its title replaces the bar title and the WebView is made visible.
 * A load error hides the WebView and shows a one-button dialog that closes the activity.
 */
package com.garrero.cys.cysapp.ui.center.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.ui.web.activity.WebAppInterface;
import com.garrero.cys.cysapp.utils.AndroidUtils;
import com.garrero.cys.cysapp.utils.dialog.ColorDialog;
import com.garrero.cys.cysapp.utils.dialog.DialogFactory;

import org.xutils.view.annotation.ViewInject;

/**
 * Description:关于橙医生
 */
public class AboutUsWebActivity extends BaseActivity {

    @ViewInject(R.id.wv)
    private WebView webView;
    @ViewInject(R.id.tv_version)
    private TextView tvVersion;
    private String url;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands the layout and a tag string to BaseActivity, which binds the ViewInject fields
        // such as webView and tvVersion.
        this.managerActivity(this, R.layout.activity_about_us, false, "AboutUsWebActivity");
    }

    @Override
    protected void eventHandlingListener() {
        this.initTitle("", "关于橙医生", "", R.drawable.back_press_seletor);
        this.initWebSettings();
        this.initWebViewClient();
        title = this.webView.getTitle();
        // When the extra is missing, nothing is loaded and the title bar keeps its fixed text.
        url = this.intent.getStringExtra("URL");
        if (url != null) {
            this.webView.loadUrl(url);
        }

    }

    @SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
    private void initWebSettings() {
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setHorizontalScrollBarEnabled(false);// 水平不显示
        this.webView.setVerticalScrollBarEnabled(false); // 垂直不显示

        // Exposes WebAppInterface's annotated methods to page JavaScript under the global name
        // "AppMethod".
        this.webView.addJavascriptInterface(new WebAppInterface(this), "AppMethod");
        // Pages that declare no charset are decoded as GBK.
        this.webView.getSettings().setDefaultTextEncodingName("GBK");
        this.webView.getSettings().setUseWideViewPort(true);// 可任意比例缩放
        this.webView.getSettings().setLoadWithOverviewMode(true);// setUseWideViewPort方法设置webview推荐使用的窗口。setLoadWithOverviewMode方法是设置webview加载的页面的模式
        this.webView.getSettings().setDomStorageEnabled(true);

        // 开启 Application Caches 功能
        this.webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);// 设置缓冲大小，我设的是8M
        // The app's private cache directory serves as the application cache location, with the cap
        // set above at 8 * 1024 * 1024 = 8,388,608 bytes.
        String appCachePath = getCacheDir().getAbsolutePath();
        this.webView.getSettings().setAppCachePath(appCachePath);
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.getSettings().setAppCacheEnabled(true);// 开启 Application
        // Caches 功能

        super.title.setText(this.webView.getTitle());

        // 获取版本号
        String versionStr = "v" + AndroidUtils.getVersionName();
        // Shows "v" followed by the version name from AndroidUtils.
        this.tvVersion.setText(versionStr);
    }

    public void initWebViewClient() {
        this.webView.setWebViewClient(new WebViewClient() {

            // 加载 资源文件 时判断
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView follow every link itself instead of passing it
                // to another app.
                return false;
            }

            // 页面加载完毕后
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Undoes the INVISIBLE set by onReceivedError, so a later successful load shows
                // the page again.
                webView.setVisibility(View.VISIBLE);

                // AboutUsWebActivity.super is needed because plain super here would refer to
                // WebViewClient, not to BaseActivity's title view.
                AboutUsWebActivity.super.title.setText(webView.getTitle());// 加载完成后显示标题
            }

            // 页面载入过程中
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Hiding the view keeps the WebView's own error page off screen while the dialog
                // is shown.
                webView.setVisibility(View.INVISIBLE);
                DialogFactory.showSingleButtonCallbackDialog(AboutUsWebActivity.this, "网页加载错误，请检查网络", "退出", new ColorDialog.PositiveListener() {
                    @Override
                    public void onClick(ColorDialog dialog) {
                        // Finishing the activity is the only way out of the dialog; the page is
                        // not reloaded.
                        AboutUsWebActivity.this.finish();
                    }
                });
            }

        });
    }

}
