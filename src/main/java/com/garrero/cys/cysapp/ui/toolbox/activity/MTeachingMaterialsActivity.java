/*
 * Lists the doctor's own patient-education materials in a paged pull-to-refresh list and lets them
 * open, create, edit, delete or uncollect each item. The lifecycle hooks from AppBaseActivity
 * build the views, wire the listeners, then ask the presenter for the first page. The presenter
 * answers through the view callbacks: showList replaces the list, appendList adds a page, and the
 * two result callbacks remove a row by position. pageIndex is shared state: refresh and
 * MaterialsChangedEvent reset it to 0, load-more advances it, and a failed load-more rolls it
 * back. Taps open the details page in a mode chosen by doWhat; long-presses offer actions based on
 * the item's collect and original flags.
 */
package com.garrero.cys.cysapp.ui.toolbox.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.event.MaterialsChangedEvent;
import com.garrero.cys.cysapp.app.AppBaseActivity;
import com.garrero.cys.cysapp.app.BasePresenter;
import org.greenrobot.eventbus.EventBus;
import com.garrero.cys.cysapp.app.ItemListeners;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.doctor.PatientEduBean;
import com.garrero.cys.cysapp.ui.toolbox.presenter.TeachingMaterialsPresenter;
import com.garrero.cys.cysapp.ui.toolbox.adapter.TeachingMaterialsAdapter;
import com.garrero.cys.cysapp.ui.toolbox.view.TeachingMaterialsView;
import com.garrero.cys.cysapp.ui.toolbox.widget.MyTeachingMaterialsTitleAddView;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.utils.JsonUtils;
import com.garrero.cys.cysapp.utils.PopupHelper;
import com.garrero.cys.cysapp.utils.AndroidUtils;
import com.garrero.cys.cysapp.utils.dialog.ColorDialog;
import com.garrero.cys.cysapp.utils.dialog.DialogFactory;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * <p/>我的患者资料页的Activity
 */
@ContentView(R.layout.activity_myteaching_materials_layout)
public class MTeachingMaterialsActivity extends AppBaseActivity implements TeachingMaterialsView {

    /**
     * Extra keys read by the text editor in edit mode, which gets the item's id, title and JSON
     * content.
     */
    private static final String EXTRA_ID = "edit_id";
    private static final String EXTRA_TITLE = "edit_title";
    private static final String EXTRA_RAW_TEXT = "edit_raw_text";

    @ViewInject(R.id.rv_teaching_materials)
    private XRecyclerView recyclerView;
    @ViewInject(R.id.pb_loading)
    private ProgressBar loadingBar;
    @ViewInject(R.id.bt_teaching_database)
    private Button databaseButton;

    /**
     * The details activity reads the entity under this same literal key, so the two constants must
     * stay equal.
     */
    private static final String EXTRA_PATIENTEDU_BEAN = "patientedu_bean";

    private MyTeachingMaterialsTitleAddView titleAddView;
    private PopupHelper popupMenu;
    private TeachingMaterialsPresenter presenter;
    private TeachingMaterialsAdapter adapter;

    /**
     * Zero-based page number. For example, after two load-mores it is 2; if a third fails it goes
     * to 3 and is then set back to 2 by showLoadMoreError.
     */
    private int pageIndex = 0;
    private int pageSize = 20;

    @Override
    protected BasePresenter createPresenter() {
        return createTeachingPresenter();
    }

    /**
     * Also stores the presenter in the field, because the listeners and loadData call it directly
     * rather than through createPresenter's return value.
     */
    protected TeachingMaterialsPresenter createTeachingPresenter() {
        presenter = new TeachingMaterialsPresenter(this);
        return presenter;
    }

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroy. While registered, a MaterialsChangedEvent
        // reloads the first page.
        EventBus.getDefault().register(this);
        title.setText("我的患教资料");
        right.setText("新建");

        adapter = new TeachingMaterialsAdapter();

