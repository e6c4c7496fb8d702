/*
 * Drives the home page of MainActivity for a signed-in account. It covers the device list
 * contents, offline styling, pull-to-refresh request counts, the building filter dialog, the
 * project picker, and how a saved project is matched against the server's list. Lists are read by
 * binding adapter rows directly through row(), so the checks do not depend on which views
 * RecyclerView has laid out. Requests are counted through api.requests(), whose entries carry the
 * method in element 0 and the path in element 1. Each test begins with open(), which blocks until
 * both the device list and the two-entry building strip are filled.
 */
package com.brirolor.wirelesstalk.page.home;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brirolor.code.utils.GsonUtil;
import com.brirolor.global.bean.Project;
import com.brirolor.global.user.PeopleCache;
import com.brirolor.global.user.ProjectCache;
import com.brirolor.wirelesstalk.AppTestBase;
import com.brirolor.wirelesstalk.R;
import com.brirolor.wirelesstalk.page.home.filter.StructFilterDialog;
import com.brirolor.wirelesstalk.page.home.selectproject.SelectProjectDialog;
import com.brirolor.wirelesstalk.page.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends AppTestBase {
    /**
     * Device names of the first project in adapter order, joined with commas as names() builds
     * them; tests compare whole strings, so the order of the names matters too.
     */
    private static final String P1_DEVICES = "Building A Gate,Building B Gate,Building A Garage,Lobby Kiosk";
    private MainActivity main;

    @Before
    public void user() throws Exception {
        signIn();
    }

    /** Starts the main screen and waits for the home page to list its devices and buildings. */
    private void open(String devices) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both conditions must hold at the same moment, so a device list that loaded before the
        // building strip, or the reverse, keeps the wait going.
        waitFor(() -> names().equals(devices) && rcv(R.id.rcvFilter).getAdapter().getItemCount() == 2);
    }

    private RecyclerView rcv(int id) {
        return main.findViewById(id);
    }

    private String project() {
        // The label is looked up from the window's decor view rather than a fragment view, so it
        // is found wherever it sits in the activity.
        return text(main.getWindow().getDecorView(), R.id.tvCurrentProject);
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Row i of a list, bound by its adapter. */
    private static View row(RecyclerView rcv, int i) {
        RecyclerView.Adapter a = rcv.getAdapter();
        // Creates a fresh holder of view type 0 and binds position i into it, so the returned view
        // is not attached to the list and reflects only what bindViewHolder set, including its
        // click listeners.
        RecyclerView.ViewHolder h = a.createViewHolder(rcv, 0);
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    private String names() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rcv(R.id.rcvDevice).getAdapter().getItemCount(); i++) {
            // The separator goes before every name except the first, so an empty adapter gives the
            // empty string.
            s.append(i > 0 ? "," : "").append(text(row(rcv(R.id.rcvDevice), i), R.id.tvName));
        }
        return s.toString();
    }

    private static <T extends Dialog> T dialog(Class<T> type) {
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Scanning the whole list keeps the last showing dialog of the requested type in
            // getShownDialogs order; null is returned when none is showing.
            found = type.isInstance(d) && d.isShowing() ? type.cast(d) : found;
        }
        return found;
    }

    /** Opens the building filter from imvFilter and taps the given rows. */
    private StructFilterDialog filter(int... rows) {
        main.findViewById(R.id.imvFilter).performClick();
        StructFilterDialog d = dialog(StructFilterDialog.class);
        // Rows are tapped in the order given, and the dialog is returned unconfirmed so the caller
        // decides between confirm, cancel and clear.
        for (int i : rows) {
            row(d.findViewById(R.id.rcv), i).findViewById(R.id.tvName).performClick();
        }
        return d;
    }

    private static long count(String request) {
        // Matches method and path exactly: "GET /acs/mobileapi/projects" counts only entries whose
        // element 0 is GET and whose element 1 is exactly that path.
        return api.requests().stream().filter(r -> (r[0] + " " + r[1]).equals(request)).count();
    }

    @Test
    public void loadsProjectDevicesAndRefreshes() throws Exception {
        open(P1_DEVICES);
        assertEquals("Maple Court", project());
        assertEquals("p1", ProjectCache.get().getCurrentProject().getId());
        // open() does not wait for these, so the test waits separately for the cached person and
        // for a licence code request before reading row styles.
        waitFor(() -> PeopleCache.get().getCurrentPeople() != null && lastRequest("GET /acs/mobileapi/licensecodes") != null);
        // Row 0 is an online door station and row 1 an offline one, as the imvOffline checks below
        // confirm.
        View on = row(rcv(R.id.rcvDevice), 0);
        View off = row(rcv(R.id.rcvDevice), 1);
        assertEquals(View.GONE, on.findViewById(R.id.imvOffline).getVisibility());
        assertEquals(View.VISIBLE, off.findViewById(R.id.imvOffline).getVisibility());
        // Colors are compared as full ARGB ints. Each row samples one text color and one drawable:
        // the online row must show ic_call_y, and the offline row must show ic_unlock_n.
        assertEquals(0xFF1677FF, ((TextView) on.findViewById(R.id.tvUnlock)).getCurrentTextColor());
        assertEquals(0xFFC4C6CB, ((TextView) off.findViewById(R.id.tvCall)).getCurrentTextColor());
        assertEquals(R.drawable.ic_call_y, shadowOf(((ImageView) on.findViewById(R.id.imvCall)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_unlock_n, shadowOf(((ImageView) off.findViewById(R.id.imvUnlock)).getDrawable()).getCreatedFromResId());

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) rcv(R.id.rcvDevice).getParent();
        // Counts are taken just before the pull, so the assertions below measure exactly one extra
        // request of each kind from the refresh, however many open() already made.
        long projects = count("GET /acs/mobileapi/projects"), machines = count("GET /acs/mobileapi/entrancemachines");
        pull(swipe);
        // The refresh is treated as done once the layout stops refreshing; the request counts and
        // names are read only after that.
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(projects + 1, count("GET /acs/mobileapi/projects"));
        assertEquals(machines + 1, count("GET /acs/mobileapi/entrancemachines"));
        assertEquals(P1_DEVICES, names());
    }

    @Test
    public void filtersByBuilding() {
        open(P1_DEVICES);
        StructFilterDialog d = filter(1);
        assertEquals("Building B", text(row(d.findViewById(R.id.rcv), 1), R.id.tvName));
        d.findViewById(R.id.btnConfirm).performClick();
        assertFalse(d.isShowing());
        // With only row 1 confirmed, one door remains. The strip then gives its second chip the
        // selected text color and its first chip the other color.
        assertEquals("Building B Gate", names());
        assertEquals(0xFF969799, ((TextView) row(rcv(R.id.rcvFilter), 0)).getCurrentTextColor());
        assertEquals(0xFF323233, ((TextView) row(rcv(R.id.rcvFilter), 1)).getCurrentTextColor());
        // the door station of no building is shown under none
        filter(0).findViewById(R.id.btnConfirm).performClick();
        // The reopened dialog still has row 1 checked, so tapping row 0 selects both buildings and
        // three doors are listed.
        assertEquals("Building A Gate,Building B Gate,Building A Garage", names());
        // toggles left unconfirmed change nothing
        filter(0, 1).cancel();
        assertEquals("Building A Gate,Building B Gate,Building A Garage", names());
        // Tapping a strip chip opens a new filter dialog instance rather than reusing d. Its clear
        // button restores the full list without a confirm.
        row(rcv(R.id.rcvFilter), 0).performClick();
        StructFilterDialog chip = dialog(StructFilterDialog.class);
        assertNotSame(d, chip);
        chip.findViewById(R.id.btnClear).performClick();
        assertEquals(P1_DEVICES, names());
        filter(1).findViewById(R.id.btnConfirm).performClick();
        // tvClear on the main page also drops a confirmed filter.
        main.findViewById(R.id.tvClear).performClick();
        assertEquals(P1_DEVICES, names());
    }

    @Test
    public void switchesProject() {
        open(P1_DEVICES);
        main.findViewById(R.id.vgChangeProject).performClick();
        SelectProjectDialog d = dialog(SelectProjectDialog.class);
        RecyclerView list = d.findViewById(R.id.rcv);
        // The dialog's list can fill after it is shown, so the test waits for both projects.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.imvSelect).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.imvSelect).getVisibility());
        // The tap only moves the selection mark from row 0 to row 1; confirming is a separate
        // step.
        row(list, 1).findViewById(R.id.vgRoot).performClick();
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.imvSelect).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.imvSelect).getVisibility());
        d.findViewById(R.id.btnConfirm).performClick();
        assertFalse(d.isShowing());
        assertEquals("p2", ProjectCache.get().getCurrentProject().getId());
        assertEquals("Harbor View", project());
        // Devices of the second project arrive after the switch, so names() is polled until they
        // appear.
        waitFor(() -> names().equals("Tower 1 Lobby,Tower 2 Lobby"));
    }

    @Test
    public void currentProjectRule() throws Exception {
        // a saved project still listed is kept, with the server's fields
        Project saved = GsonUtil.getGson().fromJson("{\"id\":\"p2\",\"name\":\"Old\"}", Project.class);
        // Saving before open() makes this cached project the input to the current-project choice
        // when the main screen loads.
        ProjectCache.get().saveProject(saved);
        open("Tower 1 Lobby,Tower 2 Lobby");
        assertEquals("Harbor View", project());
        // a saved project no longer listed gives the first
        saved.setId("p9");
        // The same object is mutated and saved again, so only its id differs from the first case.
        ProjectCache.get().saveProject(saved);
        open(P1_DEVICES);
        assertEquals("Maple Court", project());
        // an account with no project clears it
        String name = "n" + System.nanoTime();
        // The nanoTime suffix keeps repeated runs from colliding with an already registered
        // account; the body has the same fields the register screen posts.
        request("POST", "/acs/otherapi/accounts", null, "{\"userName\":\"" + name + "\",\"password\":\"Pw#12345\",\"email\":\"" + name + "@example.com\"}");
        signIn(name, "Pw#12345");
        // The stale project is saved again after the new sign-in, so the test shows that an
        // account with no projects clears it rather than keeping it.
        ProjectCache.get().saveProject(saved);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits on the cache rather than the label, then checks the label text shown for an empty
        // project.
        waitFor(() -> ProjectCache.get().getCurrentProject() == null);
        assertEquals("No project", project());
    }
}
