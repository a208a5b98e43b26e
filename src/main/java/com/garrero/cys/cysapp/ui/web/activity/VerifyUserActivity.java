/*
 * Identity-verification page shown in a WebView. onCreate sets the title and configures the
 * WebView with JavaScript, the AppMethod bridge, DOM storage and app cache, and
 * eventHandlingListener loads the URL from the intent. No link loads here; each one opens in
 * ComWebActivity with 4001 and the title 上传图片. After every page finishes, the page's localStorage
 * "key" is set to "android".
 */
package com.garrero.cys.cysapp.ui.web.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.utils.IntentHelper;
import org.xutils.view.annotation.ViewInject;

public class VerifyUserActivity extends BaseActivity {
    @ViewInject(R.id.web_layout)
    private WebView      webView;
    private String       url;

    @Override
    @SuppressLint("JavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.verify_main_layout, false, "VerifyUserActivity");
        setTranslucentStatus(R.color.color_green, true);
        initTitle("返回", "身份验证", "", R.mipmap.back);

        initWebSettings();
    }

    @Override
    public void eventHandlingListener() {
        url = intent.getStringExtra("URL");
        webView.loadUrl(url);
    }

    public void initWebSettings() {
        webView.getSettings();
        webView.getSettings().setJavaScriptEnabled(true);//开启javascript
        // The page can call WebAppInterface's exposed methods through the name AppMethod.
        webView.addJavascriptInterface(new WebAppInterface(this), "AppMethod");
        webView.getSettings().setDefaultTextEncodingName("GBK");// 网页默认编码
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);//支持从内存中存取数据
        // Limits the app cache to 8 × 1024 × 1024 bytes, which is 8 MB, stored in the
        // application's cache directory.
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);//设置缓存
        String appCacheDir = this.getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCacheDir);
        webView.getSettings().setAllowFileAccess(true);// 可以读取文件缓存(manifest生效)
        webView.getSettings().setAppCacheEnabled(true);
        webView.setWebChromeClient(new VerifyAlertClient());
        initWebViewClient();
    }

    /**
     * 引起Web重定向的一些信息都会在这个类中体现
     */
    public void initWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link opens a new ComWebActivity, where 4001 makes it show the passed title.
                // Returning true keeps this page as it is, so back comes back to it.
                Intent intent = IntentHelper.getInstance().createIntent(VerifyUserActivity.this, ComWebActivity.class, 4001);
                intent.putExtra("URL", url);
                intent.putExtra("TITLE", "上传图片");
                startActivity(intent);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //在页面localStorage中写入标记android
                webView.loadUrl("javascript:localStorage.setItem('key', 'android')");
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
        // Steps back through page history first and only closes the screen when none is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.backClick();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 处理javascript  alert
     */
    class VerifyAlertClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult jsResult) {
            // The alert is shown as a dialog that cannot be cancelled; its only button confirms
            // the JsResult, which lets the page's script continue, and returning true tells the
            // WebView the app handles the alert.
            AlertDialog.Builder builder = new AlertDialog.Builder(VerifyUserActivity.this)
                    .setTitle(R.string.app_name).setMessage(message).setPositiveButton("好的", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            jsResult.confirm();
                        }
                    });
            builder.setCancelable(false);
            builder.create();
            builder.show();
            return true;

        }

    }
}
