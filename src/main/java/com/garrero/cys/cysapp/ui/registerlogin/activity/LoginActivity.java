/*
 * Handles doctor sign-in. onCreate inflates the layout through managerActivity, subscribes to
 * EventBus, prefills the phone and password from stored values, and posts device details to the
 * server. eventHandlingListener attaches the text watchers and click listeners. A login click
 * reads both fields, checks them with validateInput, and sends msisdn, password and type DOCTOR
 * through RegisterLoginServiceImpl. On code 2000 the doctor info and token are stored, then the
 * user goes to a web form if the profile is incomplete, or to MainFragmentActivity if it is
 * complete. A RegisterSuccessEvent reloads the saved phone and password into the inputs.
 */
package com.garrero.cys.cysapp.ui.registerlogin.activity;

import android.content.Intent;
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
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.app.CysApplication;
import com.garrero.cys.cysapp.data.DoctorInfoDao;
import com.garrero.cys.cysapp.event.RegisterSuccessEvent;
import com.garrero.cys.cysapp.model.net.appinfo.AppInfoApiImpl;
import com.garrero.cys.cysapp.model.helper.DoctorUrls;
import com.garrero.cys.cysapp.model.net.ResponseCallback;
import com.garrero.cys.cysapp.model.net.ResultCallback;
import com.garrero.cys.cysapp.model.registerlogin.RegisterLoginServiceImpl;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.registerlogin.entity.UserInfoEntity;
import com.garrero.cys.cysapp.model.bean.registerlogin.response.LoginResult;
import com.garrero.cys.cysapp.ui.MainFragmentActivity;
import com.garrero.cys.cysapp.utils.AndroidUtils;
import com.garrero.cys.cysapp.utils.CysPreferences;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.utils.PrefUtils;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

/**
 * Login screen for doctor accounts. It restores the last saved phone and password, refills them
 * when registration posts RegisterSuccessEvent, and sends device data each time it is created.
 */
public class LoginActivity extends BaseActivity {
    @ViewInject(R.id.img_logo)
    private ImageView logoImage;
    @ViewInject(R.id.edit_phone)
    private EditText phoneInput;
    @ViewInject(R.id.edit_password)
    private EditText passwordInput;
    @ViewInject(R.id.icon_phone)
    private ImageView phoneIcon;
    @ViewInject(R.id.icon_password)
    private ImageView passwordIcon;
    @ViewInject(R.id.icon_pd_clean)
    private ImageView passwordClearIcon;
    @ViewInject(R.id.icon_phone_clean)
    private ImageView phoneClearIcon;
    @ViewInject(R.id.btn_login)
    private Button loginButton;
    @ViewInject(R.id.btn_register)
    private Button registerButton;
    @ViewInject(R.id.tv_forget)
    private TextView forgetPasswordText;

    /**
     * Both service objects are created with the activity: loginApi serves the login click and
     * deviceApi serves registerDevice.
     */
    private RegisterLoginServiceImpl loginApi=new RegisterLoginServiceImpl();
    private AppInfoApiImpl deviceApi=new AppInfoApiImpl();

