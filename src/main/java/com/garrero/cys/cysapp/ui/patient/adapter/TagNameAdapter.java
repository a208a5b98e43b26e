/*
 * Backs a list view with tag names. getCount and getView read the current list directly, and
 * getView reuses a row through the holder saved in its view tag.
 */
package com.garrero.cys.cysapp.ui.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.model.bean.patient.entity.TagInfo;

import java.util.List;

/**
 * Shows one tag name per row from a list the caller passes in; the adapter keeps that list itself
 * and does not copy it.
 */
public class TagNameAdapter extends BaseAdapter {
    /**
     * Stays null until the constructor assigns it; getCount fails if a null list is passed.
     */
    private List<TagInfo> tags = null;
    private Context context;

    public TagNameAdapter(Context context, List<TagInfo> data) {
        this.context = context;
        this.tags = data;
    }

    @Override
    public int getCount() {
        return tags.size();
    }
    /**
     * Only swaps the backing list. The view updates after the caller also calls
     * notifyDataSetChanged.
     */
    public void setTags(List<TagInfo> tags) {

        this.tags = tags;
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id names a row slot, not a tag.
        return position;
    }

    /**
     * A recycled convertView keeps its holder in its tag, so findViewById runs once for each
     * inflated row.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 声明控件对象
        final TagNameViewHolder holder;
        // 第一次运行到此
        // 没有布局加载过，需要进行加载列表项布局
        if (convertView == null) {
            // 创建ViewHolder对象
            holder = new TagNameViewHolder();
            // 加载列表项布局
            convertView = LayoutInflater.from(context).inflate(R.layout.tag_item,
                    null);
            // The row was inflated with no parent, so its root's layout_ attributes are dropped;
            // the holder caches the only view that changes per row.
            holder.tagView = (TextView) convertView.findViewById(R.id.tv_tag);

            // 将ViewHolder保存到列表项布局
            convertView.setTag(holder);
            // 第二次运行到此
        } else {
            // 加载过列表项布局，不再需要加载
            // 直接将保存的列表控件获取回来，直接使用
            holder = (TagNameViewHolder) convertView.getTag();
        }

        // Row position is the list index, so every position below getCount() has a tag.
        TagInfo tagInfo = tags.get(position);
        // The text is reset on every call, so a reused row never keeps an old name.
        holder.tagView.setText(tagInfo.getTag());
        return convertView;
    }

    /**
     * Inner, not static, so every holder keeps a reference to its adapter.
     */
    class TagNameViewHolder {
        TextView tagView;
    }
}
