/*
 * Displays a web page whose URL and title come from the launching intent, and lets the page's
 * JavaScript open a full-screen image viewer. onCreate applies the layout, then configures the
 * WebView and its client, while eventHandlingListener reads the extras and starts loading. The
 * client hides the WebView and spins the loader while a page loads, then shows the page and
 * replaces the header title with the page's own title. Pages call showBigPic on the object
 * registered as AppMethod, passing a JSON image list.
 */
package com.garrero.cys.cysapp.ui.consultation.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.model.bean.order.bean.PatientDataPic;
import com.garrero.cys.cysapp.utils.ShowImgsActivity;
import com.garrero.cys.cysapp.utils.dialog.ColorDialog;
import com.garrero.cys.cysapp.utils.dialog.DialogFactory;
import com.victor.loading.rotate.RotateLoading;

import java.io.Serializable;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PatentDataWebActivity extends BaseActivity {

    /**
     * Read from the URL extra; nothing is loaded when it is absent.
     */
    private String url;

    /**
     * Shown only until the first page finishes, when the WebView's own title overwrites the
     * header.
     */
    private String pageTitle;

    @ViewInject(value = R.id.web_layout)
    private WebView tool_com_web_view;

    @ViewInject(value = R.id.rotateloading)
    private RotateLoading rotateloading;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.web_com_activity, false, "PatentDataWebActivity");
        initWebSettings();
        initWebViewClient();
    }

    private void initWebViewClient() {
        tool_com_web_view.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every link inside this WebView instead of handing it to
                // another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Undoes the hide done in onPageStarted.
                view.setVisibility(View.VISIBLE);
                rotateloading.stop();
                // The header title inherited from BaseActivity takes the page's title, replacing
                // the TITLE extra.
                title.setText(tool_com_web_view.getTitle());

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Hiding until onPageFinished keeps a partly rendered page out of view while the
                // spinner runs.
                tool_com_web_view.setVisibility(View.INVISIBLE);
                rotateloading.start();
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The view stays hidden after an error, and the dialog's only button just
                // dismisses the dialog.
                view.setVisibility(View.INVISIBLE);
                DialogFactory.showSingleButtonCallbackDialog(PatentDataWebActivity.this,
                        "网页加载错误，请检查网络", "退出", new ColorDialog.PositiveListener() {
                            @Override
                            public void onClick(ColorDialog dialog) {
                                dialog.dismiss();
                            }
                        });
            }
        });
    }

    @Override
    protected void eventHandlingListener() {
        // intent is inherited from BaseActivity.
        pageTitle = intent.getStringExtra("TITLE");
        url = intent.getStringExtra("URL");
        initTitle("返回", pageTitle, "", R.mipmap.back);
        if (null != url) {
            tool_com_web_view.loadUrl(url);
        }
    }

    private void initWebSettings() {
        // Pages reach ImageJsBridge under the JavaScript name AppMethod, and only its methods
        // marked @JavascriptInterface are callable.
        tool_com_web_view.addJavascriptInterface(new ImageJsBridge(), "AppMethod");
        tool_com_web_view.setHorizontalScrollBarEnabled(false);//水平不显示滚动条
        tool_com_web_view.setVerticalScrollBarEnabled(false); //垂直不显示滚动条
        WebSettings settings = tool_com_web_view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // 设置webview布局算法是否采用宽视图,结合loadWithOverviewMode使用
        settings.setUseWideViewPort(true);
        // Wide viewport together with overview mode fits the page width to the screen.
        settings.setLoadWithOverviewMode(true);
        //设置是否启用了DOM存储API
        settings.setDomStorageEnabled(true);
        // 1024 * 1024 * 8 gives 8,388,608 bytes, an 8 MB cache limit.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCacheDir = getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCacheDir);
        settings.setAllowFileAccess(true);

        //启用或禁用H5(Application Cache)功能
        settings.setAppCacheEnabled(true);

        //启用或禁用android 5.0以上同时加载https与http
        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets an https page load some http content on API 21 and above,
            // where the default blocks it.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Its method is called on the WebView's JavaScript thread, not on the main thread.
     */
    public class ImageJsBridge {
        @JavascriptInterface
        public void showBigPic(final String json) {
            // Parsing and launching the viewer are handed to x.task().run rather than done
            // directly on the bridge thread.
            x.task().run(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    PatientDataPic dataPic = gson.fromJson(json, PatientDataPic.class);
                    // The viewer opens only for a non-empty list, always at position 0, with the
                    // list passed as Serializable under the imgs key.
                    if (dataPic.getImgList().size() > 0) {
                        startActivity(new Intent(PatentDataWebActivity.this, ShowImgsActivity.class)
                                .putExtra("imgs", (Serializable) dataPic.getImgList())
                                .putExtra("position", 0));

                    }

                }
            });

        }
    }
}
