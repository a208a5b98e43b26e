/*
 * Completes doctor registration for a phone number and signature received through the intent
 * extras PHONE and SIGNATURE, while the user types a password twice. The text watchers keep
 * password and confirmPassword current and switch icons. The register button checks both with
 * validatePasswords and sends msisdn, password, signature and type DOCTOR through
 * RegisterLoginServiceImpl. On code 2000 a dialog appears, and its button stores the phone and
 * password, posts RegisterSuccessEvent so LoginActivity refills its inputs, and finishes. On code
 * 4005 an already-registered dialog appears, and its button finishes the screen.
 */
package com.garrero.cys.cysapp.ui.registerlogin.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.event.RegisterSuccessEvent;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.app.CysApplication;
import com.garrero.cys.cysapp.model.net.ResponseCallback;
import com.garrero.cys.cysapp.model.registerlogin.RegisterLoginServiceImpl;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.utils.AndroidUtils;
import com.garrero.cys.cysapp.utils.PrefUtils;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;
import com.garrero.cys.cysapp.utils.dialog.ColorDialog;
import com.garrero.cys.cysapp.utils.dialog.DialogFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 橙医生注册页面
 *
 */
public class RegisterActivity extends BaseActivity {
    @ViewInject(R.id.edit_password)
    private EditText passwordInput;
    @ViewInject(R.id.icon_password)
    private ImageView passwordIcon;
    @ViewInject(R.id.icon_pd_clean)
    private ImageView passwordClearIcon;
    @ViewInject(R.id.edit_password2)
    private EditText confirmInput;
    @ViewInject(R.id.icon_password2)
    private ImageView confirmIcon;
    @ViewInject(R.id.icon_pd_clean2)
    private ImageView confirmClearIcon;
    @ViewInject(R.id.btn_register)
    private Button registerButton;
    @ViewInject(R.id.tv_cys_phone)
    private TextView phoneText;

    /**
     * Both are refreshed on every keystroke by the watchers. Each stays null until its field is
     * first edited, and validatePasswords treats null as too short.
     */
    private String password;
    private String confirmPassword;

    /**
     * Both are read from the base class's intent in eventHandlingListener and sent as msisdn and
     * signature. The phone is also what savePhoneAndPassword stores.
     */
    private String phone =null;
    private String signature;

