/*
 * Shows a patient case page from a server URL in a WebView and lets the doctor start an
 * instant-message chat with that patient. Before the page runs, the login token is written into
 * the page's localStorage as CYSTOKEN; the first finished load triggers one reload of the URL, and
 * only after that is the spinner stopped and the WebView shown. Patient details arrive as a sticky
 * CasePatientEvent and are kept until the reply button is pressed. The page can call back through
 * the "AppMethod" JavaScript bridge to open a full-screen image viewer.
 */
package com.garrero.cys.cysapp.ui.order.activity;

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
import android.widget.Button;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.event.TargetEvents.CasePatientEvent;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.doctor.response.IMPatientInfo;
import com.garrero.cys.cysapp.model.bean.order.bean.PatientDataPic;
import com.garrero.cys.cysapp.model.net.ResponseCallback;
import com.garrero.cys.cysapp.model.helper.DoctorApi;
import com.garrero.cys.cysapp.model.helper.DoctorApiImpl;
import com.garrero.cys.cysapp.model.net.ApiConfig;
import com.garrero.cys.cysapp.utils.CysPreferences;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;
import com.garrero.cys.cysapp.utils.ShowImgsActivity;
import com.victor.loading.rotate.RotateLoading;

import io.rong.imkit.RongIM;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description : 患者病例h5页面
 */

public class PatientCaseWebActivity extends BaseActivity {

    @ViewInject(R.id.web_layout)
    private WebView webView;
    @ViewInject(R.id.btn_send)
    private Button sendButton;
    @ViewInject(R.id.rotateloading)
    private RotateLoading loadingView;

