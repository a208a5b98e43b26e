/*
 * Static helpers that build, configure and show a ColorDialog in one call, plus the two animations
 * every ColorDialog starts with. Each show method creates a new dialog, sets its title, optional
 * content, cancelability and buttons, then calls show, which runs ColorDialog.onCreate with those
 * values. In the two-button variants, the button whose listener the caller does not supply only
 * dismisses the dialog. Every show method except showCancelableDialog makes the dialog
 * non-cancelable, so the back key does not close it.
 */
package com.garrero.cys.cysapp.utils.dialog;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public class DialogFactory {
    /**
     * Builds a new AnimationSet on each call, so each dialog gets its own instance; the attribute
     * set is null, so all settings come from the code below.
     */
    public static AnimationSet createShowAnimation(Context context) {
        AnimationSet animationSet = new AnimationSet(context,null);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        alphaAnimation.setDuration(150L);
        // Grows from 60% to full size while fading in, both over 150 ms. The pivot 0.5, 0.5 is
        // relative to the view itself, so it is the view's centre.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.6F, 1.0F, 0.6F, 1.0F, Animation.RELATIVE_TO_SELF,0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setDuration(150L);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        return animationSet;
    }

    /**
     * The reverse of the show animation: it fades from 1 to 0 and shrinks from full size to 60%
     * around the centre over 150 ms. ColorDialog closes the window only when it ends.
     */
    public static AnimationSet createDismissAnimation(Context context) {
        AnimationSet animationSet = new AnimationSet(context, null);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        alphaAnimation.setDuration(150L);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 0.6F, 1.0F, 0.6F, Animation.RELATIVE_TO_SELF,0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setDuration(150L);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        return animationSet;
    }

    /**
     * With no content, ColorDialog hides the content view. The caller's positive listener must
     * dismiss the dialog itself if it should close; the negative button only dismisses.
     */
    public static void showConfirmDialog(Context context, String title, String positiveText, String negativeText, ColorDialog.PositiveListener positiveListener) {
        ColorDialog colorDialog = new ColorDialog(context);
        colorDialog.setTitle(title);
        // false值为不可点击取消
        colorDialog.setCancelable(false);
        colorDialog.setAnimated(true);
        // These replace the constructor's default animations with new, equal ones;
        // setDismissAnimation also attaches the closing listener to the new object.
        colorDialog.setShowAnimation(createShowAnimation(context));
        colorDialog.setDismissAnimation(createDismissAnimation(context));
        colorDialog.setPositiveButton(positiveText, positiveListener).setNegativeButton(negativeText, new ColorDialog.NegativeListener() {
            public void onClick(ColorDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }



    /**
     * Mirror of showConfirmDialog: the caller handles the negative button and the positive button
     * only dismisses.
     */
    public static void showConfirmDialogNegative(Context context, String title, String positiveText, String negativeText, ColorDialog.NegativeListener negativeListener) {
        ColorDialog colorDialog = new ColorDialog(context);
        colorDialog.setTitle(title);
        // false值为不可点击取消
        colorDialog.setCancelable(false);
        colorDialog.setAnimated(true);
        colorDialog.setShowAnimation(createShowAnimation(context));
        colorDialog.setDismissAnimation(createDismissAnimation(context));
        colorDialog.setNegativeButton(negativeText, negativeListener).setPositiveButton(positiveText, new ColorDialog.PositiveListener() {
            public void onClick(ColorDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }



    /**
     * Like showConfirmDialog, but with content text below the title.
     */
    public static void showTitledDialog(Context context, String title, String content, String positiveText, String negativeText, ColorDialog.PositiveListener positiveListener) {
        ColorDialog colorDialog = new ColorDialog(context);
        colorDialog.setTitle(title);
        colorDialog.setContent(content);
        colorDialog.setAnimated(true);
        colorDialog.setCancelable(false);
        colorDialog.setShowAnimation(createShowAnimation(context));
        colorDialog.setDismissAnimation(createDismissAnimation(context));
        colorDialog.setPositiveButton(positiveText, positiveListener).setNegativeButton(negativeText, new ColorDialog.NegativeListener() {
            public void onClick(ColorDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }


    /**
     * Like showConfirmDialogNegative, but with content text below the title.
     */
    public static void showTitledDialogNegative(Context context, String title, String content, String positiveText, String negativeText, ColorDialog.NegativeListener negativeListener) {
        ColorDialog colorDialog = new ColorDialog(context);
        colorDialog.setTitle(title);
        colorDialog.setContent(content);
        colorDialog.setAnimated(true);
        colorDialog.setCancelable(false);
        colorDialog.setShowAnimation(createShowAnimation(context));
        colorDialog.setDismissAnimation(createDismissAnimation(context));
        colorDialog.setNegativeButton(negativeText, negativeListener).setPositiveButton(positiveText, new ColorDialog.PositiveListener() {
            public void onClick(ColorDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }


    // 带内容的单按钮弹窗
    public static void showSingleButtonDialog(Context context, String title, String content, String positiveText, ColorDialog.PositiveListener positiveListener) {
        ColorDialog colorDialog = new ColorDialog(context);
        colorDialog.setAnimated(true);
        colorDialog.setTitle(title);
        colorDialog.setCancelable(false);
        colorDialog.setContent(content);
        colorDialog.setPositiveButton(positiveText, positiveListener).show();
    }


    // 可设置弹窗是否可以取消
    public static void showCancelableDialog(Context context, boolean cancelable, String title, String content, String positiveText, ColorDialog.PositiveListener positiveListener) {
        ColorDialog colorDialog = new ColorDialog(context);
        colorDialog.setAnimated(true);
        colorDialog.setCancelable(cancelable);
        colorDialog.setTitle(title);
        colorDialog.setCancelable(cancelable);
        colorDialog.setContent(content);
        colorDialog.setPositiveButton(positiveText, positiveListener).show();
    }


    // 警告模式
    public static void showAlertDialog(Context context, String title, String positiveText) {
        ColorDialog colorDialog = new ColorDialog(context);
        colorDialog.setAnimated(true);
        colorDialog.setTitle(title);
        colorDialog.setCancelable(false);
        colorDialog.setPositiveButton(positiveText, new ColorDialog.PositiveListener() {
            public void onClick(ColorDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }


    // 警告回调模式
    public static void showSingleButtonCallbackDialog(Context context, String title, String positiveText, ColorDialog.PositiveListener positiveListener) {
        ColorDialog colorDialog = new ColorDialog(context);
        colorDialog.setAnimated(true);
        colorDialog.setTitle(title);
        colorDialog.setCancelable(false);
        colorDialog.setPositiveButton(positiveText, positiveListener).show();
    }
}
