/*
 * Lets the doctor enter a consultation fee as a whole number. On save, empty input gets a prompt,
 * values from 1 to 5000 are posted and close the screen, and other values get an out-of-range
 * toast. A TextWatcher caps typing at 5000 by rewriting the field. eventHandlingListener shows the
 * current price passed in the launching intent's "priceUnit" extra.
 */
package com.garrero.cys.cysapp.ui.patient.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.event.CustomPriceEvent;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.utils.ToastUtils;
import org.xutils.view.annotation.ViewInject;

import org.greenrobot.eventbus.EventBus;

/**
 * Fee setting screen. A saved price is posted on EventBus as a CustomPriceEvent string, and then the
 * screen closes.
 */
public class ServerCustomActivity extends BaseActivity{
    @ViewInject(value = R.id.editText2)
    private EditText priceInput;
    @ViewInject(value = R.id.tv_myprice)
    private TextView priceValueView;

    /**
     * Holds the "priceUnit" extra for display only; the saved value always comes from priceInput,
     * not from this field.
     */
    private String priceUnit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.server_charge_set_, false, "ServerCustomActivity");
        setTranslucentStatus(R.color.colorNotityBar, true);
        initTitle("返回", "收费设置", "保存", R.mipmap.back);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(priceInput.getText())){
                    Toast.makeText(ServerCustomActivity.this, "请填写价格", Toast.LENGTH_SHORT).show();
                }else {
                    // The text is trimmed before parsing, so leading or trailing spaces don't stop
                    // a save.
                    int value = Integer.parseInt(priceInput.getText().toString().trim());
                    // Both bounds are inclusive: 1 and 5000 pass, while 0 fails. 0 is a value the
                    // watcher below lets through.
                    if(value  > 0 && value <= 5000){
                        // Posted as a decimal string, e.g. 250 becomes "250". finish() runs only
                        // after a post, so an invalid value keeps the screen open.
                        EventBus.getDefault().post(new CustomPriceEvent(value + ""));
                        finish();
                    }else {
                        ToastUtils.showToast(ServerCustomActivity.this, "诊金不在可配置范围内");
                    }
                }
            }
        });
        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(!TextUtils.isEmpty(charSequence)){
                    // Parsed without trimming, unlike the save handler.
                    int value = Integer.parseInt(charSequence.toString());
                    if(value > 5000){
                        // Typing 5001 replaces the text with "5000". setText triggers this watcher
                        // again, but 5000 is not above the cap, so the rewrite stops there.
                        priceInput.setText("5000");
                        // Puts the cursor after the last digit of the rewritten text.
                        priceInput.setSelection(priceInput.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void eventHandlingListener() {
        // intent is the launching intent held by BaseActivity; the extra is shown as it is, with
        // no parsing.
        priceUnit = intent.getStringExtra("priceUnit");
        priceValueView.setText(priceUnit);
    }


}
