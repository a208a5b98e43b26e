/*
 * Shows the doctor's fans in a pull-to-refresh list, twenty per page, fetched through
 * DoctorApiImpl.getFansList. The first load and pull-to-refresh both go through loadFans, which
 * resets pageIndex to 0 and replaces the adapter's items. Load-more goes through loadMoreFans,
 * which asks for the next page and appends it. pageIndex is the only paging state, and the title
 * also shows the total number of fans.
 */
package com.garrero.cys.cysapp.ui.myclinic.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.android.volley.VolleyError;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.model.helper.DoctorApiImpl;
import com.garrero.cys.cysapp.model.net.ResultCallback;
import com.garrero.cys.cysapp.model.bean.doctor.FansBean;
import com.garrero.cys.cysapp.ui.myclinic.adapter.FansRecyclerAdapter;
import com.garrero.cys.cysapp.utils.AndroidUtils;

import org.xutils.view.annotation.ViewInject;

/**
 * 我的粉丝列表页
 */
public class FansActivity extends BaseActivity {

    @ViewInject(R.id.rv_fans)
    private XRecyclerView fansList;
    /**
     * Receives the first page with setItems; later pages are appended to that same list with
     * addItems.
     */
    private FansRecyclerAdapter adapter;
    private DoctorApiImpl fansApi;
    private FansBean.ResultEntity.ContentEntity currentFan;

    /**
     * Index of the last page requested; page 0 is the first.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.activity_fans_myclinic_layout, false, "FansActivity");
        // fansApi and the adapter must exist before loadFirstPage, since its request and its
        // callback use both.
        initApi();
        initRecyclerView();
        loadFirstPage();
        initListeners();
    }

    private void initListeners() {
        fansList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadFans();
            }

            @Override
            public void onLoadMore() {
                // Ends any running refresh animation before the next page is requested.
                fansList.refreshComplete();
                loadMoreFans();
            }
        });
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        fansList.setLayoutManager(layoutManager);
        fansList.setRefreshProgressStyle(22);//设置下拉刷新样式
        fansList.setLoadingMoreProgressStyle(7);//上拉加载更多样式
        fansList.setArrowImageView(R.drawable.iconfont_downgrey);
        adapter = new FansRecyclerAdapter();
        fansList.setAdapter(adapter);
    }

    private void initApi() {
        fansApi = new DoctorApiImpl();
    }

    //加载第一页粉丝列表
    private void loadFirstPage() {
        loadFans();
    }

    private void loadFans() {
        pageIndex = 0;
        //pageIndex number-页码，pageSize number-每页数据个数
        fansApi.getFansList(this, 0, 20, new ResultCallback<FansBean>() {
            @Override
            public void onSuccess(FansBean fansBean) {
                // Only code 2000 counts as success here.
                if (fansBean.code == 2000) {
                    // A refresh starts paging afresh, so load-more follows this first page.
                    fansList.setLoadingMoreEnabled(fansBean.result.hasNext);
                    // Example: totalRecords 35 gives the title 粉丝(35); 0 gives just 粉丝.
                    if (fansBean.result.totalRecords > 0) {
                        title.setText("粉丝(" + fansBean.result.totalRecords + ")");
                    } else {
                        title.setText("粉丝");
                    }
                    adapter.setItems(fansBean.result.content);
                    fansList.refreshComplete();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                fansList.refreshComplete();
                AndroidUtils.showShortToast("网络不给力，稍后重试");
            }
        });
    }

    private void loadMoreFans() {
        // Example: after the first page (0), the first load-more asks for page 1, the second page
        // of 20.
        pageIndex++;
        fansApi.getFansList(this, pageIndex, 20, new ResultCallback<FansBean>() {
            @Override
            public void onSuccess(FansBean o) {
                super.onSuccess(o);
                if (o.code == 2000) {
                    // Once the server reports no further page, load-more stays off until a refresh
                    // turns it back on.
                    if (!o.result.hasNext) {
                        fansList.setLoadingMoreEnabled(false);
                    }
                    // A page with null content adds nothing, but the load-more animation still
                    // ends.
                    if (o.result.content != null) {
                        adapter.addItems(o.result.content);
                    }
                    fansList.loadMoreComplete();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
                // The page was not loaded, so the next load-more asks for it again.
                pageIndex--;
                fansList.loadMoreComplete();
            }
        });
    }

    @Override
    protected void eventHandlingListener() {
        // Sets the plain title; loadFans replaces it with the count once a page arrives.
        initTitle("", "粉丝", "", R.mipmap.back);
    }
}
