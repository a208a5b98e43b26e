/*
 * Collects a new password twice, gives live icon feedback while each field is typed, and on commit
 * sends a password-reset request with the phone number and signature taken from the launching
 * intent. The two text watchers keep the password and confirmPassword fields in step with the
 * inputs, and isInputValid reads only those fields, so commit stays rejected until the user has
 * typed in both. On a 2000 response the phone and password are saved locally, the login screen is
 * started, and this screen and GetCodeActivity are finished through ActivityStack.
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
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.app.CysApplication;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.net.ResponseCallback;
import com.garrero.cys.cysapp.model.registerlogin.RegisterLoginServiceImpl;
import com.garrero.cys.cysapp.utils.ActivityStack;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.utils.PrefUtils;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;
import org.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class SetPasswordActivity extends BaseActivity {

	@ViewInject(R.id.edit_password)
	private EditText passwordEdit;
	@ViewInject(R.id.icon_password)
	private ImageView passwordIcon;
	@ViewInject(R.id.icon_pd_clean)
	private ImageView passwordClearIcon;
	@ViewInject(R.id.edit_password2)
	private EditText confirmPasswordEdit;
	@ViewInject(R.id.icon_password2)
	private ImageView confirmPasswordIcon;
	@ViewInject(R.id.icon_pd_clean2)
	private ImageView confirmClearIcon;
	@ViewInject(R.id.btn_commit)
	private Button commitButton;

	/**
	 * Trimmed copies of the two inputs, refreshed on every text change; both stay null until the
	 * user first types, which isInputValid treats as invalid.
	 */
	private String password;
	private String confirmPassword;

	/**
	 * Filled from the "PHONE" and "SIGNATURE" extras and sent unchanged as msisdn and signature; a
	 * missing extra leaves the value null and it goes into the request map as null.
	 */
	private String phone = null;
	private String signature;

	private RegisterLoginServiceImpl passwordApi = new RegisterLoginServiceImpl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		managerActivity(this, R.layout.loginregister_setpassword_activity, false, "SetPasswordActivity");
		setTranslucentStatus(R.color.colorNotityBar, true);
	}

	@Override
	public void eventHandlingListener() {
		phone = intent.getStringExtra("PHONE");
		signature = intent.getStringExtra("SIGNATURE");

		initTitle("返回登录", "忘记密码", "", R.mipmap.back);

		bindInputListeners();
		bindCommitListener();
	}

	private void bindInputListeners() {
		passwordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The icon switches to login_code_2 only at 6 or more characters, matching the
				// length > 5 rule in isInputValid; e.g. "abcde" keeps login_code_1 and "abcdef"
				// switches.
				if (s.length() == 0) {
					passwordIcon.setImageResource(R.mipmap.login_code_1);
					passwordClearIcon.setVisibility(View.INVISIBLE);
				} else {
					passwordClearIcon.setVisibility(View.VISIBLE);
					if (s.length() < 6) {
						passwordIcon.setImageResource(R.mipmap.login_code_1);
					} else {
						passwordIcon.setImageResource(R.mipmap.login_code_2);
					}
				}
				// The stored value is trimmed, so surrounding spaces never reach the request and
				// do not count toward the length check.
				password = passwordEdit.getText().toString().trim();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		passwordClearIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Setting empty text fires onTextChanged with length 0, which resets the icon,
				// hides this clear button and sets password to "".
				passwordEdit.setText("");
			}
		});

		confirmPasswordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 0) {
					confirmPasswordIcon
							.setImageResource(R.mipmap.login_code_1);
					confirmClearIcon.setVisibility(View.INVISIBLE);
				} else {
					confirmClearIcon.setVisibility(View.VISIBLE);
					// Compares against password as it was when the confirmation last changed, so
					// editing the first field afterwards does not update this icon; isInputValid
					// still compares both values at commit.
					if (s.toString().trim().equals(password)) {
						confirmPasswordIcon
								.setImageResource(R.mipmap.login_code_2);
					} else {
						confirmPasswordIcon
								.setImageResource(R.mipmap.login_code_1);
					}
				}
				confirmPassword = confirmPasswordEdit.getText().toString().trim();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		confirmClearIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmPasswordEdit.setText("");
			}
		});
	}


	/**
	 * 监听确认密码提交出事件
	 */
	public void bindCommitListener() {
		commitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (isInputValid()) {
					ProgressHudHelper.show(SetPasswordActivity.this,"");
					// Request body for resetPassword: the trimmed password, the phone as msisdn,
					// the signature, and a fixed "DOCTOR" type.
					Map<String, Object> map = new HashMap<>();
					map.put("password", password);
					map.put("msisdn", phone);
					map.put("signature", signature);
					map.put("type", "DOCTOR");
					passwordApi.resetPassword(
							SetPasswordActivity.this,
							map,
							new ResponseCallback(){
								@Override
								public void onSuccess(ResponseBean res) {
									super.onSuccess(res);
									ProgressHudHelper.dismiss();
									// Only code 2000 continues; any other code just dismisses the
									// progress indicator and the user stays on this screen.
									if (res.code == 2000) {
										saveLoginInfo(phone, password);

										Intent intent = IntentHelper.getInstance()
												.createIntent(SetPasswordActivity.this,
														LoginActivity.class,
														1000);

										startActivity(intent);

										// Both screens are removed from ActivityStack after login
										// has been started, so the reset flow is closed behind it.
										ActivityStack.getInstance().finishActivity(SetPasswordActivity.class);
										ActivityStack.getInstance().finishActivity(GetCodeActivity.class);
									}
								}

								@Override
								public void onError(VolleyError error) {
									super.onError(error);
									ProgressHudHelper.dismiss();
								}
							});

				} else {
					Toast.makeText(SetPasswordActivity.this, "请输入正确的密码信息！",
								Toast.LENGTH_SHORT).show();
				}
			}
		});
	}


	/**
	 * 判断密码是否合法
	 * @return 是否合法
	 */
	public boolean isInputValid() {
		// Both trimmed inputs need at least 6 characters and must match exactly; e.g. "abc123"
		// twice passes, "abc12" twice fails on length, and a field never typed in is null and
		// fails.
		return password != null && confirmPassword != null &&
				password.length() > 5 &&
				confirmPassword.length() > 5 &&
				password.equals(confirmPassword);
	}


	/**
	 * 保存用户名及密码
	 * @param phone 电话
	 * @param pwd 密码
	 */
	public void saveLoginInfo(String phone, String pwd) {
		// The phone goes to preferences under "cysUserPhoneLocation", while the password is handed
		// to CysApplication instead of preferences.
		PrefUtils.putString(this, "cysUserPhoneLocation", phone);
		CysApplication.setUserPassword(pwd);
	}

}
