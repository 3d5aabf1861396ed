// Stand-in for NotchTools (notchtools.geek.com.notchtools): dp to pixels with the system density.
package notchtools.geek.com.notchtools.helper;

import android.content.res.Resources;

public class DensityUtil {
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
