/*
 * Shows short toasts. showToast must be called on the UI thread, while postToast hands the toast
 * to mainHandler, which is bound to the looper of whichever thread first loads this class.
 */
package com.garrero.cys.cysapp.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtils {

	private static Handler mainHandler = new Handler();
	
	public static void showToast(Context context, String content) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}
	
	/*非UI线程中处理吐司提醒用户*/
	public static void postToast(final Context context, final String content) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
