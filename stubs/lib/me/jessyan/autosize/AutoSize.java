// Stand-in for AndroidAutoSize (me.jessyan.autosize): sets an activity's density so that the design size in dp
// (the screen width, or the height) fills the real screen. Sizes in mm are design units too (the library's
// mm subunit): one mm is one design dp, for the activity and for Resources.getSystem(), which SizeUtils reads.
package me.jessyan.autosize;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class AutoSize {
    public static void autoConvertDensity(Activity activity, float sizeInDp, boolean isBaseOnWidth) {
        DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
        float density = (isBaseOnWidth ? screen.widthPixels : screen.heightPixels) / sizeInDp;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        metrics.scaledDensity = density * screen.scaledDensity / screen.density;
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        metrics.xdpi = screen.xdpi = density * 25.4f;
    }
}
