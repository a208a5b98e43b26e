/*
 * Title bar with two text buttons, one for adding words and one for adding a link. It forwards
 * their clicks to a single OnTitleClickListener supplied by the host. initLayout inflates the
 * layout. initListeners then makes this view the click handler of both text views, so the injected
 * views must already be bound from that layout. With no listener set, clicks are ignored.
 */
package com.garrero.cys.cysapp.ui.toolbox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseView;

import org.xutils.view.annotation.ViewInject;

/**
 * Description：添加新
 */
public class MyTeachingMaterialsTitleAddView extends BaseView implements View.OnClickListener {

    @ViewInject(R.id.tv_new_words)
    private TextView wordsView;
    @ViewInject(R.id.tv_new_link)
    private TextView linkView;

    private OnTitleClickListener listener;

    public interface OnTitleClickListener {
        void onWordsClick(View view);

        void onLinkClick(View view);
    }

    public MyTeachingMaterialsTitleAddView(Context context) {
        super(context);
    }

    public MyTeachingMaterialsTitleAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTeachingMaterialsTitleAddView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initLayout() {
        // Passing this as the root attaches the inflated children directly to this view.
        View.inflate(getContext(), R.layout.view_my_teaching_materials_title_add, this);
    }

    @Override
    protected void initListeners() {
        wordsView.setOnClickListener(this);
        linkView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Routes by view id: the words view goes to onWordsClick, the link view to onLinkClick.
        switch (view.getId()) {
            case R.id.tv_new_words:
                if (listener != null) {
                    listener.onWordsClick(view);
                }
                break;
            case R.id.tv_new_link:
                if (listener != null) {
                    listener.onLinkClick(view);
                }
                break;
        }
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.listener = listener;
    }


}
