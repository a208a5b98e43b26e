package com.garrero.cys.cysapp.ui.toolbox.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.event.MaterialsChangedEvent;
import com.garrero.cys.cysapp.app.AppBaseActivity;
import com.garrero.cys.cysapp.app.BasePresenter;
import org.greenrobot.eventbus.EventBus;
import com.garrero.cys.cysapp.model.api.request.MessageRequest;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.ui.toolbox.presenter.LinkTeachingMaterialsPresenter;
import com.garrero.cys.cysapp.ui.toolbox.view.LinkTeachingMaterialsView;
import com.garrero.cys.cysapp.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能: 编辑链接
 */

@ContentView(R.layout.activity_edit_link_teaching_materials)
public class EditorLinkTeachingMaterialsActivity extends AppBaseActivity implements LinkTeachingMaterialsView {

    @ViewInject(R.id.et_tm_title)
    private EditText titleEditText;

    @ViewInject(R.id.et_tm_link)
    private EditText linkEditText;

    @ViewInject(R.id.wv)
    private WebView webView;

    @ViewInject(R.id.pb_loading)
    private ProgressBar progressBar;

    @ViewInject(R.id.bt_preview)
    private Button previewButton;

    @ViewInject(R.id.ll_web_view)
    private LinearLayout webContainer;

    @ViewInject(R.id.cb_allow)
    private CheckBox allowCheckBox;

    private LinkTeachingMaterialsPresenter presenter;

    private String URL_PATTERN = "(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?";
    private String fallbackUrl = "";
    private String currentUrl = "";

    /**
     * True only from a preview-button press until the next edit; load errors show a toast only
     * while it is set, so errors from the automatic loads while typing stay silent.
     */
    private boolean previewRequested = false;

    @Override
    protected BasePresenter createPresenter() {
        return initPresenter();
    }

    /**
     * Keeps the typed presenter in a field so save can call saveMaterials, and hands the same
     * instance to the base class.
     */
    protected LinkTeachingMaterialsPresenter initPresenter() {
        this.presenter = new LinkTeachingMaterialsPresenter(this);
        return this.presenter;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        title.setText("新建链接患教资料");
        right.setText("保存");
        webView.getSettings().setJavaScriptEnabled(true);  //允许Javascript操作
        webView.setHorizontalScrollBarEnabled(false);  //不显示水平滚动条
        webView.setVerticalScrollBarEnabled(false); //不显示垂直滚动条
        webView.getSettings().setDefaultTextEncodingName("UTF-8"); //设置默认编码
        webView.getSettings().setLoadWithOverviewMode(true);  //自适应屏幕
        webView.getSettings().setDomStorageEnabled(true); //启用 DOM 存储
        String dir = getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(dir);  //设置缓存路径
        webView.getSettings().setAllowFileAccess(true); //启用文件访问权限
        webView.getSettings().setAppCacheEnabled(true);
        // Mixed-content mode exists only from API 21; compatibility mode lets a secure page load
        // some insecure subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @Override
    protected void initListener() {
        linkEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE keeps the button's layout space while the field is empty.
                if (TextUtils.isEmpty(s)) {
                    previewButton.setVisibility(View.INVISIBLE);
                } else {
                    previewButton.setVisibility(View.VISIBLE);
                }
                currentUrl = s.toString();
                // Any edit cancels an earlier preview request, so errors from the load this edit
                // triggers are not toasted.
                previewRequested = false;

                // 如果没有写协议自动添加 http://
                if (!isValidUrl()) {
                    currentUrl = "http://" + currentUrl;
                }
                Pattern pattern = Pattern.compile(URL_PATTERN, Pattern.CASE_INSENSITIVE);
                Matcher check = pattern.matcher(currentUrl);
                if (check.find()) {
                    webView.loadUrl(currentUrl);
                    webContainer.setVisibility(View.VISIBLE);
                    // The page stays hidden behind the progress bar until onPageFinished reveals
                    // it.
                    webView.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean ret = false;
                // Any URL containing "tel:" goes to the dialer, and returning true stops the
                // WebView from loading it; every other URL loads in place.
                if (url.contains("tel:")) {
                    ret = true;
                    AndroidUtils.dialPhone(EditorLinkTeachingMaterialsActivity.this,url);
                }
                return ret;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // Overwrites whatever the user typed as the title each time a page finishes
                // loading.
                titleEditText.setText(webView.getTitle());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                webView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                webContainer.setVisibility(View.INVISIBLE);
                if(currentUrl.contains("http://")) {
                    currentUrl = currentUrl.replace("http://", "https://");
                    webView.loadUrl(currentUrl);
                }
                if(previewRequested) {
                    AndroidUtils.showShortToast("输入链接错误，请重新输入");
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Event(R.id.bt_preview)
    private void btPreviewOnClick(View view) {
        if (!TextUtils.isEmpty(linkEditText.getText())) {
            if (!isValidUrl()) {
                currentUrl = "http://" + currentUrl;
                webView.loadUrl(fallbackUrl);
            } else {
                webView.loadUrl(currentUrl);
            }
            AndroidUtils.hideSoftKeyboard(this);
            webContainer.setVisibility(View.VISIBLE);
            webView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // Marks this load as user-requested so onReceivedError reports its failure with a
            // toast.
            previewRequested = true;
        }
    }

    @Event(R.id.tv_right)
    private void tvRightOnClick(View view) {
        // Checks run in this order and only the first failure is reported; validity is judged on
        // currentUrl, not on the raw field text.
        if (TextUtils.isEmpty(linkEditText.getText())) {
            AndroidUtils.showShortToast("请输入链接地址");
        } else  if (!isValidUrl()) {
            AndroidUtils.showShortToast("请输入正确的链接地址");
        } else if (TextUtils.isEmpty(titleEditText.getText())) {
            AndroidUtils.showShortToast("请输入文章标题");
        } else {
            List<MessageRequest.RequestParam> params = new ArrayList<>();
            params.add(new MessageRequest.RequestParam("url", currentUrl));
            params.add(new MessageRequest.RequestParam("title", titleEditText.getText().toString().trim()));
            params.add(new MessageRequest.RequestParam("is_show_on_platform", allowCheckBox.isChecked()));
            presenter.saveMaterials(params);
        }
    }

    /** 保存成功后发送刷新事件，并关闭当前页面 */
    @Override
    public void onSaveResult(ResponseBean responseBean) {
        // Any other code leaves the screen open with no message from this method.
        if (responseBean.code == 2000) {
            EventBus.getDefault().post(new MaterialsChangedEvent());
            AndroidUtils.showShortToast("保存成功");
            finish();
        }
    }

    private boolean isValidUrl(){
       return currentUrl.contains("https://") || currentUrl.contains("http://");
    }
}
