/*
 * Wraps a PopupWindow that drops down below an anchor view and dims the hosting activity while it
 * is shown. The constructor only stores the views, so createPopup must run first; until then
 * togglePopup does nothing to the window. Showing sets the window alpha to 0.5 and the dismiss
 * listener sets it back to 1, so the context must be an Activity.
 */
package com.garrero.cys.cysapp.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;

import com.garrero.cys.cysapp.R;

/**
 * 封装了popupWindow常用设置，使其更加容易被使用
 */
public class PopupHelper {

    public Context context;
    public View contentView; // 弹窗中的视图
    public View anchorView; // 弹窗依附的视图
    public PopupWindow popupWindow; // 弹窗

    public PopupHelper(Context context, View view, View rootView) {
        this.context = context;
        this.contentView = view;
        this.anchorView = rootView;
    }

    // 初始化弹窗样式等
    @SuppressLint("InlinedApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void createPopup() {
        popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 设置弹窗出现、消失动画
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // 使其聚集
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        // 设置透明背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        
        // 弹窗消失时恢复透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, including outside touches, so the dim is undone
                // whichever way the popup closes.
                setBackgroundAlpha(1f);
            }
        });
    }

    // 切换弹窗的显示/消失
    public void togglePopup() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                // 在指定view的下面弹出弹窗
                popupWindow.showAsDropDown(anchorView);
                // 设置透明度
                setBackgroundAlpha(0.5f);
            }
        }
    }

    // 弹窗消失
    public void dismissPopup() {
        // Alpha is reset first, so the activity is undimmed even if the popup was never created or
        // is already hidden.
        setBackgroundAlpha(1f);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    // 设置activity的透明度
    public void setBackgroundAlpha(float alpha) {
        LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }
}
