/*
 * Shows one teaching material as a web page and lets the doctor collect it, uncollect it or open
 * the share screen. loadData reads the ContentEntity that TeachingDatabaseListActivity put in the
 * intent. It sets the collect button from the entity's isOwner and isCollect flags, then loads a
 * detail URL built from the material id and the current doctor's id. The WebViewClient swaps
 * progress bar and page visibility while loading, sends tel: links to the dialer and offers to
 * leave on errors. Collect clicks go through the presenter. Its success callbacks flip the
 * in-memory isCollect flag, restyle the button, update a counter in the page by JavaScript and
 * post MaterialsChangedEvent.
 */
package com.garrero.cys.cysapp.ui.toolbox.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.event.MaterialsChangedEvent;
import com.garrero.cys.cysapp.app.CysApplication;
import com.garrero.cys.cysapp.app.AppBaseActivity;
import com.garrero.cys.cysapp.ui.web.activity.WebAppInterface;
import com.garrero.cys.cysapp.app.BasePresenter;
import org.greenrobot.eventbus.EventBus;
import com.garrero.cys.cysapp.model.remote.api.ApiUrls;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.doctor.TeachingDatabaseListBean;
import com.garrero.cys.cysapp.ui.toolbox.presenter.TeachingDatabaseDetailsPresenter;
import com.garrero.cys.cysapp.ui.toolbox.view.TeachingDatabaseDetailsView;
import com.garrero.cys.cysapp.utils.AndroidUtils;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.utils.dialog.ColorDialog;
import com.garrero.cys.cysapp.utils.dialog.DialogFactory;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 患教资料详情 Activity
 */

@ContentView(R.layout.activity_teaching_database_details_layout)
public class TeachingDatabaseDetailsWebActivity extends AppBaseActivity implements TeachingDatabaseDetailsView {
    //=====================================常量===========================================
    private static final String CONTENT_KEY="teaching_database_list_bean";
    /**
     * Must equal ARTICLE_ID_KEY in ShareTeachingMaterialsActivity, which reads the id back under
     * this string.
     */
    private static final String ARTICLE_ID_KEY="articleId";
    // =====================================Url=============================================
    private String url;
    // =====================================View===========================================
    @ViewInject(R.id.wv_detail)
    private WebView webView;
    @ViewInject(R.id.bt_collection)
    private Button collectButton;
    @ViewInject(R.id.pb_loading)
    private ProgressBar progressBar;

    // =====================================数据===========================================
    private TeachingDatabaseListBean.ResultEntity.ContentEntity content;
    // =====================================Presenter======================================
    private TeachingDatabaseDetailsPresenter presenter;

    //=====================================第一次执行的重写方法=============================
    //创建 Presenter
    @Override
    protected BasePresenter createPresenter() {
        // Delegates so that the typed presenter field used by the collect clicks is set as well as
        // returned.
        return createDetailsPresenter();
    }
    protected TeachingDatabaseDetailsPresenter createDetailsPresenter(){
        presenter=new TeachingDatabaseDetailsPresenter(this);
        return presenter;
    }

