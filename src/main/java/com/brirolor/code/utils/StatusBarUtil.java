/*
 * Switches the status bar icons between dark and light by turning one system UI flag on or off on
 * the window's decor view.
 */
package com.brirolor.code.utils;

import android.app.Activity;
import android.view.View;

public class StatusBarUtil {
    /**
     * 状态栏字体颜色
     *
     * @param dark true为深色字体（浅色状态栏），false为浅色字体
     */
    public static void setStatusBarFontDark(Activity activity, boolean dark) {
        View decorView = activity.getWindow().getDecorView();
        // Starts from the current flags, so other system UI flags set elsewhere are kept.
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
