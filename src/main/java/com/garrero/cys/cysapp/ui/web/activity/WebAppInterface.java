/*
 * Bridges page script to native screens. WebLoadActivity registers an instance under the name
 * "AppMethod", so a page can call the annotated methods to open the photo preview or the picture
 * selector, each launched through the stored context.
 */
package com.garrero.cys.cysapp.ui.web.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garrero.cys.cysapp.model.bean.verifyuser.entity.UploadImageResult;
import com.garrero.cys.cysapp.ui.consultation.im.activity.PhotoActivity;
import com.garrero.cys.cysapp.ui.other.selectpic.activity.SelectPicActivity;

public class WebAppInterface {
	public Context context;

	/**
	 * Instantiate the interface and set the context
	 */
	public WebAppInterface(Context context) {
		this.context = context;
	}

	public UploadImageResult createUploadResult(String json) {
		return new UploadImageResult();
	}

	/**
	 * 打开照片预览
	 * 
	 * @param path
	 *            照片地址
	 * 
	 */
	@android.webkit.JavascriptInterface
	public void openPhotoPreview(String path) {

		// The same path goes out twice, parsed into a Uri under "photo" and as the raw string
		// under "thumbnail", so PhotoActivity receives both forms.
		context.startActivity(new Intent(context, PhotoActivity.class)
				.putExtra("photo", Uri.parse(path))
				.putExtra("thumbnail", path));
	}

	/**
	 * 打开图片选择器
	 */
	@android.webkit.JavascriptInterface
	public void openPicSelector() {

		context.startActivity(new Intent(context, SelectPicActivity.class));
	}

	/**
	 * 空实现，供页面脚本调用
	 */
	@android.webkit.JavascriptInterface
	public void invokeNoop() {

	}

	@android.webkit.JavascriptInterface
	public void invokeNoopAlt() {

	}
}
