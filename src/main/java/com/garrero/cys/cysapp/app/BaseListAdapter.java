/*
 * Base adapter for a ListView or GridView that keeps its rows in a list and leaves only getView to
 * subclasses; setItems and addItems notify the view so it redraws.
 */
package com.garrero.cys.cysapp.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * BaseListAdapter适配器类,ListView或者GridView适配器都继承此类
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    //加载的数据
    protected List<T> items;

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
        // Keeps the given list itself, so later addItems calls also change the caller's list.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 添加输入数据
     */
    public void addItems(List<T> items) {
        // Before setItems has given a list, added items are dropped silently.
        if (this.items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);
}
