/*
 * Custom dialog with a title, optional content text and up to two buttons, set up through chained
 * setters that only store values. onCreate, which the platform runs on the first show, inflates
 * the layout and copies those values into the views once, so setters called after that do not
 * change what is displayed. When animated is set, onStart plays the show animation on the content
 * frame. The overridden dismiss then plays the dismiss animation, and that animation's end
 * listener closes the window through dismissDirectly. A colour of 0 means unset and keeps the
 * layout's own colour.
 */
package com.garrero.cys.cysapp.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.utils.AndroidUtils;

public class ColorDialog extends Dialog implements View.OnClickListener {

    private CharSequence title;
    private CharSequence positive;
    private CharSequence negative;
    private CharSequence content;

    private PositiveListener positiveListener;
    private NegativeListener negativeListener;
    private TextView titleView;
    private TextView contentView;
    private TextView positiveButton;
    private TextView negativeButton;

    private View rootView;
    private View background;
    private View wDivider;
    private View hDivider;
    private View buttonGroup;

    /**
     * False by default, so dismiss closes the window at once unless setAnimated(true) was called.
     */
    private boolean animated;

    /**
     * 0 means unset, so fully transparent black cannot be chosen through these fields.
     */
    private int backgroundColor;
    private int titleColor;
    private int contentColor;

    private AnimationSet showAnimation;
    private AnimationSet dismissAnimation;

    public interface PositiveListener {
        void onClick(ColorDialog colorDialog);
    }

    public interface NegativeListener {
        void onClick(ColorDialog colorDialog);
    }

    public ColorDialog(Context context) {
        this(context, 0);
    }

    /**
     * initAnimations runs here so that a dismiss animation with its closing listener exists even
     * if no animation setter is called.
     */
    public ColorDialog(Context context, int theme) {
        super(context, R.style.color_dialog);
        initAnimations();
    }

    /**
     * Calls the base dismiss directly; going through the overridden dismiss would start the
     * dismiss animation again instead of closing.
     */
    private void dismissDirectly() {
        super.dismiss();
    }

    private void initAnimations() {
        this.showAnimation = DialogFactory.createShowAnimation(getContext());
        this.dismissAnimation = DialogFactory.createDismissAnimation(getContext());
        setDismissAnimationListener();
    }