    // 初始化View
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void initViews() {
        title.setText("患者资料详情");
        right.setText("分享");
        WebSettings settings = webView.getSettings();

        // Exposes a WebAppInterface bound to this activity to page scripts under the name
        // "AppMethod". JavaScript is enabled a few lines below so the page can call it.
        webView.addJavascriptInterface(new JavascriptBridge(),"AppMethod");
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // With a wide viewport and overview mode, the page is laid out at its own width and zoomed
        // out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        // The app cache lives in this app's private cache directory. The path is set before the
        // cache is enabled.
        settings.setAppCachePath(getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // setMixedContentMode exists only from API 21; older versions keep their default handling
        // of HTTP content on HTTPS pages. No HTTP content on a page that has the JS bridge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }
    // 设置监听事件
    @Override
    protected void setListeners() {
        // 设置WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            //电话链接打开拨号界面
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,String urls){
                // Starts as false, so a URL that neither branch claims is loaded by the WebView
                // itself.
                boolean bol=false;
                // Any URL containing "tel:" anywhere opens the dialer and is not loaded; a page that
                // is not the server's own opens in the browser; the WebView loads the rest itself.
                if(urls.contains("tel:")){
                    Uri uri=Uri.parse(urls);
                    Intent intent=new Intent(Intent.ACTION_DIAL,uri);
                    startActivity(intent);
                    bol=true;
                } else {
                    // Whatever openOutside returns is passed back to the WebView: true means the
                    // URL was handled outside, and false lets the WebView load it.
                    bol=IntentHelper.getInstance().openOutside(TeachingDatabaseDetailsWebActivity.this, urls);
                }
                return bol;
            }
            //页面加载结束
            @Override
            public void onPageFinished(WebView view,String url){
                super.onPageFinished(view,url);
                // Once loading ends, the page replaces the spinner that onPageStarted showed.
                progressBar.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }
            //页面开始加载
            @Override
            public void onPageStarted(WebView view,String url,Bitmap facicon){
                super.onPageStarted(view,url,facicon);
                progressBar.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE hides the half-drawn page while still keeping its
                // place in the layout.
                view.setVisibility(View.INVISIBLE);
            }
            //加载页面错误
            @Override
            public void onReceivedError(WebView view,int errorCode,String description,String failingUrl){
                super.onReceivedError(view,errorCode,description,failingUrl);
                progressBar.setVisibility(View.GONE);
                // The dialog's only button closes this screen, so a failed load leaves the user no
                // way to retry here.
                DialogFactory.showSingleButtonCallbackDialog(TeachingDatabaseDetailsWebActivity.this, "网页加载错误，请检查网络", "退出",
                        new ColorDialog.PositiveListener() {
                            @Override
                            public void onClick(ColorDialog dialog) {
                                finish();
                            }
                        });
            }
        });
    }

    //加载数据
    @Override
    protected void loadData() {
        // Precondition: the intent carries the entity under CONTENT_KEY. Later clicks and
        // callbacks keep reading and mutating this same object.
        content = (TeachingDatabaseListBean.ResultEntity.ContentEntity) getIntent().getSerializableExtra(CONTENT_KEY);
        // Owners get no collect button, so collect and cancel are only reachable for other
        // doctors' materials.
        if (content.isOwner) {
            collectButton.setVisibility(View.GONE);
        } else {
            if (content.isCollect) {
                // This text and colour pair is the same one onCollectSuccess applies, so both
                // paths render the collected state alike.
                collectButton.setText("取消收藏");
                collectButton.setBackgroundColor(Color.parseColor("#f26d60"));
            } else {
                collectButton.setText("收藏");
                collectButton.setBackgroundResource(R.color.color_cheng);
            }
        }
        // The URL combines the material id with the logged-in doctor's id. It is kept in the url
        // field.
        url = ApiUrls.getTeachingMaterialDetailUrl(content.id, CysApplication.getDoctorInfo().getId());
        Log.d("TeachingDatabaseDetails",url);
        webView.loadUrl(url);
    }

    //=====================================给页面控件添加的一些事件，包括点击事件、回调事件等=========
    // 分享页面
    @Event(R.id.tv_right)
    private void rightOnClick(View view){
        Intent intent=new Intent(TeachingDatabaseDetailsWebActivity.this,ShareTeachingMaterialsActivity.class);
        // Only the id is passed; the share screen fetches its own title, text and icon through its
        // presenter.
        intent.putExtra(ARTICLE_ID_KEY,content.id);
        startActivity(intent);
    }
    //=====================================继承类 ==========================================
    private class JavascriptBridge extends WebAppInterface {
        /**
         * Hands the enclosing activity to WebAppInterface; the instance is registered on the
         * WebView as "AppMethod" in initViews.
         */
        JavascriptBridge() {
            super(TeachingDatabaseDetailsWebActivity.this);
        }
    }

    //=====================================私有方法==========================================
    // 点击收藏按钮
    @Event(R.id.bt_collection)
    private void btCollection(View view) {
        // The choice follows the local isCollect flag. Only success callbacks flip that flag, so
        // after a failure the next tap sends the same request again.
        if (content.isCollect) {
            presenter.cancelCollect(content.id);
        } else {
            presenter.collect(content.id);
        }
    }

    //===========================实现接口中的方法====================================================
    @Override
    public void onCollectSuccess(ResponseBean result) {
        AndroidUtils.showShortToast("收藏成功");
        // Updating the in-memory entity keeps the next tap of the button choosing cancelCollect.
        content.isCollect = true;
        collectButton.setText("取消收藏");
        collectButton.setBackgroundColor(Color.parseColor("#f26d60"));
        // Calls the page's increaseCollection function so the counter shown in the page changes
        // without a reload.
        webView.loadUrl("javascript:increaseCollection()");
        // Lets screens that listen for MaterialsChangedEvent reload their data.
        EventBus.getDefault().post(new MaterialsChangedEvent());
    }
    /**
     * On failure nothing changes: the flag, the button and the page stay as they were.
     */
    @Override
    public void onCollectError(Throwable error, boolean networkError) {
    }

    @Override
    public void onCancelCollectSuccess(ResponseBean result) {
        AndroidUtils.showShortToast("取消收藏成功");
        // This mirrors onCollectSuccess: the flag, button style and page counter all return to the
        // uncollected state, and the same change event is posted.
        content.isCollect=false;
        collectButton.setText("收藏");
        collectButton.setBackgroundResource(R.color.color_cheng);
        webView.loadUrl("javascript:reduceCollection()");
        EventBus.getDefault().post(new MaterialsChangedEvent());
    }

    @Override
    public void onCancelCollectError(Throwable error, boolean networkError) {
    }
}
