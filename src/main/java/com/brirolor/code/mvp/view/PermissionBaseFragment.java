/*
 * Gives a plain fragment the same permission helpers as its host. Both check methods forward to
 * the hosting PermissionBaseActivity, which does the checking and calls the listener back. A
 * settings shortcut opens this app's system details page so the user can grant permissions by
 * hand.
 */
package com.brirolor.code.mvp.view;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

/**
 * 有权限获取能力的Fragment
 * @see #checkPermissions(String[], PermissionBaseActivity.OnPermissionResultListener)
 * @see #checkPermissionsWithTipsDialog(String[], String, PermissionBaseActivity.OnPermissionResultListener)
 */
public class PermissionBaseFragment extends Fragment {
    /**
     * 已在Fragment中检查Fragment对应的Activity必须为PermissionBaseActivity类型
     */
    public void checkPermissions(String[] permissions, PermissionBaseActivity.OnPermissionResultListener listener) {
        if (getActivity() instanceof PermissionBaseActivity) {
            ((PermissionBaseActivity) getActivity()).checkPermissions(permissions, listener);
        } else {
            throw new ClassCastException("Want to use checkPermissions, The fragment's Activity must extends PermissionBaseActivity");
        }
    }

    /**
     * 用于处理Fragment调用
     *
     * @see PermissionBaseActivity#checkPermissionsWithTipsDialog(String[], String, PermissionBaseActivity.OnPermissionResultListener)
     */
    public void checkPermissionsWithTipsDialog(String[] permissions, String s, PermissionBaseActivity.OnPermissionResultListener listener) {
        //在Fragment中检查Fragment对应的Activity必须为PermissionBaseActivity类型
        if (getActivity() instanceof PermissionBaseActivity) {
            ((PermissionBaseActivity) getActivity()).checkPermissionsWithTipsDialog(permissions, s, listener);
        } else {
            // Thrown with the same message as checkPermissions, so a wrong or missing host gives
            // one failure type and text for either call.
            throw new ClassCastException("Want to use checkPermissions, The fragment's Activity must extends PermissionBaseActivity");
        }
    }

    /**
     * 到App详细配置页面
     */
    protected void toAppDetailSetting() {
        Intent intent = new Intent();
        // Starts the settings screen as a new task rather than on this app's back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a URI of the form package:<this app's package name>, which tells the details
        // screen which app to show; getContext() needs the fragment to be attached.
        intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
        startActivity(intent);
    }
}
