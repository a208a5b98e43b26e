/*
 * Sends the account requests through ApiRequest. Each method builds an anonymous subclass and
 * takes its URL from RegisterLoginUrls. The two verification calls use get with their values in
 * the query, and the rest use post with the caller's params map. onResponse maps the response
 * string to a bean and hands it to onSuccess, while onError passes the VolleyError on. On a
 * mapping IOException, only updatePassword also reports an error to its listener; the others just
 * dismiss the HUD (requestVerifyCode logs first), and their listener hears nothing.
 */
package com.garrero.cys.cysapp.model.registerlogin;

import android.content.Context;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.model.net.ApiRequest;
import com.garrero.cys.cysapp.model.net.ResponseCallback;
import com.garrero.cys.cysapp.model.net.ResultCallback;
import com.garrero.cys.cysapp.model.bean.entity.ResponseMapBean;
import com.garrero.cys.cysapp.model.bean.registerlogin.entity.UpdateNewPassword;
import com.garrero.cys.cysapp.model.bean.registerlogin.response.LoginResult;
import com.garrero.cys.cysapp.model.bean.registerlogin.response.VerifyCodeResult;
import com.garrero.cys.cysapp.utils.Logger;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;

import java.io.IOException;
import java.util.Map;

/**
 * 注册登录相关的接口交互：获取验证码、校验验证码、注册、登录、重置密码
 */
public class RegisterLoginServiceImpl implements RegisterLoginService {
    /* 5. 校验验证码 */
    @Override
    public void verifyCode(Context context, String phoneNum, String code, final ResponseCallback listener) {
        ApiRequest request = new ApiRequest(context) {

            @Override
            public void onResponse(String response) {
                // result is declared before the try, but onSuccess is reached only after mapping
                // succeeds.
                VerifyCodeResult result = null;
                try {
                    result = mapper.readValue(response,VerifyCodeResult.class);
                    listener.onSuccess(result);
                } catch (IOException e) {
                    // Only the HUD is dismissed; listener.onError is not called for a reply that
                    // fails to map.
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                listener.onError(error);
            }
        };
        // Sends a GET whose query carries the phone number and the code, e.g. code "1234" gives
        // verifyApiUrl + "/verify-code?msisdn=<phoneNum>&code=1234".
        request.get(RegisterLoginUrls.getInstance(context).buildVerifyCodeUrl(phoneNum,code));
    }

    /* 4. 获取短信验证码  */
    @Override
    public void requestVerifyCode(Context context, String phoneNum, String purpose,final ResponseCallback listener) {
        ApiRequest request = new ApiRequest(context) {
            @Override
            public void onResponse(String response) {
                ResponseMapBean result = null;
                try {
                    result = mapper.readValue(response,ResponseMapBean.class);
                    listener.onSuccess(result);
                } catch (IOException e) {
                    // The log line comes before the HUD dismissal; after both, the listener is
                    // still not notified.
                    Logger.infoWithTag("RegisterLoginServiceImp","解析异常");
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                listener.onError(error);
            }
        };
        // purpose is copied into the query unchanged next to msisdn, so the caller chooses its
        // value.
        request.get(RegisterLoginUrls.getInstance(context).buildSendCodeUrl(phoneNum,purpose));
    }

    /* 2. 注册  */
    @Override
    public void register(Context context, Map<String, Object> params, final ResponseCallback listener) {
        ApiRequest request = new ApiRequest(context) {
            @Override
            public void onResponse(String response) {
                ResponseMapBean result = null;
                try {
                    // The register reply is mapped to ResponseMapBean, the same bean that
                    // resetPassword, requestVerifyCode and updateProfile use.
                    result = mapper.readValue(response,ResponseMapBean.class);
                    listener.onSuccess(result);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                listener.onError(error);
            }
        };
        // Sends a POST of the caller's registration params to accountApiUrl + "/register".
        request.post(RegisterLoginUrls.getInstance(context).buildRegisterUrl(),params);
    }

    /* 1. 登录 */
    @Override
    public void login(Context context, Map<String, Object> params, final ResultCallback listener) {
        ApiRequest request = new ApiRequest(context) {
            @Override
            public void onResponse(String response) {
                LoginResult result = null;
                try {
                    // The login reply maps to LoginResult and, like updatePassword, reaches the
                    // caller through a ResultCallback.
                    result = mapper.readValue(response,LoginResult.class);
                    listener.onSuccess(result);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                listener.onError(error);
            }
        };
        // Sends a POST of the login params to accountApiUrl + "/login".
        request.post(RegisterLoginUrls.getInstance(context).buildLoginUrl(),params);
    }

    /* 3. 重置密码  */
    @Override
    public void resetPassword(Context context, Map<String, Object> params , final ResponseCallback listener){
        ApiRequest request = new ApiRequest(context) {
            @Override
            public void onResponse(String response) {
                ResponseMapBean result = null;
                try {
                    result = mapper.readValue(response,ResponseMapBean.class);
                    listener.onSuccess(result);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                listener.onError(error);
            }
        };
        // The reset goes to accountApiUrl + "/forgot-password" with the caller's params.
        request.post(RegisterLoginUrls.getInstance(context).buildForgotPasswordUrl(),params);
    }

    /* 6. 更新密码操作  */
    @Override
    public void updatePassword(Context context, Map<String, Object> params , final ResultCallback listener){
        ApiRequest request = new ApiRequest(context) {
            @Override
            public void onResponse(String response) {
                // A parse failure dismisses the HUD and reaches the listener as an error.
                UpdateNewPassword result = null;
                try {
                    result = mapper.readValue(response,UpdateNewPassword.class);
                    listener.onSuccess(result);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                    // Wrapping the IOException lets it pass through onError's VolleyError
                    // parameter; this error carries no network response.
                    listener.onError(new VolleyError(e));
                }
            }

            @Override
            public void onError(VolleyError error) {
                listener.onError(error);
            }
        };
        // updatePassword and updateProfile post to the same URL, userApiUrl + "/update"; they
        // differ only in params, callback type and reply bean.
        request.post(RegisterLoginUrls.getInstance(context).buildUpdatePasswordUrl(),params);
    }

    /* 7. 更新用户资料 */
    @Override
    public void updateProfile(Context context, Map<String, Object> params , final ResponseCallback listener){
        ApiRequest request = new ApiRequest(context) {
            @Override
            public void onResponse(String response) {
                ResponseMapBean result = null;
                try {
                    // The profile update reply is mapped to ResponseMapBean, not to
                    // UpdateNewPassword, even though it shares the URL with updatePassword.
                    result = mapper.readValue(response,ResponseMapBean.class);
                    listener.onSuccess(result);
                } catch (IOException e) {
                    ProgressHudHelper.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                listener.onError(error);
            }
        };
        // Sends a POST of the caller's profile params to the same endpoint that password updates
        // use.
        request.post(RegisterLoginUrls.getInstance(context).buildUpdateUrl(),params);
    }


}
