/*
 * Shows a web page in a WebView, taking its title and address from the launching intent's "TITLE"
 * and "URL" extras. eventHandlingListener configures the view and its client before the first
 * load. A spinner runs until the page finishes, and a load error hides the page and offers only an
 * exit dialog. Back walks the web history before leaving the activity.
 */
package com.garrero.cys.cysapp.ui.myclinic.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.ui.MainFragmentActivity;
import com.garrero.cys.cysapp.ui.web.activity.WebAppInterface;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.utils.dialog.ColorDialog;
import com.garrero.cys.cysapp.utils.dialog.DialogFactory;
import com.victor.loading.rotate.RotateLoading;

import org.xutils.view.annotation.ViewInject;

public class MeetConsulationWebActivity extends BaseActivity {
	@ViewInject(R.id.web_layout)
	private WebView webView;
	@ViewInject(R.id.rotateloading)
	private RotateLoading loadingView;

	private String title;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		managerActivity(this, R.layout.web_com_activity, false,
				MeetConsulationWebActivity.class.getSimpleName());
		setTranslucentStatus(R.color.colorOrange, true);

	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void eventHandlingListener() {
		// Settings and the client are installed first so that they already apply to the load
		// started below.
		initWebView();
		title = intent.getStringExtra("TITLE");
		url = intent.getStringExtra("URL");
		initTitle("",title,"", R.mipmap.back);
		// Without a "URL" extra nothing loads and the spinner never starts, so only the title bar
		// is shown.
		if (url != null) {
			loadingView.start();
			webView.loadUrl(url);
		}

	}

	public void initWebView() {
		webView.getSettings().setJavaScriptEnabled(true);// 设置可以使用js脚本
		webView.setHorizontalScrollBarEnabled(false);// 水平不显示
		webView.setVerticalScrollBarEnabled(false); // 垂直不显示
		// Pages can reach a JavaScript object named "AppMethod", backed by a WebAppInterface bound
		// to this activity.
		webView.addJavascriptInterface(new WebAppInterface(this), "AppMethod");
		webView.getSettings().setDefaultTextEncodingName("GBK");
		webView.getSettings().setUseWideViewPort(true);// 设置加载进来的页面自适应手机屏幕
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setDomStorageEnabled(true); // 开启 DOM storage API
															// 功能
		String cacheDirPath = getCacheDir().getAbsolutePath();

		// 设置 Application Caches 缓存目录
		webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
		webView.getSettings().setAppCachePath(cacheDirPath);
		webView.getSettings().setAllowFileAccess(true);// 可以读取文件缓存(manifest生效)
		// 开启 Application Caches 功能
		webView.getSettings().setAppCacheEnabled(true);
		if (Build.VERSION.SDK_INT >= 21) {
			// 不加载混合内容：HTTP 脚本不得进入带 JS 桥的页面
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}

		initWebViewClient();
	}

	public void initWebViewClient() {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation inside the page goes through IntentHelper; returning true stops
				// the WebView from loading the address, and returning false lets it load in place.
				return IntentHelper.getInstance().openOutside(MeetConsulationWebActivity.this, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The page is made visible again here because an earlier error may have hidden it.
				webView.setVisibility(View.VISIBLE);
				loadingView.stop();

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

				// Hides any partly loaded content; the dialog's single button finishes the
				// activity, so the user cannot retry from here.
				webView.setVisibility(View.INVISIBLE);

				DialogFactory.showSingleButtonCallbackDialog(MeetConsulationWebActivity.this, "网页加载错误，请检查网络", "退出",
						new ColorDialog.PositiveListener() {

							@Override
							public void onClick(ColorDialog dialog) {
								finish();
							}
						});
			}
		});

	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {

			// When the launching intent's "baidupush" extra equals 10003, MainFragmentActivity is
			// started before this activity closes; any other value, or none (default -1), just
			// closes.
			if (intent.getIntExtra("baidupush", -1) == 10003) {
				startActivity(new Intent(MeetConsulationWebActivity.this, MainFragmentActivity.class));
			}
			super.onBackPressed();
		}
	}
}
