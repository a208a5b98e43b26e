package com.garrero.cys.cysapp.app;

/**
 * Base of the presenters that AppBaseActivity and BaseFragment create through createPresenter.
 */
public abstract class BasePresenter {

    /**
     * Called when the screen that created this presenter is destroyed. A presenter drops its view
     * here so that late results no longer reach it.
     */
    public void onDestroy() {
    }
}
