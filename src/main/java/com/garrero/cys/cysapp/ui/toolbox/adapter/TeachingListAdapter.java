/*
 * Base for the teaching material lists. Subclasses say what title and summary each item shows, and
 * this class binds them into a shared row layout. Taps and long presses go to one
 * ItemActionListener with the row's position and item. setData replaces the items and addData
 * appends more.
 */
package com.garrero.cys.cysapp.ui.toolbox.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseRecyclerAdapter;
import com.garrero.cys.cysapp.app.ItemListeners;

import java.util.List;

/**
 * 患教资料类列表：每行一个标题和一行说明，点击与长按交给ItemActionListener
 */
public abstract class TeachingListAdapter<T> extends BaseRecyclerAdapter<T> {

    private ItemListeners.ItemActionListener<T> listener;

    protected abstract String title(T item);

    protected abstract String summary(T item);

    public void setData(List<T> data) {
        setItems(data);
    }

    public void addData(List<T> data) {
        addItems(data);
    }

    @Override
    public void removeItem(int position) {
        super.removeItem(position);
        // Each row's listeners hold the position captured when it was bound; a full rebind after a
        // removal renews those positions for the rows below it.
        notifyDataSetChanged();
    }

    public void setOnItemActionListener(ItemListeners.ItemActionListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent, int type) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teaching_material, parent, false)) {
        };
    }

    @Override
    public void bindItemHolder(BaseViewHolder holder, final int position) {
        final T item = items.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_item_title)).setText(title(item));
        ((TextView) holder.itemView.findViewById(R.id.tv_item_summary)).setText(summary(item));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position, item);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a listener the long press is not consumed, returning false.
                return listener != null && listener.onItemLongClick(v, position, item);
            }
        });
    }
}
