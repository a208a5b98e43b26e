/*
 * Keeps the content as children of one vertical LinearLayout inside the ScrollView, with
 * lastEditText marking where new images go. insertImage adds an image and, when needed, a text box
 * after it. buildEditData reads the children back in screen order as EditorItem values.
 */
package com.garrero.cys.cysapp.ui.toolbox.widget.richeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文编辑器：一列文字框（DeletableEditText）和图片（DataImageView）。新图片插在最后使用的文字框之后，
 * 其后总有一个文字框可以继续输入；在文字框开头按删除键删掉它前面的图片。
 */
public class RichTextEditor extends ScrollView {

    /**
     * 编辑内容的一项：文字框的text，或图片的地址imagePath与宽高（未知为0）
     */
    public static class EditorItem {
        public String text;
        public String imagePath;
        public int width;
        public int height;
    }

    /**
     * The ScrollView's single child; its child order is the content order that buildEditData
     * returns.
     */
    private final LinearLayout layout;
    /**
     * Set when a text box is created or gains focus; insertImage puts new images right after it.
     */
    private EditText lastEditText;

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        addView(layout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addEditTextAtIndex(0, "").setHint("请输入内容");
    }

    public int getAllLayoutChild() {
        return layout.getChildCount();
    }

    public EditText addEditTextAtIndex(int index, String text) {
        final DeletableEditText editText = new DeletableEditText(getContext());
        editText.setText(text);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lastEditText = editText;
                }
            }
        });
        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The index is looked up on each key press because inserts and removals shift
                // positions.
                int i = layout.indexOfChild(editText);
                // Delete with the cursor at position 0 removes only an image directly above, and
                // returning true consumes the key so the text stays as is. With no image above,
                // the key passes on.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && editText.getSelectionStart() == 0 && i > 0 && layout.getChildAt(i - 1) instanceof DataImageView) {
                    layout.removeViewAt(i - 1);
                    return true;
                }
                return false;
            }
        });
        layout.addView(editText, index);
        lastEditText = editText;
        return editText;
    }

    public void addImageViewAtIndex(int index, Bitmap bitmap, String url, String width, String height) {
        DataImageView imageView = new DataImageView(getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(bitmap);
        imageView.setBitmap(bitmap);
        imageView.setDataUrl(url);
        // An empty or null size string becomes 0; a non-numeric string throws
        // NumberFormatException from parseInt.
        imageView.setIvWidth(width == null || width.isEmpty() ? 0 : Integer.parseInt(width));
        imageView.setIvHeight(height == null || height.isEmpty() ? 0 : Integer.parseInt(height));
        layout.addView(imageView, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void insertImage(String url, Bitmap bitmap, String width, String height) {
        int index = layout.indexOfChild(lastEditText) + 1;
        // If lastEditText is not in the layout, indexOfChild gives -1 and index becomes 0, so the
        // image goes to the end instead.
        if (index == 0) {
            index = layout.getChildCount();
        }
        addImageViewAtIndex(index, bitmap, url, width, height);
        // Example: with [E0] and E0 last used, the image lands at index 1 and child 2 is null, so
        // a box is added, giving [E0, I, E1], and E1 becomes lastEditText. A box is also added
        // when an image already follows.
        if (!(layout.getChildAt(index + 1) instanceof EditText)) {
            addEditTextAtIndex(index + 1, "");
        }
    }

    public List<EditorItem> buildEditData() {
        List<EditorItem> items = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            EditorItem item = new EditorItem();
            if (child instanceof DataImageView) {
                DataImageView imageView = (DataImageView) child;
                item.imagePath = imageView.getDataUrl();
                item.width = imageView.getIvWidth();
                item.height = imageView.getIvHeight();
            } else {
                // Every child that is not a DataImageView is treated as an EditText, so text items
                // keep imagePath null and size 0.
                item.text = ((EditText) child).getText().toString();
            }
            items.add(item);
        }
        return items;
    }
}
