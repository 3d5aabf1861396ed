// Stand-in for NotchTools (notchtools.geek.com.notchtools): the status bar height in pixels from the system resources.
package notchtools.geek.com.notchtools.helper;

import android.content.Context;
import android.content.res.Resources;

public class NotchStatusBarUtils {
    public static int getStatusBarHeight(Context context) {
        Resources system = Resources.getSystem();
        int id = system.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? system.getDimensionPixelSize(id) : 0;
    }
}
