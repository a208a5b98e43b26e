/*
 * Feeds a list view of tags with an extra first row that reads "新建标签". Row 0 is drawn green with
 * white text. The tag at list index i appears at row i + 1 in the blue outline style. Rows reuse a
 * view holder stored in the row view's tag.
 */
package com.garrero.cys.cysapp.ui.patient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.model.bean.patient.entity.TagInfo;

import java.util.List;

public class TagWithCreateAdapter extends BaseAdapter {
    /**
     * Must not be null when the list asks for rows. For example, three tags give four rows.
     */
    private List<TagInfo> tags = null;
    private Context context;

    public TagWithCreateAdapter(Context context, List<TagInfo> data) {
        this.context = context;
        this.tags = data;
    }

    @Override
    public int getCount() {
        // 多出的第一项为“新建标签”
        return tags.size() + 1;
    }
    /**
     * Only swaps the reference. The adapter does not call notifyDataSetChanged itself, so the
     * caller must.
     */
    public void setTags(List<TagInfo> tags) {

        this.tags = tags;
    }

    @Override
    public Object getItem(int position) {
        // Row 0 is the create row; the tags follow it, shifted by one as in getView.
        return position == 0 ? null : tags.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so the create row always has id 0.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 声明控件对象
        final TagWithCreateViewHolder holder;
        // 第一次运行到此
        // 没有布局加载过，需要进行加载列表项布局
        if (convertView == null) {
            // 创建ViewHolder对象
            holder = new TagWithCreateViewHolder();
            // 加载列表项布局
            convertView = LayoutInflater.from(context).inflate(R.layout.tag_item,
                    null);
            holder.tagView = (TextView) convertView.findViewById(R.id.tv_tag);

            // 将ViewHolder保存到列表项布局
            convertView.setTag(holder);
            // 第二次运行到此
        } else {
            // 加载过列表项布局，不再需要加载
            // 直接将保存的列表控件获取回来，直接使用
            holder = (TagWithCreateViewHolder) convertView.getTag();
        }

        // Both branches set the background, text colour and text, so a recycled view that showed
        // the create row turns back into a normal tag row, and the reverse.
        if (position == 0) {
            holder.tagView.setBackgroundResource(R.drawable.round_5_green);
            holder.tagView.setTextColor(Color.WHITE);
            holder.tagView.setText("新建标签");
        } else {
            TagInfo tagInfo = tags.get(position - 1);
            holder.tagView.setBackgroundResource(R.drawable.round_5_blue_k);
            holder.tagView.setTextColor(0XFF78ABF0);
            holder.tagView.setText(tagInfo.getTag());
        }
        return convertView;
    }

    class TagWithCreateViewHolder {
        TextView tagView;
    }
}
