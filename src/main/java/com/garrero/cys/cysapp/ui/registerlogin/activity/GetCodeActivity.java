/*
 * One verification-code screen serves four flows chosen by doWhat: 1000 password reset, 1001
 * registration, 9000 checking the current phone and 9001 checking a new one. The user enters an
 * 11-digit number and requests an SMS code, which starts a 60-second button countdown, then enters
 * a 4-digit code. Commit sends both to the service, and on success the returned signature is
 * handed to the next step. Flow 9000 reopens this same activity as 9001 carrying "old_signature",
 * and 9001 finally submits both signatures with the new number through updateProfile. The text
 * watchers only change icons and enable the get-code button; the length rules are checked again on
 * each click.
 */
package com.garrero.cys.cysapp.ui.registerlogin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.model.helper.DoctorUrls;
import com.garrero.cys.cysapp.model.net.ResponseCallback;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.registerlogin.response.VerifyCodeResult;
import com.garrero.cys.cysapp.model.registerlogin.RegisterLoginServiceImpl;
import com.garrero.cys.cysapp.ui.web.activity.WebLoadActivity;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;
import com.garrero.cys.cysapp.utils.ToastUtils;
import com.garrero.cys.cysapp.utils.dialog.DialogFactory;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 获取验证码页面
 */
public class GetCodeActivity extends BaseActivity {

    @ViewInject(R.id.icon_phone)
    private ImageView phoneIcon;
    @ViewInject(R.id.icon_phone_clean)
    private ImageView phoneClearIcon;
    @ViewInject(R.id.edit_phone)
    private EditText phoneEdit;
    @ViewInject(R.id.tv_phone)
    private TextView phoneLabel;

    @ViewInject(R.id.tv_code)
    private TextView codeLabel;
    @ViewInject(R.id.icon_code)
    private ImageView codeIcon;
    @ViewInject(R.id.btn_code)
    private Button getCodeButton;
    @ViewInject(R.id.edit_code)
    private EditText codeEdit;

    @ViewInject(R.id.btn_commit)
    private Button commitButton;

    @ViewInject(R.id.tv_tishi)
    private TextView tipText;
    @ViewInject(R.id.tv_tishiBottom)
    private TextView tipBottomText;

    @ViewInject(R.id.tv_cys_phone)
    private TextView cysPhoneText;

    public static final int REQUEST_CODE = 101;

    /**
     * Copied from the inputs, trimmed, on each commit; validateInput reads them, so they must be
     * assigned before it runs.
     */
    private String phone;
    private String code;

    /**
     * oldSignature comes from the "old_signature" extra in flow 9001, and newSignature from this
     * screen's own verifyCode result; submitNewPhone sends both.
     */
    private String oldSignature;
    private String newSignature;

    /**
     * 倒计时剩余秒数
     */
    public int countdown;

