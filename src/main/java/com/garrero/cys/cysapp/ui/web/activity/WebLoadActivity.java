/*
 * Hosts a single web page in a WebView with a loading spinner and a title bar.
 * eventHandlingListener configures the view (script bridge, DOM storage, cache, client callbacks)
 * before loading the "URL" extra. The client then swaps the spinner for the page and copies the
 * page title into the bar, or hides the page and offers only an exit on error. Back presses walk
 * the page history before leaving, and closing with doWhat 4012 is announced on the default
 * EventBus.
 */
package com.garrero.cys.cysapp.ui.web.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.event.EventWrappers;
import com.garrero.cys.cysapp.utils.dialog.ColorDialog;
import com.garrero.cys.cysapp.utils.dialog.DialogFactory;
import com.victor.loading.rotate.RotateLoading;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

public class WebLoadActivity extends BaseActivity {
	@ViewInject(R.id.web_layout)
	private WebView webView;

	@ViewInject(R.id.rotateloading)
	private RotateLoading loadingView;

	private String pageTitle;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		managerActivity(this, R.layout.web_com_activity, false,
				"WebLoadActivity");

		setTranslucentStatus(R.color.colorOrange, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		switch (doWhat) {
		case 4012:
			// Subscribers elsewhere learn that the page was closed; every other doWhat value
			// closes without posting anything.
			EventBus.getDefault().post(new EventWrappers.WebPageClosedEvent());
			break;
		default:
			break;

		}
	}

	@Override
	public void eventHandlingListener() {
		// Setup must come first so the script bridge and the client callbacks are in place before
		// loadUrl runs below.
		setupWebView();
		pageTitle = webView.getTitle();
		url = intent.getStringExtra("URL");
		// Every listed case builds the same bar from pageTitle; only unlisted values get the fixed
		// "标题" title and a "确定" right button. The bar text is overwritten with the real page title
		// once onPageFinished fires.
		switch (doWhat) {
		case 4000:
			initTitle("", pageTitle, "", R.mipmap.back);
			break;
		case 4005:
			initTitle("", pageTitle, "", R.mipmap.back);
			break;
		case 4012:
			initTitle("", pageTitle, "", R.mipmap.back);
			break;
		case 9002:
			initTitle("", pageTitle, "", R.mipmap.back);
			break;
		case 9003:
			initTitle("", pageTitle, "", R.mipmap.back);
			break;
		case 9005:
			initTitle("", pageTitle, "", R.mipmap.back);
			break;
		case 9007:
			initTitle("", pageTitle, "", R.mipmap.back);
			break;
		default:
			initTitle("", "标题", "确定", R.mipmap.back);
			break;
		}

		// Without a URL nothing loads and the spinner is never started.
		if (url != null) {
			loadingView.start();
			webView.loadUrl(url);
		}
	}

	public void setupWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);// 水平不显示滚动条
		webView.setVerticalScrollBarEnabled(false);// 垂直不显示滚动条
		// Page script reaches WebAppInterface's annotated methods through the global name
		// "AppMethod".
		webView.addJavascriptInterface(new WebAppInterface(this), "AppMethod");
		webView.getSettings().setDefaultTextEncodingName("GBK");
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		// 开启DOM存储功能
		webView.getSettings().setDomStorageEnabled(true);
		// 1024 * 1024 * 8 gives 8,388,608 bytes (8 MB) of app cache, kept under the app's cache
		// directory set just below.
		webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);// 本地Cache的大小
		String appCachePath = getCacheDir().getAbsolutePath();
		// 缓存存放位置
		webView.getSettings().setAppCachePath(appCachePath);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		setupWebViewClient();
	}

	public void setupWebViewClient() {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps link navigation inside this WebView instead of handing it
				// to another app.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				webView.setVisibility(View.VISIBLE);
				loadingView.stop();
				WebLoadActivity.this.title.setText(webView.getTitle());

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// 错误页面
				webView.setVisibility(View.INVISIBLE);
				DialogFactory.showSingleButtonCallbackDialog(
						WebLoadActivity.this, "网页加载错误，请检查网络", "退出",
						new ColorDialog.PositiveListener() {
							@Override
							public void onClick(ColorDialog dialog) {
								finish();
							}
						});

			}
		});

	}

	/**
	 * 重写返回键的方法
	 */
	@Override
	public void backClick() {
		// Both the title-bar back button and the hardware back key step back through page history
		// first and leave only when there is no history left.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.backClick();

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) { // 表示按返回键
			webView.goBack(); // 后退
			handled = true; // 已处理
		} else
			handled = super.onKeyDown(keyCode, event);
		return handled;
	}

}
