/*
 * Base LinearLayout whose every constructor chains to the three-argument one, which runs initView,
 * initLayout, xUtils view injection, initData and initListeners in that order.
 */
package com.garrero.cys.cysapp.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import org.xutils.x;

public abstract class BaseView extends LinearLayout {

    public BaseView(Context context) {
        this(context, null);
    }

    public BaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // These hooks run inside the superclass constructor, before the subclass's own field
        // initializers, so a subclass field assigned in its declaration is still unset here.
        initView();
        initLayout();
        x.view().inject(this);
        initData();
        initListeners();
    }

    /**
     * 初始化View
     */
    protected void initView() {
    }

    /**
     * 加载布局（另一命名，在initView之后、注入之前调用）
     */
    protected void initLayout() {
    }

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    /**
     * 初始化事件（另一命名，在initData之后调用）
     */
    protected void initListeners() {
    }

}
