/*
 * Changes the user's password. The next button copies the three inputs into fields and checks the
 * two new entries locally. When they pass, the old and new passwords are sent through
 * updatePassword. On response code 2000 the token returned by the server replaces the stored token
 * and the screen closes; any other code shows a toast, and a network error only dismisses the HUD.
 */
package com.garrero.cys.cysapp.ui.center.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.model.registerlogin.RegisterLoginServiceImpl;
import com.garrero.cys.cysapp.model.net.ResultCallback;
import com.garrero.cys.cysapp.model.bean.registerlogin.entity.UpdateNewPassword;
import com.garrero.cys.cysapp.utils.CysPreferences;
import com.garrero.cys.cysapp.utils.PrefUtils;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;
import com.garrero.cys.cysapp.utils.ToastUtils;
import com.garrero.cys.cysapp.utils.dialog.DialogFactory;
import com.garrero.cys.cysapp.widget.MyClearEditText;
import org.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class VerifyOldPdAty extends BaseActivity {

    @ViewInject(value = R.id.ed_oldpd)
    private MyClearEditText oldPasswordInput;
    @ViewInject(value = R.id.btn_next)
    private TextView nextButton;
    @ViewInject(value = R.id.ed_newpd)
    private MyClearEditText newPasswordInput;
    @ViewInject(value = R.id.ed_newpd2)
    private MyClearEditText confirmPasswordInput;

    private String oldPassword;
    private String newPassword;
    private String confirmPassword;

    /**
     * One request helper is created per screen and reused for every submission.
     */
    private RegisterLoginServiceImpl passwordRequest = new RegisterLoginServiceImpl();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.center_vertityoldpd_layout, false, "VerifyOldPdAty");

        setTranslucentStatus(R.color.colorNotityBar, true);

        initTitle("", "修改密码", "", R.mipmap.back);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inputs are copied into fields on every tap, so submitPasswordChange sends
                // exactly the values that were just validated.
                oldPassword = oldPasswordInput.getText().toString();
                newPassword = newPasswordInput.getText().toString();
                confirmPassword = confirmPasswordInput.getText().toString();

                if (checkNewPasswords()) {
                    submitPasswordChange();
                }
            }
        });
    }

    @Override
    public void eventHandlingListener() {

    }

    /**
     * Passes only when the entry equals the string stored under cysUserPasswordLocation and has at
     * least 6 characters; otherwise it shows a toast.
     */
    private boolean checkOldPassword() {
        if (oldPassword.equals(PrefUtils.getString(this, "cysUserPasswordLocation", "")) && oldPassword.length() > 5) {
            return true;
        } else {
            ToastUtils.showToast(this, "您输入的密码不正确");
            return false;
        }
    }

    /**
     * Returns true only when both new entries have at least 6 characters and are equal. Examples:
     * "abc123" and "abc124" give the mismatch dialog; "abc" and "abc" give the length dialog; a
     * null value also gives the length dialog.
     */
    private boolean checkNewPasswords() {
        if (newPassword != null && confirmPassword != null) {
            if (newPassword.length() > 5 && confirmPassword.length() > 5 && newPassword.equals(confirmPassword)) {
                return true;
            } else {
                if (newPassword.length() > 5 && confirmPassword.length() > 5) {
                    if (!newPassword.equals(confirmPassword)) {
                        DialogFactory.showAlertDialog(this, "两次密码不一致，请重新输入", "确定");
                    }
                } else {
                    DialogFactory.showAlertDialog(this, "密码长度至少为6位", "确定");
                }
            }
        } else {
            DialogFactory.showAlertDialog(this, "密码长度至少为6位", "确定");
        }
        return false;
    }

    private void submitPasswordChange() {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("old-password", oldPassword);
        parameters.put("new-password", newPassword);
        // The HUD has empty text, and both callbacks dismiss it.
        ProgressHudHelper.show(this, "");
        passwordRequest.updatePassword(this, parameters, new ResultCallback<UpdateNewPassword>() {
            @Override
            public void onSuccess(UpdateNewPassword updateNewPassword) {
                super.onSuccess(updateNewPassword);
                ProgressHudHelper.dismiss();
                if (updateNewPassword.code == 2000) {
                    // A successful change returns a new token, which replaces the stored one.
                    CysPreferences.setToken(updateNewPassword.getResult().getToken());
                    ToastUtils.showToast(VerifyOldPdAty.this, "修改成功");
                    VerifyOldPdAty.this.finish();
                } else {
                    // Every non-2000 code is reported as a wrong password, whatever the server's
                    // reason.
                    Toast.makeText(VerifyOldPdAty.this, "修改失败,密码输入错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // A network error only dismisses the HUD and shows no message.
                ProgressHudHelper.dismiss();

            }
        });
    }

}
