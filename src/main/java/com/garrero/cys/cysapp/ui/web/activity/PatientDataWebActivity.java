/*
 * Web page showing one patient's profile. eventHandlingListener reads the URL and TITLE extras,
 * sets a title with no right-hand text, configures the WebView and loads the URL. Every link stays
 * inside this WebView, and both back buttons step back through page history before leaving the
 * screen.
 */
package com.garrero.cys.cysapp.ui.web.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import org.xutils.view.annotation.ViewInject;

/**
 * 患者个人资料信息
 */
public class PatientDataWebActivity extends BaseActivity {
    @ViewInject(R.id.web_layout)
    private WebView      webView;
    private String       url;
    private String       title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.web_com_activity, false, "PatientDataWebActivity");
        setTranslucentStatus(R.color.colorNotityBar, true);
    }


    @Override
    public void eventHandlingListener() {
        url=intent.getStringExtra("URL");
        title=intent.getStringExtra("TITLE");

        // The right-hand text is empty because this screen has no action to confirm.
        initTitle("返回",title , "", R.mipmap.back);

        // Settings are applied before loadUrl so the first page already gets JavaScript and
        // wide-viewport layout.
        initWebSettings();

        webView.loadUrl(url);
    }

    public void initWebSettings() {
        webView.getSettings().setJavaScriptEnabled(true);//开启javascript
        // GBK is used only when a page declares no encoding of its own.
        webView.getSettings().setDefaultTextEncodingName("GBK");// 网页默认编码
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        initWebViewClient();
    }

    /**
     * 引起Web重定向的一些信息都会在这个类中体现
     */
    public void initWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // False lets every link load inside this same WebView rather than leave the app.
                return false;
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
        // Steps back through page history and only closes the screen when none is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.backClick();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key does the same, returning true once it has consumed the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
