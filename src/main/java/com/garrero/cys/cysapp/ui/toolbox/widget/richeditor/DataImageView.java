/*
 * Image view for the rich editor that also carries data about its image: a URL, a local path, a
 * bitmap, a height and a width. These fields are only stored and returned and nothing here draws
 * from them, so callers must keep them in step with the image actually shown.
 */
package com.garrero.cys.cysapp.ui.toolbox.widget.richeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DataImageView extends ImageView {

    private String dataUrl;
    private Bitmap bitmap;
    private String dataPath;
    /**
     * Both default to 0 until set and are separate from the view's measured size.
     */
    private int ivHeight;
    private int ivWidth;

    public DataImageView(Context context) {
        // The shorter constructors chain to the three-argument one, with null attributes and style
        // 0.
        this(context,null);
    }

    public DataImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DataImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public int getIvHeight() {
        return ivHeight;
    }

    public void setIvHeight(int ivHeight) {
        this.ivHeight = ivHeight;
    }

    public int getIvWidth() {
        return ivWidth;
    }

    public void setIvWidth(int ivWidth) {
        this.ivWidth = ivWidth;
    }
}
