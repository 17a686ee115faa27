/*
 * Reads the application's WindowManager and returns the default display's width in pixels. It
 * returns -1 when the window service is unavailable.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

/**
 * ================================================
 * 屏幕相关辅助类
 *
 * ================================================
 */
public abstract class ScreenUtils {

    /**
     * 获得屏幕宽度
     *
     * @return 屏幕宽度 px
     */
    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) com.philips.ph.homecare.App.Companion.getInstance()
                .getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point point = new Point();
        Display defaultDisplay = wm.getDefaultDisplay();
        // getSize fills the point with the display size; x is the width.
        defaultDisplay.getSize(point);
        return point.x;
    }



}
