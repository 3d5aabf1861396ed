// Stand-in for GlideImageView (com.sunfusheng): an ImageView that loads its image through Glide, with a
// placeholder, bitmap transformations and a listener told when the load finishes.
package com.sunfusheng;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.sunfusheng.progress.OnProgressListener;

/**
 * Every load overload ends in one Glide request with the placeholder and transformations; unlike
 * the library, which reports download progress, the listener only gets onProgress(true, 100, 0, 0)
 * once, on success or failure.
 */
public class GlideImageView extends ImageView {

    public GlideImageView(Context context) {
        super(context);
    }

    public GlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(Object url) {
        load(url, 0, (OnProgressListener) null);
    }

    public void load(Object url, int placeholder) {
        load(url, placeholder, (OnProgressListener) null);
    }

    public void load(Object url, int placeholder, Transformation<Bitmap> transformation) {
        load(url, placeholder, null, transformation);
    }

    public void load(Object url, int placeholder, OnProgressListener listener, Transformation<Bitmap>... transformations) {
        Glide.with(this).load(url)
                .apply(new RequestOptions().placeholder(placeholder).transform(transformations))
                .listener(listener == null ? null : new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        listener.onProgress(true, 100, 0, 0);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        listener.onProgress(true, 100, 0, 0);
                        return false;
                    }
                })
                .into(this);
    }

    public void loadCircle(String url) {
        loadCircle(url, 0);
    }

    public void loadCircle(String url, int placeholder) {
        load(url, placeholder, null, new CircleCrop());
    }
}
