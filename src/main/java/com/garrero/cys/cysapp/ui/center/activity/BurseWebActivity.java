package com.garrero.cys.cysapp.ui.center.activity;

import com.garrero.cys.cysapp.ui.myclinic.activity.DoctorHomePageWebActivity;

/**
 * 钱包：与个人主页相同，写入Token后加载传入的URL，页面内链接由WebLoadActivity打开
 */
public class BurseWebActivity extends DoctorHomePageWebActivity {
}
