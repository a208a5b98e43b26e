/*
 * Opens the system gallery as soon as it is created and turns the picked image's URI into a file
 * path. It posts that path as a PicturePickedEvent, then always finishes. Subscribers get nothing
 * when the user cancels or when no path can be found.
 */
package com.garrero.cys.cysapp.ui.other.selectpic.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.event.PicturePickedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择图片：打开系统相册，选中图片的路径以PicturePickedEvent发出后关闭
 */
public class SelectPicActivity extends BaseActivity {

    private static final int REQUEST_CODE_PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        // The screen shows nothing of its own; the pick comes back in onActivityResult.
        startActivityForResult(pickIntent, REQUEST_CODE_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, a missing intent or a URI that cannot be resolved leaves path null, so no
        // event is posted.
        String path = resultCode == RESULT_OK && data != null ? getPath(data.getData()) : null;
        if (path != null) {
            EventBus.getDefault().post(new PicturePickedEvent(path));
        }
        finish();
    }

    private String getPath(Uri uri) {
        // Null, scheme-less and file URIs already hold their path; any other URI is looked up in
        // the media store.
        if (uri == null || uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri == null ? null : uri.getPath();
        }
        String path = null;
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        if (cursor != null) {
            // An empty result, or a provider without the DATA column, yields null.
            if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA) > -1) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            }
            // Closed on every path once the cursor exists, whether or not a row was found.
            cursor.close();
        }
        return path;
    }
}
