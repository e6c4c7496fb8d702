/*
 * Checks that permission requests made through the activity and fragment base classes report each
 * outcome to the listener. Each request appears as an activity started for result, which answer()
 * replies to with the system's extras. The listener appends each outcome to one shared buffer, so
 * a single string shows both the order and the count of callbacks.
 */
package com.brirolor.code.mvp.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.brirolor.wirelesstalk.AppTestBase;
import com.brirolor.wirelesstalk.page.login.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PermissionBaseActivityTest extends AppTestBase {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Each callback adds its word plus a space, so three callbacks produce "reject allow allow ".
     */
    private final StringBuilder results = new StringBuilder();
    private final PermissionBaseActivity.OnPermissionResultListener listener = new PermissionBaseActivity.OnPermissionResultListener() {
        @Override
        public void onAllow() {
            results.append("allow ");
        }

        @Override
        public void onReject() {
            results.append("reject ");
        }
    };
    private RegisterActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(RegisterActivity.class);
    }

    /** Answers the pending request as the system's permission screen does. */
    private void answer(int result) {
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    @Test
    public void grantedAndRefusedPermissionsReachListener() {
        activity.checkPermissions(STORAGE, listener);
        // The first request is refused, which adds "reject ".
        answer(PackageManager.PERMISSION_DENIED);
        activity.checkPermissions(STORAGE, listener);
        // The shadow application is granted the permission before the second answer, so the answer
        // and any later self-check both find it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        answer(PackageManager.PERMISSION_GRANTED);
        PermissionBaseFragment fragment = new PermissionBaseFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        // The fragment asks only after the grant. The null check below proves that no new
        // permission screen was started, yet the fragment still adds "allow ".
        fragment.checkPermissions(STORAGE, listener);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("reject allow allow ", results.toString());
    }
}
