/*
 * Gives activities a one-call runtime permission check. When every permission is already held,
 * onAllow runs at once. Otherwise the listener and tips are stored and the system is asked.
 * onRequestPermissionsResult matches the request code, clears the listener, and reports onAllow
 * only if every result is granted; otherwise it may show the tips in a TipDialog and then reports
 * onReject. Only one request is tracked at a time: a second call before the result replaces the
 * first listener and tips.
 */
package com.brirolor.code.mvp.view;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.code.utils.PermissionUtil;

/**
 * 有权限获取能力的Activity
 * @see #checkPermissions(String[], OnPermissionResultListener)
 * @see #checkPermissionsWithTipsDialog(String[], String, OnPermissionResultListener)
 */
public class PermissionBaseActivity extends AppCompatActivity {
    private static final int REQUEST_CODE_PERMISSIONS = 1001;
    /**
     * Set only while a request is pending; null means none of our requests is waiting.
     */
    private OnPermissionResultListener permissionListener;
    /**
     * Not cleared after a result; each request overwrites it, and null means no dialog on refusal.
     */
    private String permissionTips;

    /**
     * 已全部授权时立即回调onAllow，否则申请权限，结果回调onAllow或onReject
     */
    public void checkPermissions(String[] permissions, OnPermissionResultListener listener) {
        checkPermissionsWithTipsDialog(permissions, null, listener);
    }

    /**
     * 同{@link #checkPermissions}，被拒绝时另用提示框显示tips
     */
    public void checkPermissionsWithTipsDialog(String[] permissions, String tips, OnPermissionResultListener listener) {
        if (PermissionUtil.checkHavePermissions(this, permissions)) {
            // Answered synchronously, so this case brings neither a system prompt nor a later
            // result callback.
            listener.onAllow();
            return;
        }
        permissionListener = listener;
        permissionTips = tips;
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_PERMISSIONS || permissionListener == null) {
            return;
        }
        OnPermissionResultListener listener = permissionListener;
        // Cleared before reporting, so a late or repeated result with the same code is ignored,
        // and the listener can start a new request from inside onAllow or onReject.
        permissionListener = null;
        // An empty result means the request was interrupted, which counts as a refusal.
        boolean allGranted = grantResults.length > 0;
        // Example: results [GRANTED, DENIED] set allGranted to false, because a single denial
        // counts as refusal.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            listener.onAllow();
        } else {
            if (permissionTips != null) {
                // The tip shows only the message, with no cancel button and no click callback.
                new TipDialog(this, permissionTips, false, null).show();
            }
            listener.onReject();
        }
    }

    /**
     * 权限申请结果
     */
    public interface OnPermissionResultListener {
        void onAllow();

        void onReject();
    }
}
