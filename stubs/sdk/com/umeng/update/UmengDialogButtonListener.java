package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's UmengDialogButtonListener: a button of the update dialog.
 */
public interface UmengDialogButtonListener {

    void onClick(int status);
}
