/*
 * Hosts a patient-data web page in a WebView and links it to native screens. A TargetPair event
 * supplies the page URL and the patient id. When a page with the same scheme, host and port as
 * that URL finishes loading, the login token is written to the page's localStorage under CYSTOKEN,
 * and onDestroy removes it. Links inside the page open in PatentDataWebActivity, or in the dialer
 * for tel: links. Page script can call an "AppMethod" object to open tag editing for the patient,
 * or to remove the current chat and return to PatientSortActivity.
 */
package com.garrero.cys.cysapp.ui.patient.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.event.TargetEvents.TargetPair;
import com.garrero.cys.cysapp.event.TargetEvents.TeamIdEvent;
import com.garrero.cys.cysapp.event.TagsChangedEvent;
import com.garrero.cys.cysapp.app.BaseFragment;
import com.garrero.cys.cysapp.model.net.ResultCallback;
import com.garrero.cys.cysapp.model.net.patient.TagServiceImpl;
import com.garrero.cys.cysapp.model.bean.patient.response.UserInfoBYTargetId;
import com.garrero.cys.cysapp.ui.consultation.activity.PatentDataWebActivity;
import com.garrero.cys.cysapp.ui.consultation.im.activity.ConversationActivity;
import com.garrero.cys.cysapp.ui.patient.activity.AddTagActivity;
import com.garrero.cys.cysapp.ui.patient.activity.PatientSortActivity;
import com.garrero.cys.cysapp.utils.CysPreferences;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.utils.Logger;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;
import com.garrero.cys.cysapp.utils.dialog.ColorDialog;
import com.garrero.cys.cysapp.utils.dialog.DialogFactory;
import com.victor.loading.rotate.RotateLoading;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.patient_data_layout)
public class MyPatientDataWebFragment extends BaseFragment {
    @ViewInject(R.id.webView)
    private WebView webView;
    @ViewInject(R.id.rotateloading)
    private RotateLoading loadingView;
    private TagServiceImpl patientRepository;
    /**
     * State used by loadPrivateConversations, which rebuilds all three on each call.
     */
    private List<Conversation> conversations;
    private List<String> patientConversationIds;
    private int responseCount;
    /**
     * The only origin allowed to receive the token. It is set by each TargetPair event and is null
     * before the first one, so no page gets the token until then.
     */
    private String currentUrl;
    /**
     * Patient id from the same TargetPair event; the bridge passes it to AddTagActivity.
     */
    private String patientId;
    /**
     * True until the first page finishes. That first finish reloads the same URL instead of
     * showing the view, and onDestroy sets the flag back.
     */
    private boolean firstLoad = true;

