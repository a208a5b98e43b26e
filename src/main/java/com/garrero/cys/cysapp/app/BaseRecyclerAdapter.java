/*
 * Base RecyclerView adapter that routes view holder creation and binding to the abstract
 * createItemHolder and bindItemHolder, keeps the row data in a list, and can attach one shared
 * click and long-click listener to every row. Rows are counted from the list, so a null list shows
 * zero rows.
 */
package com.garrero.cys.cysapp.app;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    //点击事件
    private OnItemClickListener<T> listener;
    //加载的数据
    protected List<T> items;

    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 创建视图
     */
    public abstract BaseViewHolder createItemHolder(ViewGroup parent, int type);

    /**
     * 绑定各条目数据
     */
    public abstract void bindItemHolder(BaseViewHolder holder, int position);

    /**
     * 创建控件视图
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * 绑定数据
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // A listener set with setOnItemClickListener gets the row's clicks and long clicks; a
        // subclass that sets its own in bindItemHolder replaces them.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured when the row was bound; the data passed is
                    // looked up from the list at click time.
                    listener.onItemClick(v, position, getItems().get(position));
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick(v, position, getItems().get(position));
                    // Returning true consumes the long press, so a plain click does not also fire
                    // after it.
                    return true;
                }
            });
        }
        // The cast holds because createItemHolder must return a BaseViewHolder.
        bindItemHolder((BaseViewHolder) holder, position);
    }

    /**
     * 获取列表数据
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * 设置列表数据
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 添加输入数据
     */
    public void addItems(List<T> items) {
        if (this.items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * 删除某条目数据
     */
    public void removeItem(int position) {
         // Does not notify the view, so the caller must call a notify method afterwards; items
         // must already have been set.
         items.remove(position);
    }


    /**
     * 清除所有数据
     */
    public void clearItems() {
        // Like removeItem, this neither notifies the view nor works before setItems has given a
        // list.
        items.clear();
    }


    public interface OnItemClickListener<T> {
        void onItemClick(View view, int position, T data);

        void onItemLongClick(View view, int position, T data);
    }


    /**
     * Only affects rows bound after this call, since listeners are attached in onBindViewHolder.
     */
    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
