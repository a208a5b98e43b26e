/*
 * Lists the teaching materials of one category, with pull-to-refresh and paging, and reloads the
 * first page whenever MaterialsChangedEvent arrives. pageIndex tracks the last page requested.
 * Refresh, first load and the event reset it to 0 and call refreshList. Load-more increments it
 * before calling loadMoreList, and a load-more error steps it back. Results return through
 * showRefreshList, which replaces the adapter data, and showMoreList, which appends to it. A tap
 * sends the whole ContentEntity to TeachingDatabaseDetailsWebActivity.
 */
package com.garrero.cys.cysapp.ui.toolbox.activity;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ProgressBar;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.event.MaterialsChangedEvent;
import com.garrero.cys.cysapp.app.AppBaseActivity;
import com.garrero.cys.cysapp.app.BasePresenter;
import org.greenrobot.eventbus.EventBus;
import com.garrero.cys.cysapp.app.ItemListeners;
import com.garrero.cys.cysapp.model.bean.doctor.TeachingDatabaseListBean;
import com.garrero.cys.cysapp.ui.toolbox.presenter.TeachingDatabaseListPresenter;
import com.garrero.cys.cysapp.ui.toolbox.adapter.TeachingDatabaseListAdapter;
import com.garrero.cys.cysapp.ui.toolbox.view.TeachingDatabaseListView;
import com.garrero.cys.cysapp.utils.AndroidUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 患教资料列表 Activity
 */

@ContentView(R.layout.activity_teaching_database_list_layout)
public class TeachingDatabaseListActivity extends AppBaseActivity implements TeachingDatabaseListView {
    /**
     * Must match the keys used by TeachingDatabaseActivity and TeachingDatabaseDetailsWebActivity,
     * which write or read these extras under the same strings.
     */
    private static final String TITLE_KEY="title";
    private static final String SICKCATEGORY_ID_KEY="sickcategory_id";
    private static final String CONTENT_KEY="teaching_database_list_bean";

    // View
    @ViewInject(R.id.rv_teaching_database)
    private XRecyclerView listView;
    @ViewInject(R.id.pb_loading)
    private ProgressBar progressBar;

    // Presenter
    @ViewInject(R.id.bt_teaching_database)
    private TeachingDatabaseListPresenter presenter;
    // Adapter
    private TeachingDatabaseListAdapter adapter;

    // Sick_category_ID
    private String sickCategoryId;
    /**
     * Zero-based index of the last page requested. For example, after two successful load-mores it
     * is 2, and the next request asks for page 3.
     */
    private int pageIndex=0;
    /**
     * The same 20 is sent with every refresh and load-more request.
     */
    private int pageSize=20;

    // ======================================第一次执行重写的方法=====================================
    // 创建 Presenter
    @Override
    protected BasePresenter createPresenter() {
        // Delegates so that the typed presenter field used for paging is set as well as returned.
        return createListPresenter();
    }
    protected TeachingDatabaseListPresenter createListPresenter(){
        presenter=new TeachingDatabaseListPresenter(this);
        return presenter;
    }

    // 初始化View
    @Override
    protected void initViews() {
        // Registered here and unregistered in onDestroy, so MaterialsChangedEvent reaches this screen
        // only while it exists.
        EventBus.getDefault().register(this);
        // The title is the category name that TeachingDatabaseActivity passed in.
        title.setText(getIntent().getStringExtra(TITLE_KEY));

        adapter=new TeachingDatabaseListAdapter();
        LinearLayoutManager manager=new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(manager);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setRefreshProgressStyle(22);
        listView.setLoadingMoreProgressStyle(0);
        listView.setArrowImageView(R.drawable.iconfont_downgrey);
        listView.setAdapter(adapter);

        // Read once and reused by every request. If the extra is absent, null is passed to the
        // presenter as it is.
        sickCategoryId=getIntent().getStringExtra(SICKCATEGORY_ID_KEY);
    }
    // 设置监听事件
    @Override
    protected void setListeners() {
        // 下拉刷新和加载更多
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh starts again from page 0, and its result replaces the list.
                pageIndex=0;
                presenter.refreshList(sickCategoryId,pageIndex,pageSize);
            }

            @Override
            public void onLoadMore() {
                // The index is incremented before the request. For example, it goes from 0 to 1 to
                // fetch the second page of 20.
                pageIndex++;
                presenter.loadMoreList(sickCategoryId,pageIndex,pageSize);
            }
        });

        // Adapter监听事件
        adapter.setOnItemActionListener(new ItemListeners.ItemActionListener<TeachingDatabaseListBean.ResultEntity.ContentEntity>() {
            @Override
            public void onItemClick(View view, int position, TeachingDatabaseListBean.ResultEntity.ContentEntity contentEntity) {
                Intent intent=new Intent(TeachingDatabaseListActivity.this,TeachingDatabaseDetailsWebActivity.class);
                // Sent as a Serializable extra, which the details screen reads back with
                // getSerializableExtra under the same key.
                intent.putExtra(CONTENT_KEY,contentEntity);
                startActivity(intent);
            }
            @Override
            public boolean onItemLongClick(View view, int position, TeachingDatabaseListBean.ResultEntity.ContentEntity item) {
                return false;
            }
        });
    }

    // ======================================加载数据=================================================
    // 加载数据
    @Override
    protected void loadData() {
        // The first load also starts from page 0, as a refresh does.
        pageIndex=0;

        presenter.refreshList(sickCategoryId,pageIndex,pageSize);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with register in initViews, so that events stop reaching this screen once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    // ===========================实现接口中的方法====================================================
    // 显示刷新后的列表
    @Override
    public void showRefreshList(List<TeachingDatabaseListBean.ResultEntity.ContentEntity> content) {
        adapter.setData(content);
        // Ends the pull-to-refresh indicator when the data is shown.
        listView.refreshComplete();
        listView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showRefreshError(Throwable error, boolean networkError) {
        // The list keeps its previous contents and visibility; only the spinners are stopped.
        progressBar.setVisibility(View.GONE);
        listView.refreshComplete();
    }

    @Override
    public void showMoreList(List<TeachingDatabaseListBean.ResultEntity.ContentEntity> content) {
        // An empty page only shows a toast. pageIndex keeps its increment, so the next load-more
        // asks for the following page.
        if (content.size()==0) {
            AndroidUtils.showShortToast("无更多的消息记录");
        }
        // Appends to the existing rows rather than replacing them.
        adapter.addData(content);
        listView.loadMoreComplete();
    }

    @Override
    public void showLoadMoreError(Throwable error, boolean networkError) {
        // The page was not loaded, so the next load-more asks for it again.
        pageIndex--;
        // Stops the load-more footer whether or not the page arrived.
        listView.loadMoreComplete();
    }

    /**
     * Delivered on the main thread because it touches the list and the presenter. Collect and
     * uncollect in the details screen post this event, so this list reloads page 0 with the
     * updated state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MaterialsChangedEvent event){
        pageIndex=0;
        presenter.refreshList(sickCategoryId,pageIndex,pageSize);
    }
}
