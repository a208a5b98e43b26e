/*
 * Shows a fixed screen titled for service fee settings, made of a layout and a title bar with no
 * event handling.
 */
package com.garrero.cys.cysapp.ui.center.activity;

import android.os.Bundle;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;

public class ServerActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.center_server_aty, false, "ServerActivity");
        initTitle("","服务收费设置","",R.mipmap.back);
    }

    @Override
    public void eventHandlingListener() {

    }
}
