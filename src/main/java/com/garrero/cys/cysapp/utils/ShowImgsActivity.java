/*
 * Shows a swipeable pager of images whose URLs arrive in the launching intent under "imgs",
 * opening at the "position" extra. Each page is a PhotoView loaded through xUtils image binding.
 * When a page loads, its bitmap is put into the static bitmapCache under its URL. The title's
 * right button reads that cache for the current page and writes the image as a JPEG to external
 * storage. The static position field links the pager listener, which updates it, to the save
 * handler, which reads it.
 */
package com.garrero.cys.cysapp.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.widget.FixedViewPager;
import org.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import uk.co.senab.photoview.PhotoView;

/**
 * 展示图片
 */
@SuppressLint("ShowToast")
public class ShowImgsActivity extends BaseActivity {

    /**
     * These injected fields are assigned again with findViewById in eventHandlingListener.
     */
    @ViewInject(R.id.progressBar1)
    public ProgressBar progressBar;
    public ArrayList<String> imageUrls;
    /**
     * Static, so every instance of this activity shares it.
     */
    public static int position;//记录当前位置
    @ViewInject(R.id.text_position)
    public TextView positionText;
    @ViewInject(R.id.viewpager_bigimg)
    public FixedViewPager viewPager;
    /**
     * Static map from URL to decoded bitmap, shared by all instances. Page loads fill it and the
     * save button reads it.
     */
    public static HashMap<String, Bitmap> bitmapCache = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.showbigimg_layout, false, "ShowImgsActivity");
    }

    @Override
    public void eventHandlingListener() {
        // When doWhat is 4014, the title has no save label and the right view is hidden. Any other
        // value shows "保存" (save).
        switch (doWhat) {
            case 4014:
                initTitle("返回", "图片", "", R.mipmap.back);
                right.setVisibility(View.INVISIBLE);
                break;
            default:
                initTitle("返回", "图片", "保存", R.mipmap.back);
                break;
        }
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        positionText = (TextView) findViewById(R.id.text_position);
        // Expects a Serializable ArrayList of URL strings. position defaults to 0 when the extra
        // is absent.
        imageUrls = (ArrayList<String>) getIntent().getSerializableExtra("imgs");
        position = getIntent().getIntExtra("position", 0);

        // The pager must be built before bindListeners, which attaches a listener to viewPager.
        initViewPager();
        bindListeners();
    }

    /**
     * 初始化ViewPager
     */
    public void initViewPager() {
        viewPager = (FixedViewPager) findViewById(R.id.viewpager_bigimg);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object o) {
                // instantiateItem returns the page view itself as its key, so identity comparison
                // is enough.
                return view == o;
            }

            // Removes the page view that ViewPager is discarding from the container.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                (container).removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // Each page gets a new PhotoView, which supports zooming.
                final PhotoView photoView = new PhotoView(ShowImgsActivity.this);
                ImageOptions imageOptions = new ImageOptions.Builder()
                        .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
                        .build();
                // The final position parameter shadows the static field, so each callback caches
                // under its own page's URL, not the currently visible page's URL.
                x.image().bind(photoView, imageUrls.get(position), imageOptions,
                        new CommonCallback<Drawable>() {
                            @Override
                            public void onSuccess(Drawable drawable) {
                                // Only the first bitmap loaded for a URL is kept. The cast expects
                                // the loaded drawable to be a BitmapDrawable.
                                if (!bitmapCache.containsKey(imageUrls.get(position)))
                                    bitmapCache.put(imageUrls.get(position), ((BitmapDrawable) drawable).getBitmap());
                                photoView.setImageDrawable(drawable);
                                // There is one shared progress bar, hidden as soon as any page
                                // finishes loading.
                                progressBar.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onError(Throwable throwable, boolean b) {

                            }

                            @Override
                            public void onCancelled(CancelledException e) {

                            }

                            @Override
                            public void onFinished() {

                            }
                        });
                (container).addView(photoView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                return photoView;
            }

            @Override
            public int getCount() {
                return imageUrls.size();
            }
        });
        // Called after setting the adapter so the pager opens at the requested page. The counter
        // is set here directly as well, so position 2 of 5 images shows "3/5".
        viewPager.setCurrentItem(position);
        positionText.setText((position + 1) + "/" + imageUrls.size());
        // With a single image the counter is hidden.
        if (imageUrls.size() == 1) {
            positionText.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定监听器
     */
    public void bindListeners() {
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the current static position. The result is null while that page is still
                // loading, which leads to the "正在下载图片..." (downloading image) toast.
                Bitmap bitmap = bitmapCache.get(imageUrls.get(position));
                if (bitmap != null)
                    saveBitmap(bitmap);
                else
                    Toast.makeText(ShowImgsActivity.this, "正在下载图片...", Toast.LENGTH_SHORT).show();
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(final int pos) {
                // Keeps the static position in step with the visible page so that saving targets
                // the visible image.
                position = pos;
                positionText.setText((position + 1) + "/" + imageUrls.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }


    /**
     * 保存图片
     *
     * @param bitmap 需要保存的图片
     */
    @SuppressLint("ShowToast")
    public void saveBitmap(Bitmap bitmap) {
        // mkdirs creates both the CYS and Image levels when they are missing.
        final File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CYS/Image");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        long time = System.currentTimeMillis();
        // The file name is the current millisecond count followed by ".jpg".
        final String picName = time + ".jpg";
        File file = new File(Environment.getExternalStorageDirectory() + "/CYS/Image/" + picName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        // The open failure has already been reported with a toast, so the method stops here.
        if (out == null) {
            return;
        }
        // Writes a JPEG at the highest quality setting, 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        try {
            out.flush();
            // The success toast shows the full path of the saved file.
            Toast.makeText(this, "成功保存在" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/CYS/Image/" + picName, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        try {
            // Runs whether or not the flush failed.
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
