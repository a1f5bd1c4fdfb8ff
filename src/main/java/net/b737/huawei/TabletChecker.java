/*
 * Decides whether the screen counts as a tablet from its physical diagonal size.
 */
package net.b737.huawei;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

public final class TabletChecker {

    /**
     * context must be an Activity, or the cast throws; for example, 1200 by 1920 pixels at 240 dpi
     * gives 5 by 8 inches, a diagonal of about 9.4, so it counts as a tablet.
     */
    public static boolean isTablet(Context context) {
        Display display = ((Activity) context).getWindowManager()
                .getDefaultDisplay();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        float x;
        float y;
        x = displayMetrics.widthPixels / displayMetrics.xdpi;
        y = displayMetrics.heightPixels / displayMetrics.ydpi;

        double diagonal = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));

        return (diagonal >= 7.0);
    }

}
