/*
 * List row for one fan. initView inflates the fans list item layout into this view, and xUtils
 * view injection binds the four public fields from it, so callers fill the name, avatar, tag and
 * invite button directly.
 */
package com.garrero.cys.cysapp.ui.myclinic.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseView;

import org.xutils.view.annotation.ViewInject;

/**
 * description：粉丝列表item
 */

public class FansItemView extends BaseView {

    @ViewInject(R.id.tv_fansName)    public TextView nameText;
    @ViewInject(R.id.iv_fansPic)     public ImageView avatarImage;
    @ViewInject(R.id.tv_tag)         public TextView tagText;
    @ViewInject(R.id.bt_invite)      public Button inviteButton;

    public FansItemView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        // This attaches the layout to this view itself, so the injected ids are looked up inside
        // it.
        View.inflate(getContext(), R.layout.fans_list_item, this);
    }

    @Override
    protected void initData() {

    }
}
