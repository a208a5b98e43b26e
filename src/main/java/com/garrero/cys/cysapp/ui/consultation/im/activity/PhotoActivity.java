/*
 * Shows one picture by rewriting its own intent into the single-item image list that
 * ShowImgsActivity reads.
 */
package com.garrero.cys.cysapp.ui.consultation.im.activity;

import android.net.Uri;
import android.os.Bundle;

import com.garrero.cys.cysapp.utils.ShowImgsActivity;

import java.util.ArrayList;

/**
 * 单张照片预览：把"photo"交给ShowImgsActivity作为唯一的一张图片
 */
public class PhotoActivity extends ShowImgsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Uri photo = getIntent().getParcelableExtra("photo");
        ArrayList<String> imgs = new ArrayList<>();
        // A "photo" Uri wins; if it is absent, the "thumbnail" string is used instead, which may
        // itself be null.
        imgs.add(photo != null ? photo.toString() : getIntent().getStringExtra("thumbnail"));
        // Set before super.onCreate, so the list is already in the intent when the base screen
        // starts.
        getIntent().putExtra("imgs", imgs);
        super.onCreate(savedInstanceState);
    }
}
