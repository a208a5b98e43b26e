/*
 * Declares the account operations: login, registration, password reset and update, SMS code
 * request and check, and profile update. Each method is void and reports back through its
 * callback. login and updatePassword take a ResultCallback, and the other five take a
 * ResponseCallback.
 */
package com.garrero.cys.cysapp.model.registerlogin;

import android.content.Context;

import com.garrero.cys.cysapp.model.net.ResponseCallback;
import com.garrero.cys.cysapp.model.net.ResultCallback;

import java.util.Map;

/**
 * RegisterLoginServiceImpl implements this, taking each endpoint from RegisterLoginUrls.
 */
public interface RegisterLoginService {
    /* 1. 登录操作 */
    public void login(Context context, Map<String,Object> params, ResultCallback listener);

    /* 2. 注册操作 */
    public void register(Context context, Map<String, Object> params , ResponseCallback listener);

    /* 3. 忘记密码操作 */
    public void resetPassword(Context context, Map<String, Object> params,ResponseCallback listener);

    /* 4. 获取短信验证码 */
    public void requestVerifyCode(Context context, String phoneNum,String purpose,ResponseCallback listener);

    /* 5. 验证验证码  */
    public void verifyCode(Context context, String phoneNum,String code,ResponseCallback listener);

    /* 6. 更新密码操作 */
    public void updatePassword(Context context, Map<String, Object> params ,ResultCallback listener);

    /* 7. 更新用户资料 */
    public void updateProfile(Context context, Map<String, Object> params ,ResponseCallback listener);
}