    /**
     * model处理类
     */
    private RegisterLoginServiceImpl model = new RegisterLoginServiceImpl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.loginregister_code_activity, false, "GetCodeActivity");
        setTranslucentStatus(R.color.colorNotityBar, true);
        initAgreementText();
    }

    private void initAgreementText() {
        String str = "手机号仅用于注册，患者不可见<br>注册即表示同意《示例服务协议》";
        String agree = "《示例服务协议》";
        // The agreement name is wrapped in a font tag and the string is parsed with Html.fromHtml.
        // As a result "<br>" becomes a line break and only the agreement name takes the link
        // colour. Tapping the text opens the agreement through tiShiOnclik.
        str = str.replace(agree, "<font color='#5d9cec'>" + "《示例服务协议》" + "</font>");
        tipText.setText(Html.fromHtml(str));

    }

    @Override
    public void eventHandlingListener() {
        // Flows 1000 and 1001 keep the icon layout and show the bottom hints. Flows 9000 and 9001
        // swap the icons for text labels and hide the agreement text. Any other doWhat value
        // leaves the layout as inflated but still gets the watchers.
        switch (doWhat) {
            case 1000://忘记密码
                //底部提示语
                cysPhoneText.setVisibility(View.VISIBLE);
                tipBottomText.setVisibility(View.VISIBLE);
                initTitle("返回", "忘记密码", "", R.mipmap.back);
                break;
            case 1001://注册
                //底部提示语
                cysPhoneText.setVisibility(View.VISIBLE);
                tipBottomText.setVisibility(View.VISIBLE);
                initTitle("", "注册", "", R.mipmap.back);
                break;
            case 9000://修改手机号，验证旧手机号
                initTitle("", "修改手机号", "", R.mipmap.back);
                phoneIcon.setVisibility(View.GONE);
                codeIcon.setVisibility(View.GONE);
                phoneLabel.setVisibility(View.VISIBLE);
                codeLabel.setVisibility(View.VISIBLE);
                phoneEdit.setHint("请输入手机号");
                codeEdit.setHint("请输入验证码");
                commitButton.setText("下一步");
                tipText.setVisibility(View.GONE);
                break;
            case 9001://修改手机号，验证新手机号
                initTitle("", "修改手机号", "", R.mipmap.back);
                phoneIcon.setVisibility(View.GONE);
                codeIcon.setVisibility(View.GONE);
                phoneLabel.setVisibility(View.VISIBLE);
                codeLabel.setVisibility(View.VISIBLE);
                phoneEdit.setHint("请输入手机号");
                codeEdit.setHint("请输入验证码");
                commitButton.setText("完成");
                tipText.setVisibility(View.GONE);
                // Set by the 9000 flow when it reopens this activity; submitNewPhone sends it as
                // "old-msisdn-signature".
                oldSignature = intent.getStringExtra("old_signature");
                break;
        }
        //各种TEXTWATCHER初始化
        initTextWatchers();

    }

    public void initTextWatchers() {
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The clear icon shows for any non-empty text. The phone icon turns to its second
                // image only at exactly 11 characters, which is also the only place here that
                // enables the get-code button. Nothing in this watcher disables the button again,
                // and btnCodeitOnclik re-checks the length before sending.
                if (s.length() == 0) {
                    phoneClearIcon.setVisibility(View.INVISIBLE);
                    phoneIcon.setImageResource(R.mipmap.login_phone_1);
                } else {
                    phoneClearIcon.setVisibility(View.VISIBLE);
                    if (s.length() != 11) {
                        phoneIcon.setImageResource(R.mipmap.login_phone_1);
                    } else {
                        phoneIcon.setImageResource(R.mipmap.login_phone_2);
                        //按钮有效化
                        getCodeButton.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        phoneClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with length 0, which hides this icon and
                // resets the phone icon.
                phoneEdit.setText("");
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() == 0) {
                    codeIcon.setImageResource(R.mipmap.login_qrcode_1);
                } else {
                    // The code icon switches only at exactly 4 characters, the same length
                    // validateInput requires.
                    if (s.length() != 4) {
                        codeIcon.setImageResource(R.mipmap.login_qrcode_1);
                    } else {
                        codeIcon.setImageResource(R.mipmap.login_qrcode_2);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * 倒计时开始
     */
    public void startCountdown() {
        // A pool thread counts the shared field from 60 down to 0, sleeping one second per step
        // and posting a UI update each time. Each posted task reads countdown when it runs on the
        // main thread. At 0 the button gets back its label, orange background and enabled state.
        // The loop stops at -1, so one cycle makes 61 posts over about 61 seconds.
        countdown = 60;
        getCodeButton.setEnabled(false);
        x.task().run(new Runnable() {
            @Override
            public void run() {
                while (countdown >= 0) {
                    x.task().post(new Runnable() {
                        @Override
                        public void run() {
                            getCodeButton.setEnabled(false);
                            getCodeButton.setBackgroundResource(R.drawable.round_5_lingray);
                            getCodeButton.setText(countdown + "s后重新获取");
                            if (countdown <= 0) {
                                getCodeButton.setText("获取验证码");
                                getCodeButton.setBackgroundResource(R.drawable.round_8_orange);
                                getCodeButton.setEnabled(true);
                            }
                        }
                    });
                    // The sleep runs on the background thread, so the main thread stays free
                    // between updates.
                    SystemClock.sleep(1000);
                    countdown--;
                }
            }
        });
    }


    /**
     * 验证数据合法
     *
     * @return
     */
    public boolean validateInput() {
        // Shows at most one dialog, checking the phone first: a 10-character phone with a
        // 2-character code reports only the phone error.
        boolean result = false;
        if (phone.length() == 11 && code.length() == 4) {
            result = true;
        } else {
            if (phone.length() != 11) {
                DialogFactory.showAlertDialog(this, "请输入正确的11位数手机号！", "确定");
            } else if (code.length() != 4) {
                DialogFactory.showAlertDialog(this, "验证码有误，请重新输入！", "确定");
            }
        }
        return result;
    }

    /**
     * 提示跳转到提示页面
     *
     * @param view
     */
    @Event(value = R.id.tv_tishi)
    private void tiShiOnclik(View view) {
        // The agreement page opens in WebLoadActivity with doWhat 9003, the agreement URL and a
        // title.
        Intent intent = IntentHelper.getInstance().createIntent(this, WebLoadActivity.class, 9003);
        intent.putExtra("URL", DoctorUrls.serviceAgreementUrl);
        intent.putExtra("TITLE", "服务协议");
        startActivity(intent);
    }

    /**
     * 完成
     *
     * @param view
     */
    @Event(value = R.id.btn_commit)
    private void btnCommitOnclik(View view) {
        phone = phoneEdit.getText().toString().trim();
        code = codeEdit.getText().toString().trim();
        // Only input that passes validateInput reaches the server; a failure has already shown its
        // dialog.
        if (validateInput()) {
            model.verifyCode(this, phone, code, new ResponseCallback() {
                @Override
                public void onSuccess(ResponseBean responseBean) {
                    super.onSuccess(responseBean);
                    VerifyCodeResult resultInfo = (VerifyCodeResult) responseBean;
                    // Result code 2000 counts as success. Any other code shows the same wrong-code
                    // dialog as a local length failure.
                    if (resultInfo.code == 2000) {
                        ToastUtils.showToast(GetCodeActivity.this, "验证成功");
                        switch (doWhat) {
                            case 1000://重置密码，进入设置密码页面
                                // For reset and registration the phone and the returned signature
                                // go forward and this screen closes, so Back from the next screen
                                // does not return here.
                                Intent intent = IntentHelper.getInstance().createIntent(GetCodeActivity.this, SetPasswordActivity.class, 1000);
                                intent.putExtra("PHONE", phone);
                                intent.putExtra("SIGNATURE", resultInfo.getSignatureMap().get("signature"));
                                startActivity(intent);
                                finish();
                                break;
                            case 1001://注册
                                Intent intent1 = IntentHelper.getInstance().createIntent(GetCodeActivity.this, RegisterActivity.class, 1001);
                                intent1.putExtra("PHONE", phone);
                                intent1.putExtra("SIGNATURE", resultInfo.getSignatureMap().get("signature"));
                                startActivity(intent1);
                                finish();
                                break;
                            case 9000://修改手机号，进入新手机输入页面
                                // Reopens this activity in flow 9001 with the signature that
                                // proves the old number; eventHandlingListener reads it into
                                // oldSignature.
                                Intent intent2 = IntentHelper.getInstance().createIntent(GetCodeActivity.this, GetCodeActivity.class, 9001);
                                intent2.putExtra("old_signature", resultInfo.getSignatureMap().get("signature"));
                                startActivity(intent2);
                                finish();
                                break;
                            case 9001://修改手机号，输入新手机号
                                // No new screen opens here; the activity stays until
                                // submitNewPhone succeeds.
                                newSignature = resultInfo.getSignatureMap().get("signature");
                                submitNewPhone();
                                break;
                            default:
                                finish();
                                break;
                        }
                    } else {
                        DialogFactory.showAlertDialog(GetCodeActivity.this, "验证码有误，请重新输入！", "确定");
                    }
                }

                @Override
                public void onError(VolleyError volleyError) {
                    super.onError(volleyError);
                    // A network error during verification re-enables the get-code button so
                    // another code can be requested.
                    getCodeButton.setEnabled(true);
                }
            });
        }
    }

    /**
     * 获取验证码
     *
     * @param view
     */
    @Event(value = R.id.btn_code)
    private void btnCodeitOnclik(View view) {
        // The trimmed text must have length 11, the same rule validateInput applies. The button is
        // disabled before the request so repeated taps send no second SMS. requestSmsCode's
        // callbacks re-enable it on failure, while success leaves it to the countdown.
        if (phoneEdit.getText().toString().trim().length() == 11) {
            getCodeButton.setEnabled(false);
            // The tag picks the flow on the service side: "reg" for 1001, "forgot" for 1000, and
            // "chno" for every other value, which covers both phone-change flows 9000 and 9001.
            if (doWhat == 1001) {
                requestSmsCode(phoneEdit.getText().toString().trim(), "reg");
            } else if (doWhat == 1000) {
                requestSmsCode(phoneEdit.getText().toString().trim(), "forgot");
            } else {
                requestSmsCode(phoneEdit.getText().toString().trim(), "chno");
            }
        } else {
            DialogFactory.showAlertDialog(this, "请输入正确的11位数手机号", "确定");
        }
    }

    public void requestSmsCode(String phone, String tag) {
        //请求发送验证码，成功后开始倒计时
        model.requestVerifyCode(this, phone, tag, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                super.onSuccess(responseBean);
                // Only code 2000 starts the countdown; any other code re-enables the button at
                // once.
                if (responseBean.code == 2000) {
                    startCountdown();
                } else {
                    getCodeButton.setEnabled(true);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
                getCodeButton.setEnabled(true);
            }
        });
    }

    /**
     * 提交新手机
     */
    public void submitNewPhone() {
        // Both signatures come from successful verifyCode calls: the old one from flow 9000 and
        // the new one from this screen's commit.
        Map<String, Object> params = new HashMap<>();
        params.put("new-msisdn", phoneEdit.getText().toString().trim());
        params.put("old-msisdn-signature", oldSignature);
        params.put("new-msisdn-signature", newSignature);
        // Both callbacks dismiss the progress HUD. A non-2000 result only dismisses it and keeps
        // the screen open.
        ProgressHudHelper.show(this, "");
        model.updateProfile(this, params, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                super.onSuccess(responseBean);
                ProgressHudHelper.dismiss();
                if (responseBean.code == 2000) {
                    ToastUtils.showToast(GetCodeActivity.this, "修改成功");
                    finish();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
                getCodeButton.setEnabled(true);
                ProgressHudHelper.dismiss();
            }
        });
    }
}
