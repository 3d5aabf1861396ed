/*
 * Static helpers that read colors, dimensions, strings, drawables and asset bitmaps from the
 * application's Resources, so callers need no Context of their own. Every lookup goes through
 * resources(), which fetches them from UIApp.getInstance() on each call, so the application
 * instance must already exist.
 */
package com.ui.cn.utils;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.ArrayRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.ui.cn.UIApp;

import java.io.IOException;
import java.io.InputStream;

public class ResourceUtil {

    // 从resource中获取颜色值
    public static int getColor(@ColorRes int id) {
        return resources().getColor(id);
    }

    // 从resource中获取颜色值
    public static ColorStateList getColorStateList(@ColorRes int id) {
        return resources().getColorStateList(id);
    }

    // 从resource中获取尺寸
    public static int getDimenPixelSize(@DimenRes int id) {
        // Returns whole pixels, rounded from the converted dimension.
        return resources().getDimensionPixelSize(id);
    }

    // 从resource中获取尺寸
    public static float getDimension(@DimenRes int id) {
        // Keeps the fractional pixel value without rounding.
        return resources().getDimension(id);
    }

    // 从resource中获取文字内容
    public static String getString(@StringRes int id) {
        return resources().getString(id);
    }

    public static String[] getStringArray(@ArrayRes int id) {
        return resources().getStringArray(id);
    }

    // 获取资源包
    public static Resources resources() {
        return UIApp.getInstance().getResources();
    }

    // 获取图片，建议不要使用，如必须使用，请注意当id为0时的处理问题
    public static Drawable getDrawable(@DrawableRes int id) {
        // From API 21 on, the overload that takes a theme is used, with no theme passed; older
        // versions only have the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return resources().getDrawable(id, null);
        }
        return resources().getDrawable(id);
    }


    public static Bitmap getBitmapFromAssets(String name){
        InputStream open = null;
        Bitmap decodeStream=null;
        try {
            open = resources().getAssets().open(name);
            // The result stays null if the asset cannot be opened or its data cannot be decoded,
            // so callers must check for null.
            decodeStream= BitmapFactory.decodeStream(open);
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            // Closing in finally frees the stream even if decoding throws; a failed close is only
            // printed.
            if (open!=null){
                try {
                    open.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return decodeStream;
    }
}
