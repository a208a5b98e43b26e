/*
 * Lets the user type a tag name and then, depending on the mode number in doWhat, create a tag,
 * create one and attach it to a patient, or rename an existing tag. eventHandlingListener sets the
 * title and, for some modes, reads the patient id or the tag being edited from the launching
 * intent. onCreate wires a length counter on the name field and routes the save button. Modes 5000
 * and 5001 go through a confirmation dialog, which picks createTagForPatient or createTag
 * depending on whether a patient id was read; mode 5002 calls updateTag directly. Each request
 * posts TagsChangedEvent on a success callback.
 */
package com.garrero.cys.cysapp.ui.patient.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.event.TagsChangedEvent;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.patient.entity.TagInfo;
import com.garrero.cys.cysapp.model.net.ResponseCallback;
import com.garrero.cys.cysapp.model.net.patient.TagServiceImpl;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;
import com.garrero.cys.cysapp.utils.dialog.ColorDialog;
import com.garrero.cys.cysapp.utils.dialog.DialogFactory;
import com.garrero.cys.cysapp.widget.MyClearEditText;
import org.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CreateTagActivity extends BaseActivity {

    @ViewInject(value = R.id.ed_teamname)
    private MyClearEditText nameEditText;

    @ViewInject(value = R.id.tv_count_hint)
    private TextView countHint;

    private TagServiceImpl tagService = new TagServiceImpl();

    /**
     * Set only in mode 5001. When it is present, a confirmed name goes to createTagForPatient
     * instead of createTag.
     */
    private String patientId;

    /**
     * Set only in mode 5002. updateTag reads its id and sort number, so that method depends on
     * this mode.
     */
    private TagInfo tagInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.team_create_activity, false, CreateTagActivity.class.getSimpleName());
        setTranslucentStatus(R.color.colorNotityBar, true);
        countHint.setVisibility(View.VISIBLE);
        nameEditText.setHint("请输入分组名字");
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The limit is only advisory: text past 11 characters is kept, and a toast is the
                // only warning.
                if(s.length() > 11) {
                    Toast.makeText(CreateTagActivity.this, "长度超出", Toast.LENGTH_SHORT).show();
                }

                // Example: typing "abcdefghijkl" (12 characters) shows the toast and sets the hint
                // to "12/11".
                countHint.setText(s.length() + "/11");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Modes not listed here do nothing on tap.
                switch(doWhat) {
                    case 5000:
                    case 5001:
                        showConfirmDialog();
                        break;

                    case 5002:
                        updateTag();
                        break;
                }

            }
        });
    }

    @Override
    public void eventHandlingListener() {

        switch (doWhat) {
            case 5000:
                initTitle("", "创建分组", "保存", R.mipmap.back);
                break;

            case 5001:
                initTitle("", "添加新分组", "保存", R.mipmap.back);

                patientId = intent.getStringExtra("PATIENTID");

                break;

            case 5002:
                initTitle("", "修改分组", "保存", R.mipmap.back);

                tagInfo = (TagInfo)intent.getSerializableExtra("TAGINFO");

                break;

        }

    }



    // 确认对话框
    public void showConfirmDialog() {

        DialogFactory.showTitledDialogNegative(CreateTagActivity.this, "您要创建的分组名为", nameEditText.getText().toString().trim(),
                "取消", "确定", new ColorDialog.NegativeListener() {
                    @Override
                    public void onClick(ColorDialog colorDialog) {
                        colorDialog.dismiss();



                        // patientId is non-null only when mode 5001 found a PATIENTID extra in the
                        // intent.
                        if(patientId != null) {
                            // 为患者添加分组，因为如果创建成功就添加到患者,patientId是上一个界面中传过来的
                            createTagForPatient();
                        } else {
                            // 创建分组
                            createTag();
                        }

                    }
                });
    }

    public void createTagForPatient(){
        ProgressHudHelper.show(CreateTagActivity.this, "");

        // Starts empty so that an empty name is sent if encoding throws. UTF-8 is a charset every
        // Java platform must support, so the catch is not expected to run.
        String nameStr = "";
        try {
            // The name is URL-encoded before it is passed on; for example, "my tag" becomes
            // "my+tag". updateTag instead sends its name unencoded inside a map.
            nameStr = URLEncoder.encode(nameEditText.getText().toString().trim(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        tagService.addTagToPatient(CreateTagActivity.this, nameStr, patientId, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseBean t) {
                super.onSuccess(t);

                // Posted without checking the response code, so listeners refresh on any success
                // callback.
                EventBus.getDefault().post(new TagsChangedEvent());

                ProgressHudHelper.dismiss();

                // Result code 2000 is what the launching screen receives when this path completes.
                setResult(2000);
                finish();

            }

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);

                ProgressHudHelper.dismiss();
            }
        });

    }

    // 创建标签
    public void createTag() {
        ProgressHudHelper.show(CreateTagActivity.this, "");

        String nameStr = "";
        try {
            nameStr = URLEncoder.encode(nameEditText.getText().toString().trim(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // createTag gets the encoded name. It closes on any success
        // callback, whatever t.code is.
        tagService.createTag(CreateTagActivity.this, nameStr, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseBean t) {
                super.onSuccess(t);
                EventBus.getDefault().post(new TagsChangedEvent());
                ProgressHudHelper.dismiss();
                // 创建成功
                finish();
            }

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
                ProgressHudHelper.dismiss();
            }
        });
    }

    // 修改标签
    public void updateTag() {

        Map<String, Object> map = new HashMap<String, Object>();
        // The map carries the tag's existing id and sort number unchanged, so only the name
        // differs from what the server holds.
        map.put("id", tagInfo.getId());
        map.put("tag", nameEditText.getText().toString().trim());
        map.put("sort_num", tagInfo.getSortNum());

        ProgressHudHelper.show(CreateTagActivity.this, "");
        tagService.updateTags(CreateTagActivity.this, map, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseBean t) {
                super.onSuccess(t);
                // The event goes out on any success callback. The screen closes only on code 2000;
                // otherwise it stays open for another try.
                EventBus.getDefault().post(new TagsChangedEvent());
                ProgressHudHelper.dismiss();
                if(t.code == 2000) {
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

}
