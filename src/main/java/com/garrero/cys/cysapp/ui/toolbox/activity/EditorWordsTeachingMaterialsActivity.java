/*
 * Edits a text-and-image teaching article in a RichTextEditor and saves it, either as a new record
 * (doWhat 8007) or as an update of an existing one (doWhat 8006). The editor's items are flattened
 * into a TeachingMaterialsJson that holds the concatenated text plus a list of images, each keyed
 * by its position in that text. restoreContent reverses this when an existing article is opened
 * for editing. A picked gallery image is resolved to a file path and uploaded by the presenter,
 * and insertImage adds an image URL to the editor. A 2000 response broadcasts
 * MaterialsChangedEvent and closes the screen.
 */
package com.garrero.cys.cysapp.ui.toolbox.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.event.MaterialsChangedEvent;
import com.garrero.cys.cysapp.app.AppBaseActivity;
import com.garrero.cys.cysapp.app.BasePresenter;
import org.greenrobot.eventbus.EventBus;
import com.garrero.cys.cysapp.model.api.request.MessageRequest;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.doctor.TeachingMaterialsJson;
import com.garrero.cys.cysapp.ui.toolbox.presenter.WordsTeachingMaterialsPresenter;
import com.garrero.cys.cysapp.ui.toolbox.view.WordsTeachingMaterialsView;
import com.garrero.cys.cysapp.ui.toolbox.widget.richeditor.RichTextEditor;
import com.garrero.cys.cysapp.utils.JsonUtils;
import com.garrero.cys.cysapp.utils.Logger;
import com.garrero.cys.cysapp.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能: 编辑图文/长文
 */

@ContentView(R.layout.activity_edit_words_teaching_materials)
public class EditorWordsTeachingMaterialsActivity extends AppBaseActivity implements WordsTeachingMaterialsView {

    /**
     * Created in initPresenter and used for saving, updating and image uploads.
     */
    private WordsTeachingMaterialsPresenter presenter;

    @ViewInject(R.id.richEditor)
    private RichTextEditor richEditor;

    @ViewInject(R.id.et_tm_title)
    private EditText titleEditText;

    @ViewInject(R.id.cb_allow)
    private CheckBox allowCheckBox;

    /** 选择图片的请求码 */
    private static final int REQUEST_CODE_PICK_IMAGE = 1023;
    /** 请求参数 KEY */
    private static final String KEY_URL = "url";
    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_IS_SHOW_ON_PLATFORM = "is_show_on_platform";
    private static final String KEY_ID = "id";

    /**
     * Intent extras read only when doWhat is 8006: the record id sent as KEY_ID, the title, and
     * the JSON content string that restoreContent parses.
     */
    private static final String EXTRA_EDIT_ID = "edit_id";
    private static final String EXTRA_EDIT_TITLE = "edit_title";
    private static final String EXTRA_RAW_TEXT = "edit_raw_text";

    @Override
    protected BasePresenter createPresenter() {
        return initPresenter();
    }

    /**
     * Keeps the typed presenter for saveMaterials, updateMaterials and uploadImage, and returns
     * the same instance to the base class.
     */
    protected WordsTeachingMaterialsPresenter initPresenter() {
        this.presenter = new WordsTeachingMaterialsPresenter(this);
        return this.presenter;
    }

