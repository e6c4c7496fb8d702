/*
 * Lets a dialog fragment request runtime permissions by forwarding the permission list and result
 * listener to its hosting PermissionBaseActivity, which does the checking.
 */
package com.brirolor.code.mvp.view;

import androidx.fragment.app.DialogFragment;

/**
 * 有权限获取能力的DialogFragment
 * @see #checkPermissions(String[], PermissionBaseActivity.OnPermissionResultListener)
 */
public class PermissionBaseDialogFragment extends DialogFragment {
    /**
     * 已在Dialogfragment中检查Dialogfragment对应的Activity必须为PermissionBaseActivity类型
     */
    public void checkPermissions(String[] permissions, PermissionBaseActivity.OnPermissionResultListener listener) {
        // A detached fragment has a null activity, which also fails this test and ends in the
        // throw below.
        if (getActivity() instanceof PermissionBaseActivity) {
            ((PermissionBaseActivity) getActivity()).checkPermissions(permissions, listener);
        } else {
            throw new ClassCastException("Want to use checkPermissions, The fragment's Activity must extends PermissionBaseActivity");
        }
    }

}