    @Override
    @SuppressLint("JavascriptInterface")
    protected void initView() {
        // Paired with the unregister in onDestroy. EventBus delivers only events posted after
        // registration, so TargetPair events posted before initView are not received.
        EventBus.getDefault().register(this);
        // Page script reaches JsBridge as window.AppMethod. On API 17 and up, only methods
        // annotated @JavascriptInterface can be called.
        webView.addJavascriptInterface(new JsBridge(), "AppMethod");
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); //支持js
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);//是否使用缓存
        webSettings.setAppCachePath(getActivity().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        // LOAD_NO_CACHE sends every load to the network, even though an app cache path is set
        // above.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http subresources. The setter exists
            // only from Lollipop on, hence the version check.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @Override
    protected void initData() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation started inside the page ends here and is cancelled by returning
                // true, so the WebView never follows a link itself. A URL containing "tel:"
                // anywhere goes to the dialer. Any other URL opens in PatentDataWebActivity,
                // together with this page's current title.
                if (url.indexOf("tel:") < 0) {
                    Intent intent = IntentHelper.getInstance().createIntent(getActivity(), PatentDataWebActivity.class, 4011);
                    intent.putExtra("URL", url);
                    intent.putExtra("TITLE", view.getTitle());
                    startActivity(intent);

                } else {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    MyPatientDataWebFragment.this.startActivity(intent);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The token is injected only when the finished URL matches currentUrl's origin; a
                // redirect to another host receives nothing.
                if (isCurrentOrigin(url)) {
                    String javascriptContent="javascript:localStorage.setItem('CYSTOKEN','" + CysPreferences.getToken() + "')";
                    // Loading a javascript: URL runs the script in the current page instead of
                    // navigating away.
                    webView.loadUrl(javascriptContent);
                }
                // The first finished page is loaded a second time, so the second load already has
                // the token in localStorage. The spinner keeps running and the view stays hidden
                // until that second finish.
                if(firstLoad){
                    webView.loadUrl(url);
                    firstLoad = false;
                }else {
                    loadingView.stop();
                    webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String s, Bitmap bitmap) {
                super.onPageStarted(view, s, bitmap);
                // Every page start hides the WebView and starts the spinner; only onPageFinished
                // after the first load shows it again.
                webView.setVisibility(View.INVISIBLE);
                loadingView.start();
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                // Here webView is the callback's parameter, which shadows the field. The page
                // stays hidden after the error.
                webView.setVisibility(View.INVISIBLE);
                // The dialog's one button only closes the dialog; nothing is reloaded.
                DialogFactory.showSingleButtonCallbackDialog(getActivity(), "网页加载错误，请检查网络", "退出", new ColorDialog.PositiveListener() {
                    @Override
                    public void onClick(ColorDialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    protected void initListener() {
        patientRepository = new TagServiceImpl();
    }

    /**
     * Returns true only if both URLs are non-null, currentUrl has a scheme and a host, scheme and
     * host match ignoring case, and the ports are equal. Uri.getPort returns -1 when no port is
     * written, so a URL with an explicit default port does not match one that omits it.
     */
    private boolean isCurrentOrigin(String url) {
        if (currentUrl == null || url == null) {
            return false;
        }
        Uri expected = Uri.parse(currentUrl);
        Uri actual = Uri.parse(url);
        return expected.getScheme() != null && expected.getScheme().equalsIgnoreCase(actual.getScheme())
                && expected.getHost() != null && expected.getHost().equalsIgnoreCase(actual.getHost())
                && expected.getPort() == actual.getPort();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the token from the page's localStorage as the fragment is destroyed. firstLoad is
        // reset so a later first page is loaded twice again.
        webView.loadUrl("javascript:localStorage.removeItem('CYSTOKEN')");
        firstLoad = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TargetPair pair) {
        // first is the page URL and second the patient id. The URL becomes the token origin before
        // it is loaded, so the check in onPageFinished already uses it.
        patientId = pair.second;
        currentUrl = pair.first;
        webView.loadUrl(currentUrl);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TagsChangedEvent event) {
        // reload() reloads the current URL, so the page shows the changed tags.
        webView.reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TeamIdEvent event) {
        // The team id is only shown as a toast; nothing else is done with it.
        Toast.makeText(getContext(), event.teamId, Toast.LENGTH_SHORT).show();
    }

    private void loadPrivateConversations() {
        ProgressHudHelper.show(getContext(), "");
        conversations  = RongIM.getInstance().getRongIMClient().getConversationList();
        patientConversationIds = new ArrayList<>();
        responseCount = 0;
        if(conversations == null) {
            ProgressHudHelper.dismiss();
            return;
        }

        for (Iterator<Conversation> it = conversations.iterator(); it.hasNext(); ) {
            Conversation conversation  = it.next();
            if (conversation.getConversationType() == Conversation.ConversationType.GROUP)
                it.remove();
        }

        if(conversations.size() == 0) {
            ProgressHudHelper.dismiss();
            return;
        }

        Logger.info("conversations:" + conversations.size());
        for(final Conversation conversation : conversations) {
            if(conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
                patientRepository.getImUserInfo(getActivity(), conversation.getTargetId(), new ResultCallback<UserInfoBYTargetId>() {
                    @Override
                    public void onSuccess(UserInfoBYTargetId userInfoBYTargetId) {
                        if(userInfoBYTargetId != null && userInfoBYTargetId.code == 2000){
                            responseCount += 1;
                            if(patientId.equals(userInfoBYTargetId.getResult().getId()))
                                patientConversationIds.add(conversation.getTargetId());
                        }

                        if(responseCount == conversations.size())
                            ProgressHudHelper.dismiss();
                    }

                    @Override
                    public void onFailure(VolleyError volleyError) {
                        ProgressHudHelper.dismiss();
                    }
                });
            }
        }
    }

    private void removeConversationAndReturn() {
        // Acts only when the host is a ConversationActivity. It removes the private conversation
        // with that activity's target id; on error nothing happens and the user stays put.
        if ((getActivity() instanceof ConversationActivity))
            RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.PRIVATE, ((ConversationActivity) getActivity()).getTargetId(), new RongIMClient.ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    // The Boolean result is passed on, but returnToPatientSort does not read it,
                    // so any success callback leads back to the list.
                    returnToPatientSort((Boolean) o);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }

                public void returnToPatientSort(Boolean removed) {
                    startActivity(new Intent(getActivity(), PatientSortActivity.class));
                    // Finishing the host closes the chat screen and leaves the newly started
                    // PatientSortActivity in its place.
                    getActivity().finish();
                }
            });
    }

    /**
     * When page script calls these methods, they run on the WebView's JavaBridge thread, not the
     * main thread.
     */
    private class JsBridge {
        @JavascriptInterface
        public void toPatientTags() {
            // Sends the patientId from the last TargetPair; it is null if the page calls this
            // before any such event.
            startActivity(new Intent(getActivity(), AddTagActivity.class).putExtra("PATIENTID", patientId));
        }

        @JavascriptInterface
        public void returnToPatientList() {
            removeConversationAndReturn();
        }
    }
}