    private RegisterLoginServiceImpl registerApi=new RegisterLoginServiceImpl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.loginregister_register_activity, false, "RegisterActivity");
        setTranslucentStatus(R.color.colorNotityBar,true);
    }

    @Override
    public void eventHandlingListener() {
        phone =intent.getStringExtra("PHONE");
        signature =intent.getStringExtra("SIGNATURE");
        initTitle("返回","注册","",R.mipmap.back);
        bindTextWatchers();
        bindRegisterButton();
    }

    /**
     * 绑定各编辑框变化的监听
     */
    private void bindTextWatchers() {
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length()==0){
                    passwordIcon.setImageResource(R.mipmap.login_code_1);
                    passwordClearIcon.setVisibility(View.INVISIBLE);
                }else {
                    passwordClearIcon.setVisibility(View.VISIBLE);
                    if (s.length()< 6){
                        passwordIcon.setImageResource(R.mipmap.login_code_1);
                    }else {
                        passwordIcon.setImageResource(R.mipmap.login_code_2);
                    }
                }
                // The field is updated after the icon change. The confirm watcher compares against
                // this value, so editing the password after the confirm field leaves the confirm
                // icon as it was until the confirm text changes.
                password=passwordInput.getText().toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passwordClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordInput.setText("");
            }
        });

        confirmInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length()==0){
                    confirmIcon.setImageResource(R.mipmap.login_code_1);
                    confirmClearIcon.setVisibility(View.INVISIBLE);
                }else {
                    confirmClearIcon.setVisibility(View.VISIBLE);
                    // The confirm icon shows the matching image whenever the trimmed text equals
                    // the current password, with no length check. A one-character match therefore
                    // also gets login_code_2.
                    if (!s.toString().trim().equals(password)){
                        confirmIcon.setImageResource(R.mipmap.login_code_1);
                    }else {
                        confirmIcon.setImageResource(R.mipmap.login_code_2);
                    }
                }
                confirmPassword=confirmInput.getText().toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirmClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmInput.setText("");
            }
        });
    }
    /**
     * 绑定注册入口按钮
     */
    public void bindRegisterButton(){
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On failure, validatePasswords has already shown an alert dialog, and nothing
                // else happens here.
                if (validatePasswords()){
                    ProgressHudHelper.show(RegisterActivity.this, "正在注册橙医生账号");
                    Map<String,Object> params=new HashMap<>();
                    params.put("password", password);
                    params.put("msisdn", phone);
                    params.put("signature", signature);
                    params.put("type", "DOCTOR");
                    registerApi.register(RegisterActivity.this, params, new ResponseCallback() {
                        @Override
                        public void onSuccess(ResponseBean responseBean) {
                            super.onSuccess(responseBean);
                            ProgressHudHelper.dismiss();
                            // Storing the credentials and posting the event wait until the user
                            // presses the dialog button.
                            if (responseBean.code==2000){
                                Toast.makeText(RegisterActivity.this, "您已注册成功", Toast.LENGTH_SHORT).show();
                                DialogFactory.showCancelableDialog(RegisterActivity.this, false, "注册成功！需先完善个人信息，", "才能接受订单预约", "我知道了", new ColorDialog.PositiveListener() {
                                    @Override
                                    public void onClick(ColorDialog dialog) {
                                        // Saving comes before posting because LoginActivity's
                                        // subscriber reads the stored phone and password when the
                                        // event arrives. Reversing the order would refill the
                                        // login screen with the old values.
                                        savePhoneAndPassword(phone,password);
                                        EventBus.getDefault().post(new RegisterSuccessEvent());

                                        dialog.dismiss();
                                        finish();
                                    }
                                });



                            }
                            // This is a separate if, not an else-if. Codes other than 2000 and
                            // 4005 only dismiss the HUD.
                            if (responseBean.code==4005){
                                DialogFactory.showConfirmDialog(RegisterActivity.this, "该手机号已注册，请直接登录", "登录", "确定", new ColorDialog.PositiveListener() {
                                    @Override
                                    public void onClick(ColorDialog dialog) {
                                        finish();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            super.onError(error);

                            ProgressHudHelper.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * 验证用户密码可用性
     * @return 两次输入的密码是否可用且一致
     */
    public boolean validatePasswords(){
        boolean result=false;
        // A null value means that field was never edited, and it gets the length message. Both
        // fields longer than 5 and equal returns true. Both long enough but different shows the
        // mismatch alert. Anything else shows the length alert. For example, "123456" and "123457"
        // give the mismatch alert, while "12345" twice gives the length alert.
        if (password==null || confirmPassword==null){
            DialogFactory.showAlertDialog(RegisterActivity.this, "密码长度至少为6位", "确定");
        }else {
            if(password.length()>5 && confirmPassword.length()>5 && password.equals(confirmPassword)){
                result=true;
            } else if (password.length()>5 && confirmPassword.length()>5){
                if (!password.equals(confirmPassword))
                    DialogFactory.showAlertDialog(RegisterActivity.this, "两次密码不一致，请重新输入", "确定");
            }else {
                DialogFactory.showAlertDialog(RegisterActivity.this, "密码长度至少为6位", "确定");
            }
        }
        return result;
    }

    public void savePhoneAndPassword(String phone,String password){
        // The phone is written under the preference key that LoginActivity.loadSavedAccount reads,
        // and the password goes into the application state that the same method reads.
        PrefUtils.putString(this, "cysUserPhoneLocation", phone);
        CysApplication.setUserPassword(password);
    }

    /**
     * The xUtils Event annotation binds this handler to the phone text view. The handler dials
     * whatever text the view currently shows.
     */
    @Event(value={R.id.tv_cys_phone})
    private void onClick(View view)
    {
        AndroidUtils.dialPhone(this,phoneText.getText().toString());
    }
}
