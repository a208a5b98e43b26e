/*
 * Shows tags in a RecyclerView that can be reordered by dragging a handle. A touch down on the
 * handle asks the ItemDragHelper to start the drag. Each step of the drag calls onItemMove, which
 * shifts the item in the list the caller passed in and animates the move.
 */
package com.garrero.cys.cysapp.ui.patient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.model.bean.patient.entity.TagInfo;
import com.garrero.cys.cysapp.widget.drag.ItemDragCallback;
import com.garrero.cys.cysapp.widget.drag.ItemDragHelper;

import java.util.List;

/**
 * Tags in their order, one row each. Touching a row's handle starts a drag; a move reorders the
 * caller's list itself, so the caller reads the new order from it.
 */
public class TagListAdapter extends RecyclerView.Adapter<TagListAdapter.TagViewHolder> implements ItemDragCallback.OnItemMoveListener {
    private Context context;
    private ItemDragHelper dragHelper;
    private List<TagInfo> tags;

    public TagListAdapter(Context context, ItemDragHelper dragHelper, List<TagInfo> tags) {
        this.context = context;
        this.dragHelper = dragHelper;
        this.tags = tags;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TagViewHolder(LayoutInflater.from(context).inflate(R.layout.tag_drag_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final TagViewHolder holder, int position) {
        holder.tagView.setText(tags.get(position).getTag());
        // Set on each bind with this holder, so the helper drags the holder currently showing the
        // row.
        holder.handle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Only the press starts the drag; returning false leaves the touch to other
                    // handlers.
                    dragHelper.startDragItem(holder);
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    /**
     * Example with [A, B, C] moving 0 to 2: removing A gives [B, C], and inserting at 2 gives [B,
     * C, A]. notifyItemMoved then moves the row without rebinding it.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        tags.add(toPosition, tags.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    static class TagViewHolder extends RecyclerView.ViewHolder {
        TextView tagView;
        View handle;

        TagViewHolder(View itemView) {
            super(itemView);
            tagView = (TextView) itemView.findViewById(R.id.tv_tag);
            handle = itemView.findViewById(R.id.tv_drag);
        }
    }
}