    /**
     * These hold the values loaded by loadSavedAccount until a login click overwrites them with
     * the trimmed input text. validateInput and the success callback read these fields rather than
     * the EditTexts.
     */
    private String phoneNumber;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.loginregister_login_activity_layout, true, "LoginActivity");
        // Registration reports back through RegisterSuccessEvent, so this subscription must exist
        // before that event is posted. onDestroy unregisters it so the bus stops referencing the
        // finished activity.
        EventBus.getDefault().register(this);

        initPasswordHint();
        loadSavedAccount();
        // Runs on every creation of the screen, whether or not the user logs in. Its response does
        // not affect navigation or any field.
        registerDevice();
    }

    /**
     * 设置密码输入框的提示文字
     */
    private void initPasswordHint() {
        passwordInput.setHint("密码");
    }

    @Override
    public void eventHandlingListener() {
        // Watchers are attached before loadSavedAccount, so the setText calls on the restored
        // values run them and the icons and clear buttons match the prefilled text.
        bindInputWatchers();
        loadSavedAccount();
        bindNavigation();
    }

    /**
     * 绑定登录按钮，以及跳转到注册、忘记密码页面的按钮
     */
    public void bindNavigation(){
       bindLoginButton();
        /**
         * 注册按钮绑定事件
         */
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(IntentHelper.getInstance().createIntent(LoginActivity.this,GetCodeActivity.class, 1001));
            }
        });
        /**
         * 忘记密码按钮绑定事件
         */
        forgetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(IntentHelper.getInstance().createIntent(LoginActivity.this,GetCodeActivity.class, 1000));
            }
        });
    }

    /**
     * 绑定各输入框输入变化时图标的变化，图标变化根据输入框文字长度而变化
     */
    public void bindInputWatchers(){
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text hides the clear icon and any text shows it. The phone icon switches
                // to its second image only at exactly 11 characters, the same length validateInput
                // requires. For example, 10 digits keep login_phone_1, 11 switch to login_phone_2,
                // and 12 revert to login_phone_1.
                if (s.length()==0){
                    phoneClearIcon.setVisibility(View.INVISIBLE);
                    phoneIcon.setImageResource(R.mipmap.login_phone_1);
                }else {
                    phoneClearIcon.setVisibility(View.VISIBLE);
                    if (s.length()!=11){
                    phoneIcon.setImageResource(R.mipmap.login_phone_1);
                     }else {
                    phoneIcon.setImageResource(R.mipmap.login_phone_2);
                     }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //输入框图标点击清楚文本
        phoneClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged with length 0, which hides this clear
                // icon again.
                phoneInput.setText("");
            }
        });
        //密码输入框，同上
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length()==0){
                    passwordIcon.setImageResource(R.mipmap.login_code_1);
                    passwordClearIcon.setVisibility(View.INVISIBLE);
                }else {
                    passwordClearIcon.setVisibility(View.VISIBLE);
                    // The threshold of 6 matches validateInput's minimum password length. Five
                    // characters keep login_code_1, and six or more show login_code_2.
                    if (s.length()<6){
                        passwordIcon.setImageResource(R.mipmap.login_code_1);
                    }else {
                        passwordIcon.setImageResource(R.mipmap.login_code_2);
                    }
                }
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

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 点击登录按钮事件
     */
    public void bindLoginButton(){
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are stored in fields because validateInput reads them from there.
                // Leading and trailing spaces are dropped, so they neither count toward the length
                // checks nor get sent.
                phoneNumber=phoneInput.getText().toString().trim();
                password=passwordInput.getText().toString().trim();
                if (validateInput()){
                    // The progress HUD shown here is dismissed in both the success and the error
                    // callback.
                    ProgressHudHelper.show(LoginActivity.this, "正在登陆");
                    Map<String,Object> params=new HashMap<>();
                    params.put("password", password);
                    params.put("msisdn", phoneNumber);
                    params.put("type", "DOCTOR");
                    // The callback is typed to LoginResult. Only code 2000 combined with non-null
                    // doctor info leads to any navigation. Other responses just dismiss the HUD.
                    loginApi.login(LoginActivity.this, params, new ResultCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult result) {
                            super.onSuccess(result);
                            ProgressHudHelper.dismiss();
                            if (result.code==2000){
                                if (result.getUserInfo().getDoctor_info()!=null){
                                    final UserInfoEntity.DoctorInfoEntity doctorInfo = result.getUserInfo().getDoctor_info();
                                    // The ids, doctor info and token are written before the
                                    // profile check, so both branches see them. The token goes
                                    // into CysPreferences only on the complete-profile branch
                                    // below.
                                    CysPreferences.setDoctorId(doctorInfo.getId());
                                    CysPreferences.setUserId(result.getUserInfo().getDoctor_info().getUser_id());
                                    CysApplication.setDoctorInfo(doctorInfo);
                                    CysApplication.setUserToken(result.getUserInfo().getToken());

                                    //登陆成功 要先判断是否完善信息，信息不完整时跳转到填写个人信息页面
                                    if(doctorInfo.getName() ==null || doctorInfo.getHospital()  ==null
                                            || doctorInfo.getTitle() ==null || doctorInfo.getDepartment() ==null) {
                                        Intent intent = IntentHelper.getInstance().createIntent(LoginActivity.this,FillUserMessageWebActivity.class,4003);
                                        intent.putExtra("URL", DoctorUrls.getInstance(LoginActivity.this).getAuthInfoPageUrl());
                                        intent.putExtra("TITLE", "填写个人信息");
                                        startActivity(intent);
                                    }else{
                                        CysPreferences.setToken(result.getUserInfo().getToken());
                                        if (doctorInfo != null) {
                                            DoctorInfoDao.saveDoctorInfo(doctorInfo);
                                            // The phone number and the password are stored for
                                            // later use, and MainFragmentActivity is opened.
                                            // finish then removes the login screen, so back does
                                            // not return to it.
                                            CysPreferences.setUserPhoneLocation(phoneNumber);
                                            CysPreferences.setDoctorId(doctorInfo.getId());
                                            CysPreferences.setUserId(result.getUserInfo().getDoctor_info().getUser_id());
                                            CysApplication.setUserPassword(password);
                                            startActivity(IntentHelper.getInstance().createIntent(LoginActivity.this,MainFragmentActivity.class,1002));
                                            finish();
                                        } else {
                                            ProgressHudHelper.dismiss();
                                            Toast.makeText(LoginActivity.this, "获取用户信息失败！", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            super.onError(error);

                            ProgressHudHelper.dismiss();
                        }
                    });
                } else {
                    // Validation failed, and validateInput has already shown the reason as a
                    // toast.
                    ProgressHudHelper.dismiss();
                }

            }
        });
    }


    /**
     * 把手机的设备号、推送标识、系统版本等信息提交到后台
     */
    public void registerDevice() {
        // The request carries the push token from the stored channel id, the device id, a fixed
        // application id, os_type 1, and the device model from AndroidUtils under the os_version
        // key.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("push_token", CysPreferences.getChannelId());
        params.put("device_id", AndroidUtils.getDeviceId());
        params.put("application_id", "AndroidDr");
        params.put("os_type",1);
        params.put("os_version",AndroidUtils.getDeviceModel());

        // Neither callback changes the screen or the activity's fields. Only the base callback
        // handling runs.
        deviceApi.postAppData(this, params, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                super.onSuccess(responseBean);

                if (responseBean.code == 2000) {

                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }
        });



    }

    /**
     * 验证输入内容的合法性，并进行交互提示
     * @return 输入是否合法
     */
    public boolean validateInput(){
        // Checks run in order, and the first failure shows its toast and returns false. The phone
        // must be exactly 11 characters, then the password at least 6. For example, an 11-digit
        // phone with "abc12" produces the password toast. Both fields were just reassigned from
        // trimmed text by the click handler, so neither is null here.
        boolean result=false;
        if (phoneNumber.length()!= 11){
            Toast.makeText(LoginActivity.this, "手机号码格式错误", Toast.LENGTH_SHORT).show();
        }else if (password.length()<6){
            Toast.makeText(LoginActivity.this, "密码长度至少为6位", Toast.LENGTH_SHORT).show();
        }else if (phoneNumber.length()==11 && password.length()>=6){
            result=true;
        }else {
            Toast.makeText(LoginActivity.this, "请输入正确的登录信息", Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    /**
     * 加载手机号码和密码
     */
    public void loadSavedAccount() {
        // The empty-string default leaves the phone field blank when nothing was saved. The
        // password comes from application state, not preferences. A null value skips its setText
        // and leaves the field as it was. Both activity fields are overwritten here, but the next
        // login click replaces them from the inputs.
        phoneNumber = PrefUtils.getString(this, "cysUserPhoneLocation", "");
        password = CysApplication.getUserPassword();
        if (phoneNumber != null){
            phoneInput.setText(phoneNumber);
        }
        if (password != null) {
            passwordInput.setText(password);
        }
    }

    /**
     * Runs on the main thread because it calls setText on views. RegisterActivity posts the event
     * after saving the new phone and password.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RegisterSuccessEvent event){
        loadSavedAccount();
    }

}
