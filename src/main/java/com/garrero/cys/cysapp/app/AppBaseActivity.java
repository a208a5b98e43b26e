/*
 * Runs every toolbox screen through one start-up path: BaseActivity's onCreate first, then xUtils
 * sets the layout, the title-bar views are found, the status bar is styled, and the presenter and
 * hooks follow. onDestroy releases the presenter before BaseActivity takes the screen off the
 * stack.
 */
package com.garrero.cys.cysapp.app;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;

import org.xutils.x;

/**
 * Base of the toolbox screens. The layout comes from the subclass's xUtils @ContentView and holds
 * the title bar of R.layout.app_title_bar (tv_back, tv_title, tv_right). The hooks run once in
 * onCreate in this order: createPresenter, initView, initViews, initListener, setListeners,
 * initData, loadData.
 */
public abstract class AppBaseActivity extends BaseActivity {

    private BasePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before applyStatusBar, which reads the first child of the content frame; with
        // no layout set, that child is missing.
        x.view().inject(this);
        back = (TextView) findViewById(R.id.tv_back);
        title = (TextView) findViewById(R.id.tv_title);
        right = (TextView) findViewById(R.id.tv_right);
        // A layout without the title bar gives null here, and title and right are null as well, so
        // subclasses must check them before use.
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backClick();
                }
            });
        }
        applyStatusBar();
        // Kept only for the onDestroy call below; the field is private, so a subclass holds its
        // own reference.
        presenter = createPresenter();
        initView();
        initViews();
        initListener();
        setListeners();
        initData();
        loadData();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * 创建本页面的Presenter，可返回null
     */
    protected abstract BasePresenter createPresenter();

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initListener() {
    }

    protected void setListeners() {
    }

    protected void initData() {
    }

    protected void loadData() {
    }
}
