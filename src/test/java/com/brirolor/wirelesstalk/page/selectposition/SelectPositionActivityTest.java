/*
 * Checks two refusals of the door station picker. One is confirming with no station selected. The
 * other is opening it while the current project has no project token, which toasts an error and
 * sends no request for entrance machines.
 */
package com.brirolor.wirelesstalk.page.selectposition;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolor.global.user.ProjectCache;
import com.brirolor.wirelesstalk.ProjectTestBase;
import com.brirolor.wirelesstalk.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class SelectPositionActivityTest extends ProjectTestBase {

    @Test
    public void checksRefuseNoSelectionOrNoProjectToken() throws Exception {
        openMain();
        SelectPositionActivity sel = Robolectric.setupActivity(SelectPositionActivity.class);
        RecyclerView rcv = sel.findViewById(R.id.rcvDevice);
        // Waits until all four rows are loaded and the last one is laid out, so clickRow can reach
        // each of them.
        waitFor(() -> rcv.getAdapter().getItemCount() == 4 && rcv.findViewHolderForAdapterPosition(3) != null);
        // Rows start selected, so clicking all four leaves none selected. Add then toasts
        // please_select_machine and the screen stays open.
        for (int i = 0; i < 4; i++) {
            clickRow(rcv, i, R.id.vgItem);
        }
        sel.findViewById(R.id.btnAdd).performClick();
        assertEquals(sel.getString(R.string.please_select_machine), ShadowToast.getTextOfLatestToast());
        assertFalse(sel.isFinishing());
        // Clearing the recorded requests leaves the null check below seeing only what the second
        // activity sends.
        api.requests().clear();
        // With the token gone, the new activity toasts the project info error during setup.
        ProjectCache.get().getCurrentProject().setProjectToken(null);
        sel = Robolectric.setupActivity(SelectPositionActivity.class);
        assertEquals(sel.getString(R.string.search_device_fail_projectinfo_err), ShadowToast.getTextOfLatestToast());
        assertNull(lastRequest("entrancemachines"));
    }
}