    /**
     * Set from webView.getTitle() before any URL is loaded, then used as the first toolbar title.
     */
    private String title;
    /**
     * The page address read from the "URL" extra; onPageFinished reloads this field, not the URL
     * the callback reports.
     */
    private String url;
    private DoctorApi patientService;
    /**
     * Filled by the sticky CasePatientEvent; while null, the reply button does nothing.
     */
    private CasePatientEvent caseData;//病历信息消息
    /**
     * True until the first page load finishes; that first finish triggers the reload instead of
     * revealing the page.
     */
    private boolean firstLoad = true;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.order_consultation_activity, false,"PatientCaseWebActivity");
        setTranslucentStatus(R.color.colorNotityBar,true);
        // Registering delivers any pending sticky CasePatientEvent at once, so caseData can
        // already be set when eventHandlingListener runs.
        EventBus.getDefault().register(this);
        initService();
    }

    private void initService() {
        patientService = new DoctorApiImpl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the token from the page's localStorage so it does not outlive this screen.
        webView.loadUrl("javascript:localStorage.removeItem('CYSTOKEN')");
        firstLoad = true;
    }

    @Override
    public void eventHandlingListener() {
        // The bridge and web client are installed before loadUrl so the first page already has
        // both.
        configureWebView();

        setupWebClient();
        title = webView.getTitle();
        url = intent.getStringExtra("URL");
        initTitle("", title, "保存", R.mipmap.back);
        if (url != null) {
            webView.loadUrl(url);
        }
        // The doWhat code sets the toolbar title and button text for phone (6000), image-text
        // (6100) and monthly (6200); any other code keeps the generic title with the "保存" action.
        switch (doWhat){
            case 6000:
                initTitle("", "电话咨询详情", "", R.mipmap.back);
                sendButton.setVisibility(View.GONE);
                sendButton.setText("马上通话");
                break;
            case 6100:
                initTitle("", "图文咨询详情", "", R.mipmap.back);
                sendButton.setText("回复");
                break;
            case 6200:
                initTitle("", "包月咨询详情", "", R.mipmap.back);
                sendButton.setText("回复");
                break;
        }
        // Only codes 6100 and 6200 start a chat, and only once case data has arrived; under 6000
        // the button is hidden and a tap does nothing.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (doWhat){
                    case 6100:
                        if (caseData != null)
                        startChat(caseData.getId(), caseData.getName());
                        break;
                    case 6200:
                        if (caseData != null)
                            startChat(caseData.getId(), caseData.getName());
                        break;
                }
            }
        });
    }

    private void configureWebView() {
        // Exposes JavascriptBridge to page scripts under the name "AppMethod", so the page can
        // call AppMethod.showBigPic(json).
        webView.addJavascriptInterface(new JavascriptBridge(), "AppMethod");
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage must both be on for the bridge calls and for the localStorage
        // token writes in onPageFinished.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        // Mode 0 is Context.MODE_PRIVATE, so the WebView database directory sits inside the app's
        // private storage.
        settings.setDatabasePath(this.getApplicationContext().getDir("database", 0).getPath());
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        // Mixed-content mode exists only from API 21; compatibility mode lets an HTTPS page load
        // some HTTP resources.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    private void setupWebClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The token goes only to the server's own pages.
                if (ApiConfig.isOwnPage(url)) {
                    // The token is spliced straight into the script as a quoted JavaScript string.
                    String javaScript = "javascript:localStorage.setItem('CYSTOKEN','" + CysPreferences.getToken() + "')";
                    webView.loadUrl(javaScript);
                }
                //如果是第一次加载，需要手动重新加载一下这个url
                if (firstLoad) {
                    // Reloads the original URL once so the page's scripts run again with the token
                    // now present in localStorage.
                    webView.loadUrl(PatientCaseWebActivity.this.url);
                    firstLoad = false;
                }else{
                    // From the second finished load on, the spinner stops and the page becomes
                    // visible.
                    loadingView.stop();
                    webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every new navigation hides the page and spins until onPageFinished reveals it
                // again.
                webView.setVisibility(View.INVISIBLE);
                loadingView.start();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // After a load error the page stays hidden; visibility returns only when a later
                // load finishes past the first.
                webView.setVisibility(View.INVISIBLE);

            }
        });
    }

    /**
     * Sticky, so an event posted before this activity registered is still delivered; a null event
     * keeps any earlier data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void onEventMainThread(CasePatientEvent event) {
        if (event != null) {
            this.caseData = event;
        }
    }

    /**
     * Shows a progress HUD while it fetches the patient's IM info, and dismisses it on both
     * success and error.
     */
    public void startChat(String patientId,final String patientName){
        ProgressHudHelper.show(this, "");
        patientService.getImPatientInfo(this, patientId, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseBean json) {
                super.onSuccess(json);
                ProgressHudHelper.dismiss();
                if (json.code == 2000) {
                    // Only a 2000 response is cast to IMPatientInfo; its initiator id becomes the
                    // chat target and the patient name becomes the chat title.
                    IMPatientInfo response = (IMPatientInfo) json;
                    //启动单聊  导航聊天页面
                    RongIM.getInstance().startPrivateChat(PatientCaseWebActivity.this,response.getPatientImInfo().getInitiator_id(), patientName);
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                ProgressHudHelper.dismiss();
            }
        });
    }

    public class JavascriptBridge{
        /**
         * 点击大图
         */
        @JavascriptInterface
        public void showBigPic(final String jsonData){
            // The parsing and the viewer launch are handed to x.task() instead of running directly
            // on the thread that made the bridge call.
            x.task().run(new Runnable() {
                @Override
                public void run() {
                    PatientDataPic response = new Gson().fromJson(jsonData, PatientDataPic.class);
                    // An empty image list opens nothing; otherwise the whole list goes to
                    // ShowImgsActivity as a Serializable extra, opening at index 0.
                    if (response.getImgList().size() > 0) {
                        startActivity(new Intent(PatientCaseWebActivity.this, ShowImgsActivity.class)
                                .putExtra("imgs", (Serializable) response.getImgList())
                                .putExtra("position", 0));
                    }
                }
            });
        }
    }
}
