/*
 * Shows a Toast in one call; it must run on a thread with a Looper, normally the main thread.
 */
package com.brirolor.code.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    /**
     * @param duration Toast.LENGTH_SHORT或Toast.LENGTH_LONG
     */
    public static void show(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }
}