    @Override
    protected void initView() {
        title.setText("新建文字患教资料");
        right.setText("保存");
        // 如果是编辑页面的话需要初始化页面
        switch (doWhat){
            case 8006 :
                // This local String shadows the inherited title view used above, but only inside
                // this case.
                String title = getIntent().getStringExtra(EXTRA_EDIT_TITLE);
                String rawText = getIntent().getStringExtra(EXTRA_RAW_TEXT);
                titleEditText.setText(title);
                restoreContent(rawText);
                break;
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Event(value = R.id.iv_photo, type = View.OnClickListener.class)
    private void takePhotoOnclick(View view) {
        AndroidUtils.hideSoftKeyboard(this);
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        // Restricts the picker to images; the result comes back to onActivityResult under
        // REQUEST_CODE_PICK_IMAGE.
        pickIntent.setType("image/*");
        startActivityForResult(pickIntent, REQUEST_CODE_PICK_IMAGE);
    }

    @Event(value = R.id.tv_right, type = View.OnClickListener.class)
    private void sendEditorTeachingMaterialsOnclick(View view) {
        if (TextUtils.isEmpty(titleEditText.getText())) {
            AndroidUtils.showShortToast("请输入标题");
        }  else if ("".equals(richEditor.buildEditData().get(0).text)) {
            AndroidUtils.showShortToast("请输入内容");
        }
        else {
            // This JSON string is only logged; the content parameter below carries a second,
            // freshly built TeachingMaterialsJson object.
            String resultContent = JsonUtils.toJson(buildTeachingMaterialsJson());
            Logger.infoWithTag(TAG, resultContent);
            List<MessageRequest.RequestParam> requestParams = new ArrayList<>();
            // The url key is sent empty for text articles.
            requestParams.add(new MessageRequest.RequestParam(KEY_URL, ""));
            requestParams.add(new MessageRequest.RequestParam(KEY_TITLE, titleEditText.getText().toString().trim()));
            requestParams.add(new MessageRequest.RequestParam(KEY_CONTENT, buildTeachingMaterialsJson()));
            requestParams.add(new MessageRequest.RequestParam(KEY_IS_SHOW_ON_PLATFORM, allowCheckBox.isChecked()));
            // 8006 updates the record named by EXTRA_EDIT_ID and 8007 saves a new one. Any other
            // doWhat sends nothing.
            switch (doWhat){
                case 8006 :
                    requestParams.add(new MessageRequest.RequestParam(KEY_ID, getIntent().getStringExtra(EXTRA_EDIT_ID)));
                    presenter.updateMaterials(requestParams);
                    break;
                case 8007 :
                    presenter.saveMaterials(requestParams);
                    break;
            }

        }
    }

    /**
     * Flattens the editor items into one text string and a list of image positions. Each text item
     * advances the position by its length, and each image takes the current position and then
     * advances it by one, as if it were one character. For items "ab", image A, "cd", image B, the
     * text is "abcd", A is at 2 and B is at 5. Items with neither text nor image are skipped.
     */
    private TeachingMaterialsJson buildTeachingMaterialsJson() {
        List<TeachingMaterialsJson.Imagearr> imagearrs = new ArrayList<>();
        List<RichTextEditor.EditorItem> items = richEditor.buildEditData();
        int textLenth = 0;//当前文字位置
        String content = "";//拼接的文字内容
        for (RichTextEditor.EditorItem item : items) {
            TeachingMaterialsJson.Imagearr imagearr = new TeachingMaterialsJson.Imagearr();
            if (item.text != null) {//如果是文字
                content = content + item.text;
                textLenth += item.text.length();
            } else if (item.imagePath != null) {//如果是照片
                imagearr.index = textLenth;
                imagearr.imgUrl = item.imagePath;
                // Width and height are stored as strings.
                imagearr.width = String.valueOf(item.width);
                imagearr.height = String.valueOf(item.height);
                imagearrs.add(imagearr);
                textLenth++;
            }

        }
        TeachingMaterialsJson teachingMaterialsJson = new TeachingMaterialsJson();
        teachingMaterialsJson.imagearrs = imagearrs;
        teachingMaterialsJson.text = content;
        return teachingMaterialsJson;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PICK_IMAGE) {
            Uri uri = data.getData();
            presenter.uploadImage(this, getPathFromUri(uri));
        }
    }

    /**
     * A Uri with no scheme or with the file scheme gives its own path, and a content Uri gives the
     * MediaStore DATA column of its first row; a null Uri, any other scheme, an empty cursor or a
     * missing column all give null.
     */
    public String getPathFromUri(Uri uri) {
        String path = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme == null)
                path = uri.getPath();
            else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                path = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = this.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (columnIndex > -1) {
                            path = cursor.getString(columnIndex);
                        }
                    }
                    // The cursor is closed whether or not a row was found.
                    cursor.close();
                }
            }
        }
        return path;
    }

    @Override
    public void onImageUploadStart() {

    }

    @Override
    public void onImageUploadEnd() {

    }

    @Override
    public void onImageUploadFailed() {

    }

    @Override
    public void insertImage(String url) {
        // The app icon bitmap is passed along with the URL, and width and height are left null.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon);
        richEditor.insertImage(url, bitmap, null, null);
    }

    /**
     * Rebuilds the editor views from the saved JSON, reversing buildTeachingMaterialsJson.
     */
    private void restoreContent(String resultContent) {
        Logger.infoWithTag(TAG, resultContent);
        TeachingMaterialsJson json = JsonUtils.fromJson(resultContent, TeachingMaterialsJson.class);
        LinearLayout layout = (LinearLayout) richEditor.getChildAt(0);
        // Removes the first view in the editor's inner layout so the rebuilt views replace it.
        layout.removeViewAt(0);

        // Inserting one marker per image, in list order, recreates the combined sequence whose
        // positions the indexes count: "abcd" with images at 2 and 5 becomes "ab*cd*". This relies
        // on the list being in ascending index order.
        StringBuilder sb = new StringBuilder(json.text);
        for (int i = 0; i < json.imagearrs.size(); i++){
            sb.insert(json.imagearrs.get(i).index , "*");
        }
        Logger.infoWithTag(TAG, sb.toString());
        int textStartIndex = 0;
        int lastContentEndIndex = 0;
        // For each image, the text since the previous image is added as a trimmed edit box if it
        // is not blank, and then the image follows. For "ab*cd*" this gives "ab", an image, "cd"
        // and an image, and lastContentEndIndex ends at 6.
        for (int i = 0; i < json.imagearrs.size(); i++) {
            textStartIndex = json.imagearrs.get(i).index + 1;
            if (json.imagearrs.get(i).index >0) {//图片左边的文字输入框
                if (!"".equals(sb.substring(lastContentEndIndex, json.imagearrs.get(i).index).trim())) {
                    richEditor.addEditTextAtIndex(richEditor.getAllLayoutChild(), sb.substring(lastContentEndIndex,
                            json.imagearrs.get(i).index).trim());
                }
                richEditor.addImageViewAtIndex(richEditor.getAllLayoutChild(),
                        BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon),
                        json.imagearrs.get(i).imgUrl,
                        json.imagearrs.get(i).width,
                        json.imagearrs.get(i).height);
                lastContentEndIndex = json.imagearrs.get(i).index + 1;
            }
            // An image at index 0 has no text before it, so only the image view is added.
            if(json.imagearrs.get(i).index == 0) {
                richEditor.addImageViewAtIndex(richEditor.getAllLayoutChild(),
                        BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon),
                        json.imagearrs.get(i).imgUrl,
                        json.imagearrs.get(i).width,
                        json.imagearrs.get(i).height);
                lastContentEndIndex = json.imagearrs.get(i).index + 1;
            }
        }
        // Adds the text after the last image, or all of the text when there are no images, because
        // textStartIndex then stays 0; this box is added even when it is empty. Trimming means
        // whitespace next to images is not restored.
        richEditor.addEditTextAtIndex(richEditor.getAllLayoutChild(), sb.substring(textStartIndex).trim());

    }

    @Override
    public void onSaveResult(ResponseBean responseBean) {
        // Only code 2000 counts as success; other codes leave the screen open with no message from
        // this method.
        if (responseBean.code == 2000) {
            EventBus.getDefault().post(new MaterialsChangedEvent());
            AndroidUtils.showShortToast("保存成功");
            finish();
        }
    }

}
