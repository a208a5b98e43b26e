/*
 * Base fragment that runs a fixed setup sequence over the fragment lifecycle: onCreateView makes
 * the optional presenter, inflates and injects the layout through xUtils and calls initView;
 * onViewCreated calls initData; onActivityCreated calls initListener then initListeners. onDestroy
 * hands teardown to the presenter when one was created.
 */
package com.garrero.cys.cysapp.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

public abstract class BaseFragment extends Fragment {

    protected View rootView;//Layout布局

    /**
     * Simple class name of the concrete subclass, so a subclass named HomeFragment gets
     * "HomeFragment".
     */
    protected String tag = this.getClass().getSimpleName();

    private BasePresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is created before injection and initView, so subclass setup can already
        // use it.
        presenter = createPresenter();
        rootView = x.view().inject(this, inflater, container);

        initView();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListener();
        initListeners();
    }

    @Override
    public void onDestroy() {
        // Null when createPresenter is not overridden, hence the check.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * 创建本页面的Presenter，默认无
     */
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * 初始化View
     *
     */
    protected abstract void initView();

    /**
     * 初始化数据
     *
     */
    protected abstract void initData();

    /**
     * 初始化事件处理
     *
     */
    protected void initListener() {
    }

    /**
     * 初始化事件处理（另一命名，在initListener之后调用）
     */
    protected void initListeners() {
    }
}
