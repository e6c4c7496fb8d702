/*
 * Exercises the unlock and call buttons of the home device list after ProjectTestBase's openMain
 * and licence helpers have prepared the main screen. Unlock results are read back both from toasts
 * and from api.unlocks(), whose size serves as a counter of successful opens. The call test edits
 * the cached current project in place and expects the next tap to use the changed phone number.
 */
package com.brirolor.wirelesstalk.page.home;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolor.global.user.ProjectCache;
import com.brirolor.wirelesstalk.ProjectTestBase;
import com.brirolor.wirelesstalk.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class HomeDeviceTest extends ProjectTestBase {
    private RecyclerView rcv;

    @Before
    public void open() throws Exception {
        openMain();
        licence(-1, 1);
        rcv = main.findViewById(R.id.rcvDevice);
    }

    @Test
    public void unlockOpensDoorOrShowsFailure() {
        clickRow(rcv, 0, R.id.vgUnlock);
        waitToast(main.getString(R.string.unlock_success));
        assertEquals("POST", lastRequest("entrancemachines/m11")[0]);
        // Only the newest unlock record is checked: element 0 must be the account and element 1
        // the door id, and any further elements are ignored.
        String[] u = api.unlocks().get(api.unlocks().size() - 1);
        assertArrayEquals(new String[]{"alice", "m11"}, new String[]{u[0], u[1]});
        int opened = api.unlocks().size();
        clickRow(rcv, 1, R.id.vgUnlock);
        waitToast(main.getString(R.string.unlock_failed) + ": door station is offline");
        // An unchanged count shows that the offline door in row 1 produced a failure toast and no
        // unlock record.
        assertEquals(opened, api.unlocks().size());
    }

    @Test
    public void callDialsProjectPhone() {
        clickRow(rcv, 0, R.id.vgCall);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+1 555 0101", dial.getDataString());
        // The test relies on the click handler reading the number from ProjectCache at tap time,
        // so editing the cached object is enough to reach the empty-phone branch.
        ProjectCache.get().getCurrentProject().setTelephoneNumber("");
        clickRow(rcv, 0, R.id.vgCall);
        assertEquals(main.getString(R.string.project_phone_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