    /**
     * Only stores the text for the custom title view; the base Dialog's window title is not set.
     */
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.layout_colordialog,null);
        setContentView(view);
        // The content frame is looked up after setContentView; both animations run on this view.
        this.rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        this.background = view.findViewById(R.id.llBkg);
        this.titleView = (TextView) view.findViewById(R.id.tvTitle);
        this.contentView = (TextView) view.findViewById(R.id.tvContent);
        this.positiveButton = (TextView) view.findViewById(R.id.btnPositive);
        this.negativeButton = (TextView) view.findViewById(R.id.btnNegative);
        this.wDivider = view.findViewById(R.id.w_divider);
        this.hDivider = view.findViewById(R.id.h_divider);
        this.buttonGroup = view.findViewById(R.id.llBtnGroup);

        this.positiveButton.setOnClickListener(this);
        this.negativeButton.setOnClickListener(this);


        this.titleView.setText(this.title);
        this.contentView.setText(this.content);
        this.positiveButton.setText(this.positive);
        this.negativeButton.setText(this.negative);
        // A button shows only when its listener is set, even if its text is set. With no listeners
        // the whole button row is hidden. With one listener the other button and the divider are
        // hidden, and the remaining button gets the fully rounded bottom.
        if (this.positiveListener == null && this.negativeListener == null) {
            this.buttonGroup.setVisibility(View.GONE);
        }
        else if (this.positiveListener == null && this.negativeListener != null) {
            this.positiveButton.setVisibility(View.GONE);
            this.hDivider.setVisibility(View.GONE);
            this.negativeButton.setBackgroundResource(R.drawable.round_8_white_left_right_bottom);

        }else if (this.positiveListener != null && this.negativeListener == null){
            this.negativeButton.setVisibility(View.GONE);
            this.hDivider.setVisibility(View.GONE);
            this.positiveButton.setBackgroundResource(R.drawable.round_8_white_left_right_bottom);
        }
        // Colours are applied only where a non-zero value was given; content visibility depends on
        // the content text set above.
        applyBackground();
        applyTextColors();
        updateContentVisibility();
    }

    /**
     * Runs each time the dialog is shown, so the show animation replays on every show.
     */
    protected void onStart() {
        super.onStart();
        startShowAnimation(this.animated);
    }

    /**
     * Dialog.cancel, used by the back key on a cancelable dialog, also comes through here, so
     * cancelling animates too.
     */
    public void dismiss() {
        startDismissAnimation(this.animated);
    }

    private void startShowAnimation(boolean animate) {
        if (animate) {
            this.rootView.startAnimation(this.showAnimation);
        }
    }

    /**
     * With animation, the window stays open until the dismiss animation's end listener closes it.
     */
    private void startDismissAnimation(boolean animate) {
        if (animate) {
            this.rootView.startAnimation(this.dismissAnimation);
            return;
        }else {
            super.dismiss();
        }
    }

    /**
     * The listener belongs to the current dismissAnimation object, so it has to be attached again
     * whenever that object is replaced, as setDismissAnimation does. Posting the close to rootView
     * lets it run after the animation callback returns rather than inside it.
     */
    private void setDismissAnimationListener() {
        this.dismissAnimation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationEnd(Animation animation) {
                rootView.post(new Runnable() {

                    @Override
                    public void run() {
                        ColorDialog.this.dismissDirectly();
                    }
                });
            }

            public void onAnimationRepeat(Animation animation)
            {

            }

            public void onAnimationStart(Animation animation)
            {

            }
        });
    }


    /**
     * Fills llBkg with a shape in backgroundColor whose top corners are rounded by 6 dp and whose
     * bottom corners are square. RoundRectShape reads the radii as x,y pairs for top-left,
     * top-right, bottom-right and bottom-left. Indexes 0 to 3 therefore round the two top corners,
     * and 4 to 7 leave the bottom ones at 0.
     */
    private void applyBackground() {
        if (this.backgroundColor != 0) {
            int radius = AndroidUtils.dipToPx(6.0F);
            float[] radii = new float[8];
            radii[0] = radius;
            radii[1] = radius;
            radii[2] = radius;
            radii[3] = radius;
            radii[4] = 0.0F;
            radii[5] = 0.0F;
            radii[6] = 0.0F;
            radii[7] = 0.0F;
            RoundRectShape rec = new RoundRectShape(radii,null,null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(rec);
            shapeDrawable.getPaint().setColor(this.backgroundColor);
            shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
            this.background.setBackgroundDrawable(shapeDrawable);
        }
    }

    /**
     * Each colour is applied only when non-zero; otherwise the layout's text colour stays.
     */
    private void applyTextColors() {
        if (this.titleColor != 0) {
            this.titleView.setTextColor(this.titleColor);
        }
        if (this.contentColor != 0)
        {
            this.contentView.setTextColor(this.contentColor);
        }
    }

    private void updateContentVisibility() {
        boolean have = !TextUtils.isEmpty(this.content);
        // content加载数据
        // 如果内容有数据，就位于title下方
        if (have)
        {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.contentView.getLayoutParams();
            layoutParams.gravity = Gravity.BOTTOM;
            this.contentView.setLayoutParams(layoutParams);
            this.contentView.setVisibility(View.VISIBLE);
        } else if (have) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.contentView.getLayoutParams();
            layoutParams.gravity = Gravity.NO_GRAVITY;
            this.contentView.setLayoutParams(layoutParams);
            this.contentView.setVisibility(View.VISIBLE);

        }else {
            // TextUtils.isEmpty treats both null and an empty sequence as no content; the content
            // view is then removed from the layout and the title gets the default typeface.
            this.titleView.setTypeface(Typeface.DEFAULT);
            this.contentView.setVisibility(View.GONE);
        }
    }

    /**
     * onCreate hides every button whose listener was null at that time, so a click can only come
     * from a button whose listener was set then. No automatic dismiss follows the listener; it
     * must call dismiss itself to close the dialog.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.btnPositive == id)
        {
            this.positiveListener.onClick(this);
        }
        else if (R.id.btnNegative == id)
        {
            this.negativeListener.onClick(this);
        }
    }

    /**
     * 是否使用动画效果
     * @param animated
     */
    public ColorDialog setAnimated(boolean animated) {
        this.animated = animated;
        return this;
    }

    public ColorDialog setShowAnimation(AnimationSet animation) {
        this.showAnimation = animation;
        return this;
    }

    public ColorDialog setDismissAnimation(AnimationSet animation) {
        this.dismissAnimation = animation;
        setDismissAnimationListener();
        return this;
    }


    // 背景色
    public ColorDialog setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    /**
     * Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB or a colour name, so #FF0000 gives
     * 0xFFFF0000. An unparsable string throws IllegalArgumentException, which is caught; the
     * colour keeps its previous value and the chain continues.
     */
    public ColorDialog setBackgroundColorByName(String colorName) {
        try
        {
            setBackgroundColor(Color.parseColor(colorName));
            return this;
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        return this;
    }

    // 标题颜色
    public ColorDialog setTitleColor(int color) {
        this.titleColor = color;
        return this;
    }

    public ColorDialog setTitleColorByName(String colorName) {
        try
        {
            setTitleColor(Color.parseColor(colorName));
            return this;
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        return this;
    }

    // 内容颜色
    public ColorDialog setContentColor(int color) {
        this.contentColor = color;
        return this;
    }

    public ColorDialog setContentColorByName(String colorName) {
        try
        {
            setContentColor(Color.parseColor(colorName));
            return this;
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        return this;
    }

    // 通过代码形式设置positive内容和点击事件
    public ColorDialog setPositiveButton(CharSequence text, PositiveListener listener)
    {
        // Both values are only stored; they reach the views when onCreate runs on the first show.
        this.positive = text;
        this.positiveListener = listener;
        return this;
    }

    /**
     * Resolves the string resource through the dialog's context and delegates to the CharSequence
     * overload.
     */
    public ColorDialog setPositiveButton(int textId, PositiveListener listener) {
        return setPositiveButton(getContext().getText(textId), listener);
    }

    // 通过代码形式设置negative内容和点击事件
    public ColorDialog setNegativeButton(CharSequence text, NegativeListener listener)
    {
        this.negative = text;
        this.negativeListener = listener;
        return this;
    }

    public ColorDialog setNegativeButton(int textId, NegativeListener listener) {
        return setNegativeButton(getContext().getText(textId), listener);
    }

    // 通过代码形式设置内容数据
    public ColorDialog setContent(CharSequence content)
    {
        this.content = content;
        return this;
    }

    public CharSequence getContent() {
        return this.content;
    }

    public ColorDialog setContentRes(int contentId) {
        return setContent(getContext().getText(contentId));
    }


    public CharSequence getTitle() {
        return this.title;
    }

    public CharSequence getPositiveText()
    {
        return this.positive;
    }


    public CharSequence getNegativeText() {
        return this.negative;
    }
}
