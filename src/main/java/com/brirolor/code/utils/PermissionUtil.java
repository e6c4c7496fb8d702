/*
 * Checks whether the app already holds every permission in a list, stopping at the first one
 * missing.
 */
package com.brirolor.code.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtil {
    /**
     * @return 所有权限都已授予时为true
     */
    public static boolean checkHavePermissions(Context context, String[] permissions) {
        // An empty array returns true, because no check fails.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
