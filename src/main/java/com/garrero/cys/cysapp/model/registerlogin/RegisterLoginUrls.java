/*
 * Builds the account URLs from three ApiConfig bases: accountApiUrl for register, login and
 * forgot-password, verifyApiUrl for sending and checking SMS codes, and userApiUrl for both
 * updates. RegisterLoginServiceImpl takes one builder per call from the single instance that
 * getInstance creates lazily.
 */
package com.garrero.cys.cysapp.model.registerlogin;

import android.content.Context;

import com.garrero.cys.cysapp.model.net.ApiConfig;

/**
 * 构建登录、注册、验证相关的url
 */
public class RegisterLoginUrls {
    private static RegisterLoginUrls instance;

    private Context context;
    private ApiConfig apiConfig;

    public RegisterLoginUrls(Context context) {
        this.apiConfig = ApiConfig.getInstance(context);
    }

    /**
     * The first caller's context creates the instance; every later call returns it unchanged.
     */
    public static RegisterLoginUrls getInstance(Context context) {
        if (instance == null) {
            instance = new RegisterLoginUrls(context);
        }
        return instance;
    }

    /* 1. 注册*/
    public String buildRegisterUrl(){
        return apiConfig.accountApiUrl+"/register";
    }
    /* 2. 登录 */
    public String buildLoginUrl(){
        return apiConfig.accountApiUrl+"/login";
    }
    /* 3. 忘记密码*/
    public String buildForgotPasswordUrl(){
        return apiConfig.accountApiUrl+"/forgot-password";
    }
    /* 4. 发送验证码*/
    public String buildSendCodeUrl(String phoneNum,String purpose){
        // For example, purpose p gives verifyApiUrl + "/verify?msisdn=<phoneNum>&purpose=p", with
        // both values inserted as given.
        return apiConfig.verifyApiUrl+"/verify"+"?msisdn="+phoneNum+"&purpose="+purpose;
    }
    /* 5. 校验验证码 */
    public String buildVerifyCodeUrl(String phoneNum,String code){
        return apiConfig.verifyApiUrl+"/verify-code"+"?msisdn="+phoneNum+"&code="+code;
    }
    /* 6. 更新密码 */
    public String buildUpdatePasswordUrl(){
        // Returns exactly the same string as buildUpdateUrl; the two operations are told apart by
        // their params, not their URL.
        return apiConfig.userApiUrl+"/update";
    }
    /* 7. 更新用户资料 */
    public String buildUpdateUrl(){
        return apiConfig.userApiUrl+"/update";
    }


}
