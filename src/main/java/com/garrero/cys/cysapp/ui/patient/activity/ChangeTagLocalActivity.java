/*
 * Shows the user's tags in a list that can be reordered by dragging, then sends the new order to
 * the server. eventHandlingListener sets the title, starts loadTags and wires the save button.
 * loadTags builds the adapter over the fetched list and attaches an ItemTouchHelper, and the
 * adapter calls back into startDragItem to begin a drag. Tapping save copies the ids out of that
 * list in its current order, and saveTagOrder posts them. When the order is accepted, a
 * TagsChangedEvent is posted and the screen closes.
 */
package com.garrero.cys.cysapp.ui.patient.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.event.TagsChangedEvent;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.patient.entity.TagInfo;
import com.garrero.cys.cysapp.model.bean.patient.response.TagListResult;
import com.garrero.cys.cysapp.model.net.ResponseCallback;
import com.garrero.cys.cysapp.model.net.patient.TagServiceImpl;
import com.garrero.cys.cysapp.ui.patient.adapter.TagListAdapter;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;
import org.xutils.view.annotation.ViewInject;
import com.garrero.cys.cysapp.widget.drag.ItemDragCallback;
import com.garrero.cys.cysapp.widget.drag.ItemDragHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChangeTagLocalActivity extends BaseActivity implements ItemDragHelper {

    public TagServiceImpl tagService = new TagServiceImpl();

    @ViewInject(value = R.id.recyclerview)
    private RecyclerView recyclerView;

    /**
     * Replaced wholesale by the server result in loadTags. The same object goes to the adapter, so
     * the order read at save time is whatever order the adapter leaves in it.
     */
    private List<TagInfo> tags = new ArrayList<TagInfo>();

    /**
     * Scratch list rebuilt on every save tap; it is the value sent under "ids".
     */
    private List<String> tagIds = new ArrayList<String>();

    private TagListAdapter adapter;

    /**
     * Null until loadTags gets a success with code 2000, so drags can only start after that.
     */
    private ItemTouchHelper itemTouchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.list_recyclerview_hastitle_layout, false, ChangeTagLocalActivity.class.getSimpleName());
        setTranslucentStatus(R.color.colorNotityBar, true);
    }

    @Override
    public void eventHandlingListener() {
        initTitle("", "拖动改变位置", "完成", R.mipmap.back);
        loadTags();
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 保存
                tagIds.clear();
                // Example: if the list now holds tags with ids "7", "3" and "9", the request sends
                // ["7","3","9"]. If loading failed, tags is empty and an empty id list is sent.
                for(TagInfo t : tags) {
                    tagIds.add(t.getId());
                }
                saveTagOrder();
            }
        });

    }


    @Override
    public void startDragItem(RecyclerView.ViewHolder viewHolder) {
        // Hands the held row to the touch helper; this relies on itemTouchHelper having been
        // created in loadTags.
        itemTouchHelper.startDrag(viewHolder);
    }

    public void loadTags() {
        // The HUD is dismissed in both callbacks, so it does not outlive the request.
        ProgressHudHelper.show(ChangeTagLocalActivity.this, "");

        tagService.getTags(ChangeTagLocalActivity.this, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseBean t) {
                ProgressHudHelper.dismiss();
                // Only code 2000 builds the list; any other code just hides the HUD and leaves the
                // list empty.
                if (t.code == 2000) {
                    tags = ((TagListResult) t).getResult();

                    adapter = new TagListAdapter(ChangeTagLocalActivity.this, ChangeTagLocalActivity.this, tags);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new LinearLayoutManager(ChangeTagLocalActivity.this));

                    // The drag callback works on the adapter, and the helper must be attached to
                    // this RecyclerView for touches on it to start drags.
                    ItemDragCallback callback = new ItemDragCallback(adapter);
                    itemTouchHelper = new ItemTouchHelper(callback);
                    itemTouchHelper.attachToRecyclerView(recyclerView);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
                ProgressHudHelper.dismiss();
            }
        });
    }


    public void saveTagOrder(){
        ProgressHudHelper.show(ChangeTagLocalActivity.this, "");
        // The ordered ids go in a single map entry, "ids", as a list.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ids", tagIds);
        tagService.reorderTags(ChangeTagLocalActivity.this, map, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseBean t) {
                super.onSuccess(t);
                ProgressHudHelper.dismiss();
                if(t.code == 2000) {
                    // Listeners of TagsChangedEvent refresh only after the order is accepted. On
                    // other codes the screen stays open so the user can try again.
                    EventBus.getDefault().post(new TagsChangedEvent());
                    finish();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
                ProgressHudHelper.dismiss();
            }
        });
    }
}
