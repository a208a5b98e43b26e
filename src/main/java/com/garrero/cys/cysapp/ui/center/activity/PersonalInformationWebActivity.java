/*
 * Shows a web page for editing personal information and keeps it in step with native screens.
 * eventHandlingListener configures the WebView and then loads the URL passed in the intent. After
 * each page finishes, the stored token is written into the page's localStorage, and the very first
 * finish reloads the URL so the page starts with the token already present. Native edits arrive as
 * EventBus events and are pushed into the page by calling its JavaScript functions. The page calls
 * back through the AppMethod bridge to open native screens or to report a finished save, which
 * closes the activity.
 */
package com.garrero.cys.cysapp.ui.center.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.event.EventWrappers;
import com.garrero.cys.cysapp.event.PicturePickedEvent;
import com.garrero.cys.cysapp.event.TextEvents;
import com.garrero.cys.cysapp.model.helper.DoctorApiImpl;
import com.garrero.cys.cysapp.model.net.RequestCallback;
import com.garrero.cys.cysapp.model.bean.doctor.entity.UpLoadResult;
import com.garrero.cys.cysapp.ui.other.selectpic.activity.SelectPicActivity;
import com.garrero.cys.cysapp.ui.patient.activity.AddPatientActivity;
import com.garrero.cys.cysapp.utils.AndroidUtils;
import com.garrero.cys.cysapp.utils.CysPreferences;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;
import com.victor.loading.rotate.RotateLoading;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

public class PersonalInformationWebActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.web_layout)
    private WebView webView;
    @ViewInject(R.id.rotateloading)
    private RotateLoading loadingView;
    /**
     * Holds the last index the page passed in through choiceName.
     */
    private int choiceIndex = 0;
    public String title;
    public String url;
    /**
     * Stays true until the first page finish, which triggers a second load of url instead of
     * revealing the view; onDestroy sets it back to true.
     */
    private boolean firstLoad = true;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.web_com_activity, false, "PersonalInformationWebActivity");
        setTranslucentStatus(R.color.colorOrange, true);
        // Registers the onEventMainThread handlers below; onDestroy unregisters them.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removes the token that onPageFinished wrote into localStorage, so it does not remain in
        // the WebView's storage after this screen closes; the cache is then cleared.
        webView.loadUrl("javascript:localStorage.removeItem('CYSTOKEN')");
        firstLoad = true;
        AndroidUtils.clearWebViewCache(webView);
    }

    private void setRightClickListener() {
        right.setOnClickListener(this);
    }

    @Override
    public void eventHandlingListener() {
        // The settings and client are installed before the loadUrl at the end of this method, so
        // the first page already has JavaScript, DOM storage and the bridge.
        initWebSettings();
        initWebViewClient();
        setRightClickListener();
        title = intent.getStringExtra("TITLE");
        url = intent.getStringExtra("URL");
        // The right-hand title action is the save button that onClick handles.
        initTitle("", title, "保存", R.mipmap.back);
        // With no URL extra nothing is loaded and the WebView stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    private void initWebSettings() {
        // Exposes AppMethodBridge to page scripts as window.AppMethod; the WebView calls its
        // methods on a background thread, not the UI thread.
        webView.addJavascriptInterface(new AppMethodBridge(), "AppMethod");
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings settings = webView.getSettings();
        // JavaScript is needed both for the bridge and for every javascript: URL this class loads.
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(this
                .getApplicationContext().getDir("database", Context.MODE_PRIVATE)
                .getPath());
        // DOM storage backs the localStorage that carries the token.
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        // setMixedContentMode exists only from API 21, hence the check; compatibility mode lets
        // some http content load inside an https page.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    private void initWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = IntentHelper.getInstance().createIntent(
                        PersonalInformationWebActivity.this, ChoiceMessageWebActivity.class,
                        4001);
                intent.putExtra("URL", url);

                intent.putExtra("TITLE", "个人信息");
                startActivity(intent);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // If getToken returns abc, the page runs localStorage.setItem('CYSTOKEN','abc').
                String token = "javascript:localStorage.setItem('CYSTOKEN','"
                        + CysPreferences.getToken() + "')";
                webView.loadUrl(token);
                // On the first finish the page has loaded without the token, so url is loaded
                // again. The view stays hidden until that second load finishes.
                if (firstLoad) {
                    webView.loadUrl(PersonalInformationWebActivity.this.url);
                    firstLoad = false;
                } else {
                    // Later finishes stop the spinner and reveal the page that onPageStarted hid.
                    loadingView.stop();
                    webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The view is hidden while loading so a partly rendered page is never shown;
                // onPageFinished reveals it.
                webView.setVisibility(View.INVISIBLE);
                loadingView.start();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On an error the view stays hidden.
                webView.setVisibility(View.INVISIBLE);
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back first walks the page's own history and leaves the activity only when none is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    // Escapes text for use inside a single-quoted JavaScript string.
    private static String escapeJs(String text) {
        // A null value becomes the text null once placed inside the quotes.
        if (text == null) {
            return "null";
        }
        return text.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    //姓名
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TextEvents.NameChangedEvent event) {
        // Each handler fills one page field by calling a page function with escaped text; for
        // example, the text It's produces javascript:changeName('It\'s').
        webView.loadUrl("javascript:changeName('" + escapeJs(event.getText()) + "')");
    }

    //医院
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TextEvents.HospitalChangedEvent event) {
        webView.loadUrl("javascript:changeHospital('" + escapeJs(event.getText()) + "')");
    }

    //专长
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TextEvents.ExpertiseChangedEvent event) {
        webView.loadUrl("javascript:changeExpertise('" + escapeJs(event.getText()) + "')");
    }

    //从业经历
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TextEvents.IntroductionChangedEvent event) {
        webView.loadUrl("javascript:changeIntro('" + escapeJs(event.getText()) + "')");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PicturePickedEvent event) {
        // A null picture is ignored.
        if (event.value != null) {
            new DoctorApiImpl().uploadFile(this, event.value, new RequestCallback<UpLoadResult>() {

                @Override
                public void onSuccess(UpLoadResult result) {
                    // Only code 2000 updates the header, using the returned resource_url; any
                    // other code, and any error, leaves the page unchanged.
                    if (result.code == 2000) {
                        webView.loadUrl("javascript:setPersonalInformationHeader('" + result.result.resource_url + "')");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                }
            });
        }
    }

    public class AppMethodBridge {

        @JavascriptInterface
        public void twoDimension() {
            Intent intent = IntentHelper.getInstance().createIntent(
                    PersonalInformationWebActivity.this, AddPatientActivity.class,
                    4004);
            startActivity(intent);
        }

        @JavascriptInterface
        public void head() {
            // The PicturePickedEvent handler above uploads a picked picture and sets it as the
            // page header.
            startActivity(new Intent(PersonalInformationWebActivity.this, SelectPicActivity.class));
        }

        @JavascriptInterface
        public void upLoadMessage() {

        }

        @JavascriptInterface
        public void upLoadMessageSuecessBack(String information) {
            EventBus.getDefault().post(new EventWrappers.UpdateSuccessEvent(information));
            ProgressHudHelper.dismiss();
            finish();
        }

        @JavascriptInterface
        public void choiceName(int index) {
            choiceIndex = index;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title's right button is registered with this listener, so every click is a
        // save. The progress indicator stays up until upLoadMessageSuecessBack dismisses it.
        ProgressHudHelper.show(this, "");
        webView.loadUrl("javascript:savePersonal()");
    }

}
