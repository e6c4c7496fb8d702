/*
 * Checks CheckAuthUtil.checkLicenseCode against four licence windows. For each refused window, it
 * also checks that tapping call or unlock on the first device row shows the same toast, starts no
 * screen and sends no unlock request.
 */
package com.brirolor.wirelesstalk.util;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolor.wirelesstalk.ProjectTestBase;
import com.brirolor.wirelesstalk.R;
import com.brirolor.wirelesstalk.page.home.HomeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CheckAuthUtilTest extends ProjectTestBase {

    /** The rule, and the unlock and call of a device row refused by it. */
    @Test
    public void licenceMustBeInForceNow() throws Exception {
        openMain();
        HomeFragment home = tab(HomeFragment.class);
        RecyclerView rcv = main.findViewById(R.id.rcvDevice);
        String none = main.getString(R.string.no_license_code), time = main.getString(R.string.license_code_time_err);
        // Each case is {licence start, licence end, expected result, expected toast}. Only {-1,
        // 1}, spanning zero, passes. A missing licence gets one message, and windows wholly above
        // or wholly below zero get the other.
        Object[][] cases = {{null, null, false, none}, {1, 2, false, time}, {-2, -1, false, time}, {-1, 1, true, null}};
        for (Object[] c : cases) {
            licence((Integer) c[0], (Integer) c[1]);
            // Clears toasts from earlier cases and from setting the licence, so the assertion sees
            // only this check's toast.
            ShadowToast.reset();
            assertEquals(c[2], CheckAuthUtil.checkLicenseCode(true, main, home));
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            if (c[3] != null) {
                for (int id : new int[]{R.id.vgCall, R.id.vgUnlock}) {
                    ShadowToast.reset();
                    clickRow(rcv, 0, id);
                    assertEquals(c[3], ShadowToast.getTextOfLatestToast());
                }
                assertNull(shadowOf(main).getNextStartedActivity());
                // A refused unlock must not reach the server's entrancemachines/m11 path.
                assertNull(lastRequest("entrancemachines/m11"));
            }
        }
    }
}
