package com.garrero.cys.cysapp.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 页面跳转Intent的创建。请求码以DO_WHAT存入Intent，BaseActivity读出为doWhat。
 */
public class IntentHelper {

    public static final String DO_WHAT = "DO_WHAT";

    private static final IntentHelper INSTANCE = new IntentHelper();

    private IntentHelper() {
    }

    public static IntentHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @param context 当前页面
     * @param target  目标页面
     * @param doWhat  请求码，目标页面据此决定显示内容
     */
    public Intent createIntent(Context context, Class<?> target, int doWhat) {
        return new Intent(context, target).putExtra(DO_WHAT, doWhat);
    }
}
