/*
 * Settings screen for one consultation service, chosen by the mode number in doWhat: free
 * text-consultation days (3000), phone pricing (6000), text pricing (6100) or monthly pricing
 * (6200). eventHandlingListener reads the service descriptions and current values from the intent.
 * onCreate then picks the title and price unit, and calls a load method that lists preset options
 * with the current one flagged; the price modes also get a "不提供" row. A current price that matches
 * no row is shown as a custom price instead. A custom price chosen in ServerCustomActivity arrives
 * here as a CustomPriceEvent. The save button turns the static selectedCharge into request
 * parameters, and saveSettings posts them, announcing success with ServiceSettingChangedEvent.
 */
package com.garrero.cys.cysapp.ui.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.event.CustomPriceEvent;
import com.garrero.cys.cysapp.event.ServiceSettingChangedEvent;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.doctor.entity.ServerList;
import com.garrero.cys.cysapp.model.bean.patient.ChargeBean;
import com.garrero.cys.cysapp.model.net.ResponseCallback;
import com.garrero.cys.cysapp.model.helper.DoctorApiImpl;
import com.garrero.cys.cysapp.ui.patient.adapter.ChargeAdapter;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;
import com.garrero.cys.cysapp.utils.ToastUtils;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyPatientServerSettingActivity extends BaseActivity {

    /**
     * These four service descriptions come from the intent extras "im", "month", "phone" and
     * "free"; each mode reads only its own.
     */
    private ServerList.ResultEntity.ImEntity imEntity;

    private ServerList.ResultEntity.MonthlyImEntity monthlyEntity;

    private ServerList.ResultEntity.PhoneEntity phoneEntity;

    private ServerList.ResultEntity.FreePeriodEntity freePeriodEntity;

    @ViewInject(value = R.id.recyclerview)
    private RecyclerView recyclerView;

    /**
     * Filled once by the mode's load method and handed to the adapter by showChargeList. Each row
     * carries an id string, a label and a flag set to 1 for the current value.
     */
    private List<ChargeBean> chargeList = new ArrayList<ChargeBean>();

    @ViewInject(value = R.id.rl_custom_price)
    private RelativeLayout customPriceLayout;

    @ViewInject(value = R.id.checkBox2)
    public CheckBox checkBox;

    /**
     * This is static, so all instances share it. Each screen starts it afresh in onCreate;
     * selectCharge, the adapter and the CustomPriceEvent handler write it.
     */
    public static ChargeBean selectedCharge;

    @ViewInject(value = R.id.tv_myprice)
    private TextView myPriceText;

    /**
     * The current values arrive as strings and are parsed with Integer.parseInt in the load
     * methods. -1 yields the "不提供" row for prices and the "永久" row for days.
     */
    private String imPrice;

    private String monthPrice;

    private String phonePrice;

    private String freeDays;

    /**
     * Suffix added to every price label and to the custom price text. It is set per mode in
     * onCreate and passed on to ServerCustomActivity.
     */
    private String priceUnit;

    private DoctorApiImpl patientService = new DoctorApiImpl();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // No selection is carried over from an earlier setting screen.
        selectedCharge = null;
        // Registration comes first so CustomPriceEvents reach this screen while it lives. It is
        // undone in onDestroy.
        EventBus.getDefault().register(this);
        managerActivity(this, R.layout.patient_serversetting_sg_layout, false, MyPatientServerSettingActivity.class.getSimpleName());
        // This switch reads phoneEntity and imEntity and calls load methods that read the other
        // entities and strings, so eventHandlingListener must already have filled them by this
        // point.
        switch (doWhat) {
            case 3000:
                // 免费图文咨询天数设置
                customPriceLayout.setVisibility(View.GONE);
                initTitle("", "免费图文咨询天数", "保存", R.mipmap.back);

                loadFreePeriods();
                break;
            case 6000:
                // 电话咨询设置
                initTitle("", "电话咨询收费设置", "保存", R.mipmap.back);
                // Example: with default_minutes 15 the unit is "元/次(15分钟咨询)", so a price of 30
                // reads "30元/次(15分钟咨询)".
                priceUnit = "元/次(" + phoneEntity.getDefault_minutes() + "分钟咨询)";
                loadPhonePrices();
                break;
            case 6100:
                // 图文咨询设置页
                initTitle("", "图文咨询收费设置", "保存", R.mipmap.back);

                priceUnit = "元/次(" + imEntity.getDefault_number() + "条咨询)";
                loadImPrices();
                break;
            case 6200:
                // 包月设置页
                initTitle("", "包月咨询收费设置", "保存", R.mipmap.back);

                priceUnit = "元/月";
                loadMonthPrices();
                break;
        }

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each branch needs a selection. Without one, a toast asks the user to choose and
                // nothing is sent.
                switch (doWhat) {
                    case 3000:
                        // 免费图文咨询天数设置

                        if(selectedCharge != null) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            // The row id is the day count as text; for example, "7" sends
                            // free_period 7, and the "永久" row sends -1.
                            map.put("free_period", Integer.parseInt(selectedCharge.getId()));
                            saveSettings(map);
                        } else {
                            ToastUtils.showToast(MyPatientServerSettingActivity.this, "请选择");
                        }
                        break;
                    case 6000:
                        // 电话咨询设置
                        if(selectedCharge != null) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            // service_type is 1 here for phone; the branches below use 0 for text
                            // and 2 for monthly.
                            map.put("service_type", 1);
                            // The "不提供" row sends status 0 with no price. Any other id, preset or
                            // custom, is parsed as a whole number and sent as price with status 1.
                            if(selectedCharge.getId().equals("不提供")) {
                                map.put("status", 0);
                            } else {
                                map.put("status", 1);
                                map.put("price", Integer.parseInt(selectedCharge.getId()));
                            }

                            saveSettings(map);
                        } else {
                            ToastUtils.showToast(MyPatientServerSettingActivity.this, "请选择");
                        }
                        break;

                    case 6100:
                        // 图文咨询设置页
                        if(selectedCharge != null) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("service_type", 0);
                            if(selectedCharge.getId().equals("不提供")) {
                                map.put("status", 0);
                            } else {
                                map.put("status", 1);
                                map.put("price", Integer.parseInt(selectedCharge.getId()));
                            }

                            saveSettings(map);
                        } else {
                            ToastUtils.showToast(MyPatientServerSettingActivity.this, "请选择");
                        }

                        break;
                    case 6200:
                        // 包月设置页

                        if(selectedCharge != null) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("service_type", 2);
                            if(selectedCharge.getId().equals("不提供")) {
                                map.put("status", 0);
                            } else {
                                map.put("status", 1);
                                map.put("price", Integer.parseInt(selectedCharge.getId()));
                            }

                            saveSettings(map);
                        } else {
                            ToastUtils.showToast(MyPatientServerSettingActivity.this, "请选择");
                        }

                        break;
                }
            }
        });

        customPriceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current unit travels as the "priceUnit" extra. The screen is started without
                // asking for a result, and the custom value comes back through CustomPriceEvent
                // instead.
                startActivity(new Intent(MyPatientServerSettingActivity.this, ServerCustomActivity.class).putExtra("priceUnit", priceUnit));
            }
        });
    }

    @Override
    public void eventHandlingListener() {

        imEntity = (ServerList.ResultEntity.ImEntity)intent.getSerializableExtra("im");

        phoneEntity = (ServerList.ResultEntity.PhoneEntity)intent.getSerializableExtra("phone");

        monthlyEntity = (ServerList.ResultEntity.MonthlyImEntity)intent.getSerializableExtra("month");

        freePeriodEntity = (ServerList.ResultEntity.FreePeriodEntity)intent.getSerializableExtra("free");

        imPrice = intent.getStringExtra("imPrice");

        monthPrice = intent.getStringExtra("monthPrice");

        phonePrice = intent.getStringExtra("phonePrice");

        freeDays = intent.getStringExtra("freeDays");

    }

    /**
     * Runs on the main thread because it updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CustomPriceEvent priceHolder) {

        // priceHolder.first is the custom price text. Example: "45" shows as "45元/月" in monthly
        // mode.
        myPriceText.setText(priceHolder.first + priceUnit);
        // The custom checkbox is ticked and the adapter's preset selection is cleared, so the
        // custom price is the only choice shown. The entered text then becomes the id of
        // selectedCharge, which the save button parses as the price.
        checkBox.setChecked(true);

        ((ChargeAdapter)recyclerView.getAdapter()).resetSelection();
        MyPatientServerSettingActivity.selectedCharge.setId(priceHolder.first);
    }

    /**
     * Example: with presets 10, 20 and 30, a current value of "20" flags the 20 row, and "-1"
     * flags the "不提供" row. "25" matches nothing, so selectCharge shows 25 as the custom price.
     * phonePrice must be a whole-number string, since it is parsed once per preset and again for
     * the -1 check.
     */
    public void loadPhonePrices(){

        // 当前价格是否已在预设价格中或为不提供
        boolean hasSelect = false;
        for (Integer price : phoneEntity.getPrices()) {
            if(price == Integer.parseInt(phonePrice)) {
                // 与当前价格一致，勾选
                chargeList.add(new ChargeBean("" + price, price + priceUnit, 1));
                hasSelect = true;
            } else {
                chargeList.add(new ChargeBean("" + price, price + priceUnit, 0));
            }
        }

        if(Integer.parseInt(phonePrice) == -1) {
            // 不提供
            chargeList.add(new ChargeBean("不提供", "不提供", 1));
            hasSelect = true;
        } else {
            chargeList.add(new ChargeBean("不提供", "不提供", 0));
        }

        // When a row matches, this method leaves selectedCharge as onCreate set it.
        if(!hasSelect) {
            // 在自定义里增加
            selectCharge(phonePrice);
        }

        showChargeList();
    }

    /**
     * Same steps as loadPhonePrices, using the text-consultation presets and imPrice.
     */
    public void loadImPrices(){
        // 当前价格是否已在预设价格中或为不提供
        boolean hasSelect = false;

        for (Integer price : imEntity.getPrices()) {
            if(price == Integer.parseInt(imPrice)) {
                // 与当前价格一致，勾选
                chargeList.add(new ChargeBean("" + price, price + priceUnit, 1));
                hasSelect = true;
            } else {
                chargeList.add(new ChargeBean("" + price, price + priceUnit, 0));
            }
        }

        if(Integer.parseInt(imPrice) == -1) {
            // 不提供
            chargeList.add(new ChargeBean("不提供", "不提供", 1));
            hasSelect = true;
        } else {
            chargeList.add(new ChargeBean("不提供", "不提供", 0));
        }

        if(!hasSelect) {
            // 在自定义里增加
            selectCharge(imPrice);
        }

        showChargeList();
    }

    /**
     * Same steps as loadPhonePrices, using the monthly presets and monthPrice.
     */
    public void loadMonthPrices(){
        // 当前价格是否已在预设价格中或为不提供
        boolean hasSelect = false;

        for (Integer price : monthlyEntity.getPrices()) {
            if(price == Integer.parseInt(monthPrice)) {
                // 与当前价格一致，勾选
                chargeList.add(new ChargeBean("" + price, price + priceUnit, 1));
                hasSelect = true;
            } else {
                chargeList.add(new ChargeBean("" + price, price + priceUnit, 0));
            }
        }

        if(Integer.parseInt(monthPrice) == -1) {
            // 不提供
            chargeList.add(new ChargeBean("不提供", "不提供", 1));
            hasSelect = true;
        } else {
            chargeList.add(new ChargeBean("不提供", "不提供", 0));
        }

        if(!hasSelect) {
            // 在自定义里增加
            selectCharge(monthPrice);
        }

        showChargeList();
    }

    /**
     * Lists the allowed day counts, labelling -1 as "永久" and others with "天", and flags the row
     * equal to freeDays. Unlike the price modes, no "不提供" row is added. A value that matches
     * nothing leaves every row unflagged, with no custom fallback.
     */
    public void loadFreePeriods() {

        for (Integer day : freePeriodEntity.getPeriods()) {
            if(day == -1) {
                // 永久
                if(day == Integer.parseInt(freeDays)) {
                    chargeList.add(new ChargeBean("-1", "永久", 1));
                } else {
                    chargeList.add(new ChargeBean("-1", "永久", 0));
                }
            } else {

                if(day == Integer.parseInt(freeDays)) {
                    chargeList.add(new ChargeBean("" + day, day + "天", 1));
                } else {
                    chargeList.add(new ChargeBean("" + day, day + "天", 0));
                }

            }
        }
        showChargeList();
    }

    /**
     * Makes a custom value the current choice: it becomes selectedCharge, the custom price text
     * shows it with the unit, and the custom checkbox is ticked.
     */
    public void selectCharge(String price){
        selectedCharge = new ChargeBean(price, price + priceUnit, 1);
        myPriceText.setText(price + priceUnit);
        checkBox.setChecked(true);
    }

    public void showChargeList(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // A new adapter over chargeList; each load method calls this once, after the list is
        // built.
        recyclerView.setAdapter(new ChargeAdapter(this, chargeList));
    }

    public void saveSettings(Map<String, Object> params) {
        ProgressHudHelper.show(MyPatientServerSettingActivity.this, "");

        patientService.postServiceInfo(MyPatientServerSettingActivity.this, params, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseBean t) {
                super.onSuccess(t);
                ProgressHudHelper.dismiss();
                // Only code 2000 posts ServiceSettingChangedEvent and closes the screen. Other
                // codes leave the screen open with the selection intact.
                if(t.code == 2000) {
                    EventBus.getDefault().post(new ServiceSettingChangedEvent());
                    finish();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
                ProgressHudHelper.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

}
