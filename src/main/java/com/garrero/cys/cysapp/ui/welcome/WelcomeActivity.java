/*
 * Launch screen that starts the push service, then either hands control to an update check driven
 * by online config or, after a short delay, routes to login or the main screen. jumpRunnable holds
 * the routing and is shared by both paths: startAppFlow posts it after 500 ms when no update check
 * runs, and the update listener posts it when no update is offered. onDestroy unregisters every
 * update and config listener, dismisses the progress hud and removes jumpRunnable, so nothing
 * fires after the screen is gone.
 */
package com.garrero.cys.cysapp.ui.welcome;

import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.android.pushservice.PushManager;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.app.CysApplication;
import com.garrero.cys.cysapp.baidupush.PushLog;
import com.garrero.cys.cysapp.data.DoctorInfoDao;
import com.garrero.cys.cysapp.model.helper.DoctorApiImpl;
import com.garrero.cys.cysapp.model.bean.doctor.response.DoctorDetails;
import com.garrero.cys.cysapp.model.net.ResultCallback;
import com.garrero.cys.cysapp.ui.MainFragmentActivity;
import com.garrero.cys.cysapp.ui.registerlogin.activity.LoginActivity;
import com.garrero.cys.cysapp.utils.AndroidUtils;
import com.garrero.cys.cysapp.utils.CysPreferences;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.onlineconfig.UmengOnlineConfigureListener;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class WelcomeActivity extends BaseActivity {
	/** jump Runnable */
	private Runnable jumpRunnable;
	private DoctorApiImpl doctorRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		managerActivity(this, R.layout.welcome_main_activity, true,
				"WelcomeActivity");

		startAppFlow();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		UmengUpdateAgent.setUpdateListener(null);

		UmengUpdateAgent.setDialogListener(null);
		UmengUpdateAgent.setDownloadListener(null);
		OnlineConfigAgent.getInstance().removeOnlineConfigListener();
		ProgressHudHelper.dismiss();

		x.task().removeCallbacks(jumpRunnable);
	}

	@Override
	protected int setStatusBarColor() {
		return R.color.colorTransparent;
	}

	@Override
	protected boolean setFitsSystemWindows() {

		return false;
	}

	private void startAppFlow() {

		jumpRunnable = new Runnable() {
			@Override
			public void run() {
				// 未登录时进入登录页

				if ("".equals(CysPreferences.getLoginState())) {
					CysApplication.setUserToken("");
					startActivity(IntentHelper.getInstance().createIntent(
							WelcomeActivity.this,
							LoginActivity.class,
							1002));

				} else {
					// 根据已有的状态来直接进入app
					// 跳转至主页
					startActivity(IntentHelper.getInstance().createIntent(WelcomeActivity.this,
							MainFragmentActivity.class, 0));
				}
				finish();
			}
		};

		// 启动百度推送服务
		PushManager.startWork(getApplicationContext(),
				0,
				PushLog.getConfigValue(this, "api_key"));

		if (!checkOnlineConfig()) {
			// Doctor details are fetched only for a non-empty login state, and the 500 ms jump is
			// scheduled alongside without waiting for them.
			if(!"".equals(CysPreferences.getLoginState())) {
				// 拉取医生信息
				fetchDoctorDetails();
			}

			x.task().postDelayed(jumpRunnable, 500L);

		}
	}

	@Override
	public void eventHandlingListener() {

	}

	/**
	 * 加载 app 启动配制与更新
	 * 
	 * @return 返回是否正在启动检查更新
	 * @see setupUpdateIfEnabled
	 */
	private boolean checkOnlineConfig() {
		// The decision at the end uses getConfigParams with the current version code as the key;
		// for version code 12 the key is "12".
		OnlineConfigAgent.getInstance().updateOnlineConfig(this);

		OnlineConfigAgent.getInstance().setDebugMode(false);
		UmengOnlineConfigureListener listener = new UmengOnlineConfigureListener() {
			@Override
			public void onDataReceived(JSONObject data) {
				try {
					data.getString(String.valueOf(AndroidUtils
							.getVersionCode()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		OnlineConfigAgent.getInstance().setOnlineConfigListener(listener);
		// 检测当前版本下是否要更新
		return setupUpdateIfEnabled(OnlineConfigAgent.getInstance()
				.getConfigParams(this,
						String.valueOf(AndroidUtils.getVersionCode())));
	}

	/**
	 * 加载 app 启动配制与更新
	 * 
	 * @param update
	 *            参数返回值
	 * @return 返回是否正在启动检查更新
	 */
	private boolean setupUpdateIfEnabled(String update) {
		// 云端参数等于 "T" 开启检测 app 更新
		boolean update_flag = false;
		if (update != null) {
			// Only the exact value "T" starts the check; null or any other value returns false,
			// and startAppFlow then schedules the normal jump. With "T", true is returned, so
			// startAppFlow skips both the doctor fetch and the delayed jump, and routing waits on
			// the update listener.
			if ("T".equals(update)) {
				update_flag = true;
				UmengUpdateAgent.setUpdateOnlyWifi(false);
				UmengUpdateAgent.setDeltaUpdate(false);
				UmengUpdateAgent.forceUpdate(this);
				UmengUpdateAgent.update(this);
				UmengUpdateAgent.setUpdateAutoPopup(false);
				UmengUpdateAgent
						.setUpdateListener(new UmengUpdateListener() {
							@Override
							public void onUpdateReturned(int updateStatus,
									UpdateResponse updateInfo) {
								// Status 0 shows the update dialog instead of routing; every other
								// status posts jumpRunnable so the app continues.
								switch (updateStatus) {
								case 0: // has update
									UmengUpdateAgent.showUpdateDialog(
											WelcomeActivity.this, updateInfo);
									break;
								default: // no update, or the check could not be made
									x.task().post(jumpRunnable);
									break;
								}
							}
						});

				UmengUpdateAgent
						.setDialogListener(new UmengDialogButtonListener() {
							@Override
							public void onClick(int status) {
								// Button status 5 keeps this screen up with a hud asking for the
								// update; any other button shows a toast that the update is
								// required and finishes without routing.
								switch (status) {
								case 5:
									ProgressHudHelper.show(
											WelcomeActivity.this, "请更新软件");
									break;
								default:
									Toast.makeText(
											WelcomeActivity.this,
											"非常抱歉，您需要更新应用才能继续使用",
											Toast.LENGTH_SHORT).show();
									finish();
									break;
								}
							}
						});
				UmengUpdateAgent
						.setDownloadListener(new UmengDownloadListener() {
							@Override
							public void OnDownloadStart() {
								ProgressHudHelper.show(WelcomeActivity.this,
										"软件下载中，请稍等");
							}

							@Override
							public void OnDownloadUpdate(int progress) {

							}

							@Override
							public void OnDownloadEnd(int result, String file) {
								// When the download ends the hud shows the update prompt, and the
								// user stays on this screen.
								ProgressHudHelper.show(WelcomeActivity.this,
										"请更新软件");
							}
						});
			}
		}
		return update_flag;
	}

	private void fetchDoctorDetails() {
		doctorRequest = new DoctorApiImpl();
		doctorRequest.getDoctorDetails(this,
				new ResultCallback<DoctorDetails>() {
					@Override
					public void onSuccess(DoctorDetails result) {
						// Only a 2000 code stores the result: the ids go to preferences, and the
						// full record goes to CysApplication and DoctorInfoDao.
						if (result.code == 2000) {
							CysPreferences.setDoctorId(result.result
									.getId());
							CysPreferences.setUserId(result.result
									.getUser_id());
							CysApplication.setDoctorInfo(result.result);
							DoctorInfoDao.saveDoctorInfo(result.result);
						}

					}

					@Override
					public void onFailure(VolleyError exception) {
					}
				});
	}
}
