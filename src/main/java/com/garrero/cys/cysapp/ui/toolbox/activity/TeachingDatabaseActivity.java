/*
 * Shows the teaching material categories and opens the material list for the category tapped.
 * loadData asks the presenter for the categories. showTeachingDatabase hands them to the adapter
 * and swaps the progress bar for the list. showError makes the same swap without touching the
 * adapter's data. A tap passes the category's name and sickCategoryId to
 * TeachingDatabaseListActivity under keys that screen reads back.
 */
package com.garrero.cys.cysapp.ui.toolbox.activity;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ProgressBar;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.AppBaseActivity;
import com.garrero.cys.cysapp.app.BasePresenter;
import com.garrero.cys.cysapp.app.ItemListeners;
import com.garrero.cys.cysapp.model.bean.doctor.TeachingDatabaseBean;
import com.garrero.cys.cysapp.ui.toolbox.presenter.TeachingDatabasePresenter;
import com.garrero.cys.cysapp.ui.toolbox.adapter.TeachingDatabaseAdapter;
import com.garrero.cys.cysapp.ui.toolbox.view.TeachingDatabaseView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 资料库 Activity
 */

@ContentView(R.layout.activity_teaching_database_layout)
public class TeachingDatabaseActivity extends AppBaseActivity implements TeachingDatabaseView {
    /**
     * These keys must match TITLE_KEY and SICKCATEGORY_ID_KEY in TeachingDatabaseListActivity,
     * which reads the extras under the same strings.
     */
    private static final String TITLE_KEY="title";
    private static final String SICKCATEGORY_ID_KEY="sickcategory_id";

    // View
    @ViewInject(R.id.rv_teaching_database)
    private XRecyclerView listView;
    @ViewInject(R.id.pb_loading)
    private ProgressBar progressBar;

    // Presenter
    @ViewInject(R.id.bt_teaching_database)
    private TeachingDatabasePresenter presenter;
    // Adapter
    private TeachingDatabaseAdapter adapter;

    // ======================================第一次执行重写的方法=====================================
    // 创建 Presenter
    @Override
    protected BasePresenter createPresenter() {
        // Delegates so that the typed presenter field used by loadData is set as well as returned.
        return createDatabasePresenter();
    }
    protected TeachingDatabasePresenter createDatabasePresenter(){
        presenter=new TeachingDatabasePresenter(this);
        return presenter;
    }

    // 初始化View
    @Override
    protected void initViews() {
        title.setText("患教资料库");

        // The adapter is created here because setListeners dereferences it, so initViews has to
        // run before setListeners.
        adapter=new TeachingDatabaseAdapter();
        LinearLayoutManager manager=new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(manager);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setRefreshProgressStyle(22);
        listView.setLoadingMoreProgressStyle(0);
        listView.setArrowImageView(R.drawable.iconfont_downgrey);
        listView.setAdapter(adapter);

        // Paging and pull-to-refresh are both off, so the categories are only fetched by loadData.
        listView.setLoadingMoreEnabled(false);
        listView.setPullRefreshEnabled(false);
    }
    // 设置监听事件
    @Override
    protected void setListeners() {
        adapter.setOnItemActionListener(new ItemListeners.ItemActionListener<TeachingDatabaseBean.ResultEntity.ContentEntity>() {
            @Override
            public void onItemClick(View view, int position, TeachingDatabaseBean.ResultEntity.ContentEntity contentEntity) {
                Intent intent=new Intent();
                // The category name becomes the title of the list screen, and the id selects which
                // materials it requests.
                intent.putExtra(TITLE_KEY,contentEntity.name);
                intent.putExtra(SICKCATEGORY_ID_KEY,contentEntity.sickCategoryId);
                intent.setClass(TeachingDatabaseActivity.this,TeachingDatabaseListActivity.class);
                startActivity(intent);
            }
            @Override
            public boolean onItemLongClick(View view, int position, TeachingDatabaseBean.ResultEntity.ContentEntity item) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
    }

    // ======================================加载数据=================================================
    // 加载数据
    @Override
    protected void loadData() {
        presenter.loadTeachingDatabase();
    }

    // ===========================实现接口中的方法====================================================
    // 显示资料分类列表
    @Override
    public void showTeachingDatabase(List<TeachingDatabaseBean.ResultEntity.ContentEntity> content) {
        // Replaces whatever the adapter held with the new category list.
        adapter.setData(content);
        listView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }
    // 加载失败
    @Override
    public void showError(Throwable error,boolean networkError) {
        // On failure the list is still made visible, so it shows whatever the adapter already
        // held, which is nothing on first load. The error is not shown to the user.
        listView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }
}
