package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sea_monster.resource.Resource;

import org.xutils.x;

/**
 * Stand-in for the RongCloud IMKit AsyncImageView: shows the default drawable until the image of
 * the given resource is loaded (web addresses through the app's xUtils image loader).
 */
public class AsyncImageView extends ImageView {
    private Drawable defaultDrawable;

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultDrawable(Drawable drawable) {
        defaultDrawable = drawable;
        if (getDrawable() == null) {
            setImageDrawable(drawable);
        }
    }

    public void setResource(Resource resource) {
        setImageDrawable(defaultDrawable);
        if (resource == null || resource.getUri() == null) {
            return;
        }
        String scheme = resource.getUri().getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            x.image().bind(this, resource.getUri().toString());
        } else {
            setImageURI(resource.getUri());
        }
    }
}
