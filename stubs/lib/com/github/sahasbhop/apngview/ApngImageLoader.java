// Stand-in for APNG view (com.github.sahasbhop.apngview): shows an APNG from "assets://" as a still image, its
// first frame decoded with BitmapFactory.
package com.github.sahasbhop.apngview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class ApngImageLoader {
    private static final String ASSETS = "assets://";
    private static final ApngImageLoader INSTANCE = new ApngImageLoader();
    private Context context;

    public static ApngImageLoader getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Ignores config and shows a still first frame, where the library plays the APNG as numPlays
     * and autoPlay set.
     */
    public void displayApng(String uri, ImageView imageView, ApngConfig config) {
        Context source = context != null ? context : imageView.getContext();
        try (InputStream in = source.getAssets().open(uri.substring(ASSETS.length()))) {
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            imageView.setImageDrawable(null);
        }
    }

    public static class ApngConfig {
        public final int numPlays;
        public final boolean autoPlay;

        public ApngConfig(int numPlays, boolean autoPlay) {
            this.numPlays = numPlays;
            this.autoPlay = autoPlay;
        }
    }
}