        titleAddView = new MyTeachingMaterialsTitleAddView(this);
        // The popup is anchored to the right title button and built once here, so togglePopup in
        // rightOnClick always has a popup to show or hide.
        popupMenu = new PopupHelper(this, titleAddView, right);
        popupMenu.createPopup();

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(0);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        // Each menu choice starts its editor and then closes the popup, so the menu is not still
        // open when the user comes back.
        titleAddView.setOnTitleClickListener(new MyTeachingMaterialsTitleAddView.OnTitleClickListener() {
            @Override
            public void onWordsClick(View view) {
                // 编写文字患教资料
                startActivity(IntentHelper.getInstance().createIntent(MTeachingMaterialsActivity.this, EditorWordsTeachingMaterialsActivity.class, 8007));
                popupMenu.dismissPopup();
            }

            @Override
            public void onLinkClick(View view) {
                // 创建外部链接
                startActivity(new Intent(MTeachingMaterialsActivity.this, EditorLinkTeachingMaterialsActivity.class));
                popupMenu.dismissPopup();
            }
        });

        // Refresh asks for page 0 and the result arrives in showList; load-more asks for the next
        // page and the result arrives in appendList or showLoadMoreError.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                presenter.loadTeachingMaterials(pageIndex, pageSize);
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                presenter.loadMoreTeachingMaterials(pageIndex, pageSize);
            }
        });

        adapter.setItemListener(new ItemListeners.SimpleItemActionListener<PatientEduBean.ResultEntity.ContentEntity>() {
            // 点击
            @Override
            public void onItemClick(View view, int position, PatientEduBean.ResultEntity.ContentEntity entity) {
                // doWhat selects how the details page opens; any value other than these three
                // ignores the tap.
                switch (doWhat) {
                    case 8000: {
                        // 资料详情页面
                        Intent intent = IntentHelper.getInstance().createIntent(MTeachingMaterialsActivity.this, MTeachingMaterialsDetailsWebActivity.class, 8000);
                        intent.putExtra(EXTRA_PATIENTEDU_BEAN, entity);
                        startActivity(intent);
                        break;
                    }
                    case 8004: {
                        // 选择患教资料(发送图文消息)
                        Intent intent = IntentHelper.getInstance().createIntent(MTeachingMaterialsActivity.this, MTeachingMaterialsDetailsWebActivity.class, 8004);
                        // Forwards the chat target id and conversation this screen received, so
                        // the details page can send the material into that chat.
                        intent.putExtra("TOOLBOX_CHAT_TARGETID", getIntent().getStringExtra("TOOLBOX_CHAT_TARGETID"));
                        intent.putExtra("TOOLBOX_CHAT_CONVERSATION", (Parcelable) getIntent().getParcelableExtra("TOOLBOX_CHAT_CONVERSATION"));
                        intent.putExtra(EXTRA_PATIENTEDU_BEAN, entity);
                        startActivity(intent);
                        break;
                    }
                    case 8005: {
                        // 资料详情页面
                        Intent intent = IntentHelper.getInstance().createIntent(MTeachingMaterialsActivity.this, MTeachingMaterialsDetailsWebActivity.class, 8005);
                        intent.putExtra(EXTRA_PATIENTEDU_BEAN, entity);
                        startActivity(intent);
                        break;
                    }
                }
            }

            // 长按
            @Override
            public boolean onItemLongClick(View view, final int position, final PatientEduBean.ResultEntity.ContentEntity entity) {
                // Checks run in this order, so a collected item only offers uncollect even if it
                // is also original; original items get edit and delete; all others get delete
                // only.
                if (entity.isCollect) {
                    // true 表示收藏
                    DialogFactory.showCancelableDialog(MTeachingMaterialsActivity.this, true, entity.title, null, "取消收藏", new ColorDialog.PositiveListener() {
                        @Override
                        public void onClick(ColorDialog dialog) {
                            // The row position captured at long-press comes back in
                            // onCancelCollectResult, which removes that row on success.
                            presenter.cancelCollect(entity.id, position);
                            dialog.dismiss();
                        }
                    });
                } else if (entity.isOriginal) {
                    // true 表示原创
                    ColorDialog actionDialog = new ColorDialog(MTeachingMaterialsActivity.this);
                    actionDialog.setTitle(entity.title);
                    actionDialog.setNegativeButton("编辑", new ColorDialog.NegativeListener() {

                        @Override
                        public void onClick(ColorDialog dialog) {
                            Intent intent = IntentHelper.getInstance().createIntent(MTeachingMaterialsActivity.this, EditorWordsTeachingMaterialsActivity.class, 8006);
                            // The content is passed to the editor as a JSON string together with
                            // the title and id, so the editor can open the existing item.
                            intent.putExtra(EXTRA_RAW_TEXT, JsonUtils.toJson(entity.content));
                            intent.putExtra(EXTRA_TITLE, entity.title);
                            intent.putExtra(EXTRA_ID, entity.id);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }).setPositiveButton("删除", new ColorDialog.PositiveListener() {
                        @Override
                        public void onClick(ColorDialog dialog) {
                            presenter.delete(entity.id, position);
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    // 没有收藏 并且 不是 原创
                    DialogFactory.showCancelableDialog(MTeachingMaterialsActivity.this, true, entity.title, null, "删除", new ColorDialog.PositiveListener() {
                        @Override
                        public void onClick(ColorDialog dialog) {
                            presenter.delete(entity.id, position);
                            dialog.dismiss();
                        }
                    });
                }
                return false;
            }
        });
    }

    @Override
    protected void loadData() {
        // On first load pageIndex is still 0, so this fetches the first page.
        presenter.loadTeachingMaterials(pageIndex, pageSize);
    }

    @Event(R.id.tv_right)
    private void rightOnClick(View view) {
        // 显示弹出菜单
        popupMenu.togglePopup();
    }

    @Event(R.id.bt_teaching_database)
    private void teachingDatabase(View view) {
        // 点击进入患教资料库
        startActivity(new Intent(this, TeachingDatabaseActivity.class));
    }

    @Override
    public void showList(List<PatientEduBean.ResultEntity.ContentEntity> list) {
        // setData replaces everything, which is why the initial load, pull-to-refresh and the
        // change event all go through here.
        adapter.setData(list);
        // 设置加载完毕标志
        recyclerView.refreshComplete();
        recyclerView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void showLoadError(Throwable e, boolean networkError) {
        // On a failed first-page load, only the indicators are stopped; the current list and
        // pageIndex are left as they were.
        loadingBar.setVisibility(View.GONE);
        recyclerView.refreshComplete();
    }

    @Override
    public void appendList(List<PatientEduBean.ResultEntity.ContentEntity> list) {
        // An empty page still goes through addData and loadMoreComplete so the footer indicator
        // stops; the toast tells the user there is nothing more.
        if (list.size() == 0) {
            AndroidUtils.showShortToast("无更多的消息记录");
        }
        adapter.addData(list);
        // 设置加载完毕标志
        recyclerView.loadMoreComplete();
    }

    @Override
    public void showLoadMoreError(Throwable e, boolean networkError) {
        loadingBar.setVisibility(View.GONE);
        // The page was not loaded, so the next load-more asks for it again.
        pageIndex--;
        recyclerView.loadMoreComplete();
    }

    @Override
    public void onDeleteResult(ResponseBean result, int position) {
        // The row is removed and the toast shown only when the code is 2000; any other code leaves
        // the list unchanged and shows nothing.
        if (result.code == 2000) {
            adapter.removeItem(position);
            AndroidUtils.showShortToast("删除成功");
        }
    }

    @Override
    public void onCancelCollectResult(ResponseBean result, int position) {
        // Same rule as deletion: only code 2000 removes the row at the position passed to
        // cancelCollect.
        if (result.code == 2000) {
            adapter.removeItem(position);
            AndroidUtils.showShortToast("取消收藏成功");
        }
    }

    /**
     * Delivered on the main thread so the presenter call, and the list update it triggers, start
     * on the UI thread. It resets to page 0 the same way a pull-to-refresh does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MaterialsChangedEvent event) {
        pageIndex = 0;
        presenter.loadTeachingMaterials(pageIndex, pageSize);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initView, so events stop reaching this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
