package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's UmengUpdateListener: status 0 = update found, 1 = none.
 */
public interface UmengUpdateListener {

    void onUpdateReturned(int status, UpdateResponse response);
}
