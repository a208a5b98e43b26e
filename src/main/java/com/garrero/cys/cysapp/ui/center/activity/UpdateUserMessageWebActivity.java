/*
 * Hosts a web page for editing a doctor's profile and connects it to native code in both
 * directions. eventHandlingListener reads URL and TITLE from the inherited intent, configures the
 * WebView and starts the first load. On the first onPageFinished the client writes a token into
 * the page's localStorage and reloads the same URL, so the page runs a second time with CYSTOKEN
 * already present. Native events reach the page through the EventBus subscribers, which call the
 * page functions changeName, changeHospital and setPic. The page calls back through JsBridge,
 * registered as AppMethod. The header's done button asks the page to save, and onDestroy removes
 * the token from both the application and the page.
 */
package com.garrero.cys.cysapp.ui.center.activity;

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
import android.widget.Toast;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.app.CysApplication;
import com.garrero.cys.cysapp.event.PicturePickedEvent;
import com.garrero.cys.cysapp.event.TextEvents.HospitalChangedEvent;
import com.garrero.cys.cysapp.event.TextEvents.NameChangedEvent;
import com.garrero.cys.cysapp.data.DoctorInfoDao;
import com.garrero.cys.cysapp.model.helper.DoctorApiImpl;
import com.garrero.cys.cysapp.model.helper.DoctorUrls;
import com.garrero.cys.cysapp.model.net.RequestCallback;
import com.garrero.cys.cysapp.model.bean.doctor.entity.UpLoadResult;
import com.garrero.cys.cysapp.ui.MainFragmentActivity;
import com.garrero.cys.cysapp.ui.other.selectpic.activity.SelectPicActivity;
import com.garrero.cys.cysapp.ui.registerlogin.activity.LoginActivity;
import com.garrero.cys.cysapp.ui.web.activity.WebLoadActivity;
import com.garrero.cys.cysapp.utils.ActivityStack;
import com.garrero.cys.cysapp.utils.AndroidUtils;
import com.garrero.cys.cysapp.utils.CysPreferences;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;
import com.garrero.cys.cysapp.utils.ShowImgsActivity;
import com.garrero.cys.cysapp.utils.dialog.ColorDialog;
import com.garrero.cys.cysapp.utils.dialog.DialogFactory;
import com.victor.loading.rotate.RotateLoading;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UpdateUserMessageWebActivity extends BaseActivity implements
        View.OnClickListener {

    @ViewInject(R.id.web_layout)
    private WebView webView;

    @ViewInject(R.id.rotateloading)
    private RotateLoading loadingView;

    /**
     * True until the first onPageFinished, which then reloads url instead of revealing the page;
     * onDestroy sets it back to true.
     */
    private boolean firstLoad = true;

    private String url;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        managerActivity(this, R.layout.web_com_activity, false,
                "UpdateUserMessageWebActivity");

        setTranslucentStatus(R.color.colorOrange, true);

        // The three @Subscribe handlers receive events only while registered, and onDestroy
        // unregisters to match this call.
        EventBus.getDefault().register(this);

        // Uses the inherited header view right, whose done button runs onClick below.
        bindRightClick();
    }

    @Override
    public void eventHandlingListener() {
        // Installs the bridge and the client before loadUrl, so the very first load already gets
        // token injection in onPageFinished.
        initWebSettings();
        title = intent.getStringExtra("TITLE");
        url = intent.getStringExtra("URL");

        initTitle("", title, "完成", R.mipmap.back);
        // With no URL extra nothing is loaded and the spinner is never started.
        if (url != null) {
            loadingView.start();
            webView.loadUrl(url);
        }
    }

    private void bindRightClick() {
        right.setOnClickListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        // Page scripts can call the JsBridge methods as window.AppMethod.
        webView.addJavascriptInterface(new JsBridge(), "AppMethod");
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        webSettings.setAppCachePath(this.getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true); // 设置可以访问文件
        webSettings.setAppCacheEnabled(true);// 设置启用缓存
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Every load is fetched from the network even though app cache and its path are set above.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置缓存模式
        initWebViewClient();
    }

    private void initWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = IntentHelper.getInstance().createIntent(UpdateUserMessageWebActivity.this, ChoiceMessageWebActivity.class, 4001);
                intent.putExtra("URL", url);
                intent.putExtra("TITLE", "个人信息");
                startActivity(intent);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The inherited doWhat chooses the token source: 4003 takes the in-memory
                // application token, and any other value takes the stored preference token.
                if (doWhat == 4003) {
                    String script = "javascript:localStorage.setItem('CYSTOKEN','" + CysApplication.getUserToken() + "')";
                    webView.loadUrl(script);
                } else {
                    String script = "javascript:localStorage.setItem('CYSTOKEN','" + CysPreferences.getToken() + "')";
                    webView.loadUrl(script);
                }
                // Trace: load url, then finish (token written, url reloaded), then start (hidden,
                // spinner on), then finish (spinner stops, page shown). The first render therefore
                // stays hidden, and page scripts run again with the token available.
                if (firstLoad) {
                    webView.loadUrl(UpdateUserMessageWebActivity.this.url);
                    firstLoad = false;
                } else {
                    loadingView.stop();
                    webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Hides the page for the whole of each load; only the second and later finishes
                // make it visible again.
                webView.setVisibility(View.INVISIBLE);
                loadingView.start();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error hides the page and shows a dialog whose only button closes the
                // activity.
                super.onReceivedError(view, errorCode, description, failingUrl);
                view.setVisibility(View.INVISIBLE);
                DialogFactory.showSingleButtonCallbackDialog(UpdateUserMessageWebActivity.this, "网页加载错误，请检查网络", "退出", new ColorDialog.PositiveListener() {
                    @Override
                    public void onClick(ColorDialog dialog) {
                        dialog.dismiss();
                        UpdateUserMessageWebActivity.this.finish();
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first and leaves the activity only when there is
        // none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // When launched with the extra baidupush set to 10002, the main screen is started
            // before this one closes.
            if (intent.getIntExtra("baidupush", -1) == 10002) {
                startActivity(new Intent(this, MainFragmentActivity.class));
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Saving is left to the page's saveAuthentication; the page reports the outcome through
        // the JsBridge methods.
        webView.loadUrl("javascript:saveAuthentication()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Empties the application token and removes CYSTOKEN from the page's localStorage before
        // the cache is cleared.
        CysApplication.setUserToken("");
        webView.loadUrl("javascript:localStorage.removeItem('CYSTOKEN')");
        firstLoad = true;
        AndroidUtils.clearWebViewCache(webView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventName(NameChangedEvent event) {
        // quoted as a JS string literal so the text cannot break out of the call
        webView.loadUrl("javascript:changeName(" + JSONObject.quote(event.getText()) + ")");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventHospitalMessage(HospitalChangedEvent event) {
        // Works the same way as onEventName, with the hospital text quoted into a JS string
        // argument.
        webView.loadUrl("javascript:changeHospital(" + JSONObject.quote(event.getText()) + ")");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpLoad(PicturePickedEvent event) {
        // The HUD is shown before the null check, and every outcome dismisses it: null value,
        // non-2000 code, success or failure.
        ProgressHudHelper.show(UpdateUserMessageWebActivity.this, "图片上传中");
        if (event.value != null) {
            DoctorApiImpl doctorApi = new DoctorApiImpl();
            doctorApi.uploadFile(this, event.value, new RequestCallback<UpLoadResult>() {
                @Override
                public void onSuccess(UpLoadResult data) {
                    // Only code 2000 passes the thumbnail URL and the resource URL, in that order,
                    // to the page's setPic.
                    if (data.code == 2000) {
                        ProgressHudHelper.dismiss();
                        Toast.makeText(UpdateUserMessageWebActivity.this, "上传图片成功", Toast.LENGTH_SHORT).show();
                        String script = "javascript:setPic('" + data.result.image_thumbnail_url + "','" + data.result.resource_url + "')";
                        webView.loadUrl(script);
                    } else {
                        ProgressHudHelper.dismiss();
                    }
                }

                @Override
                public void onFailure(Throwable t, boolean isTimeStop) {
                    ProgressHudHelper.dismiss();
                }
            });
        } else {
            ProgressHudHelper.dismiss();
        }
    }

    /**
     * Methods called from page JavaScript. Such calls arrive on a WebView background thread, so
     * each one hands its work to x.task().post before touching views or starting activities.
     */
    public class JsBridge {
        @JavascriptInterface
        public void openSelectPic() {
            x.task().post(new Runnable() {
                @Override
                public void run() {
                    // Starts the picture picker with isChangeSize set to false.
                    startActivity(new Intent(UpdateUserMessageWebActivity.this, SelectPicActivity.class).putExtra("isChangeSize", false));
                }
            });
        }

        @JavascriptInterface
        public void upMessageSucess() {
            x.task().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(UpdateUserMessageWebActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    ProgressHudHelper.dismiss();
                    // A non-empty application token is saved as the stored token, and the doctor
                    // info is persisted along with it. Then the main screen opens, this activity
                    // finishes, and ActivityStack is asked to finish all others except
                    // LoginActivity.
                    if (!"".equals(CysApplication.getUserToken())) {
                        CysPreferences.setToken(CysApplication.getUserToken());
                        DoctorInfoDao.saveDoctorInfo(CysApplication.getDoctorInfo());
                    }
                    startActivity(IntentHelper.getInstance().createIntent(UpdateUserMessageWebActivity.this, MainFragmentActivity.class, 0));
                    UpdateUserMessageWebActivity.this.finish();
                    ActivityStack.getInstance().finishAllExcept(LoginActivity.class);
                }
            });
        }

        @JavascriptInterface
        public void upMessageImgSucceed() {
            x.task().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(UpdateUserMessageWebActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    ProgressHudHelper.dismiss();
                    // Replaces this screen with WebLoadActivity, showing the review page URL from
                    // DoctorUrls under the title 身份审核.
                    Intent intent = IntentHelper.getInstance().createIntent(UpdateUserMessageWebActivity.this, WebLoadActivity.class, 9007);
                    intent.putExtra("URL", DoctorUrls.getInstance(UpdateUserMessageWebActivity.this).getReviewPageUrl());
                    intent.putExtra("TITLE", "身份审核");
                    startActivity(intent);
                    UpdateUserMessageWebActivity.this.finish();
                }
            });
        }

        @JavascriptInterface
        public void isApproved() {
            x.task().post(new Runnable() {
                @Override
                public void run() {
                    // Hides the done button, which leaves no native way to call
                    // saveAuthentication.
                    right.setVisibility(View.INVISIBLE);
                }
            });
        }

        @JavascriptInterface
        public void showBigPic(final String url) {
            x.task().post(new Runnable() {
                @Override
                public void run() {
                    // ShowImgsActivity takes a list under imgs and a start index, so the single
                    // URL is wrapped in a list and shown at position 0.
                    List<String> list = new ArrayList<>();
                    list.add(url);
                    Intent intent = IntentHelper.getInstance().createIntent(UpdateUserMessageWebActivity.this, ShowImgsActivity.class, 4014);
                    intent.putExtra("imgs", (Serializable) list);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        public void isImgDoctorNull() {
            x.task().post(new Runnable() {
                @Override
                public void run() {
                    // The page reports a missing image; the message is shown and the HUD
                    // dismissed, and the screen stays open.
                    Toast.makeText(UpdateUserMessageWebActivity.this, "请提交图片再上传", Toast.LENGTH_SHORT).show();
                    ProgressHudHelper.dismiss();
                }
            });
        }

        @JavascriptInterface
        public void isMessageDoctorNull() {
            x.task().post(new Runnable() {
                @Override
                public void run() {
                    // Same pattern as above for missing profile fields.
                    Toast.makeText(UpdateUserMessageWebActivity.this, "请补充完信息再登陆", Toast.LENGTH_SHORT).show();
                    ProgressHudHelper.dismiss();
                }
            });
        }
    }


}
