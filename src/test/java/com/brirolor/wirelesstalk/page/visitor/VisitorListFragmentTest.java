/*
 * Tests the visitor list tab of the main screen against the API the test calls. Setup deletes
 * every code, seeds two visitor codes and one person code, opens the tab and posts event 3. The
 * list then loads sorted by effective time, descending. The tests cover sorting, name search and
 * pull to refresh, checking both the rows and the query of the last list request. They also cover
 * opening a row's QR code, deleting rows, and the toasts that refuse each action when the licence
 * or project is not valid.
 */
package com.brirolor.wirelesstalk.page.visitor;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.user.ProjectCache;
import com.brirolor.wirelesstalk.ProjectTestBase;
import com.brirolor.wirelesstalk.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class VisitorListFragmentTest extends ProjectTestBase {
    private View root;
    private RecyclerView rcv;
    /**
     * The seeded codes as the create call returned them; their ids are used to delete them later.
     */
    private JsonObject ann;
    private JsonObject vera;

    @Before
    public void open() throws Exception {
        openMain();
        licence(-1, 1);
        // Deletes every code listed, so only the codes seeded below appear as rows.
        for (JsonElement e : call("GET", "qrcodes", null).getAsJsonArray("data")) {
            call("DELETE", "qrcodes/" + e.getAsJsonObject().get("id").getAsString(), null);
        }
        vera = seed("Vera Stone", "b-visit", "2030-01-02T03:04:00Z");
        ann = seed("Ann Quill", "a-visit", "2030-01-03T03:04:00Z");
        // The person code is created too, but it is not among the rows the list is expected to
        // show.
        call("POST", "qrcodes/person", "");
        main.findViewById(R.id.vgIconPerson).performClick();
        root = tab(VisitorListFragment.class).getView();
        rcv = root.findViewById(R.id.rcv);
        EventBus.getDefault().post(new EventData<>(3, null));
        shows("effectiveTime desc", null, "Ann Quill", "Vera Stone");
    }

    private static JsonObject seed(String name, String reason, String from) throws Exception {
        // The body uses single-quoted keys. The expiry is the start with 03:04 replaced by 05:30,
        // which is 2 hours 26 minutes later on the same day.
        return call("POST", "qrcodes/visitor", "{visitorName:'" + name + "',visitorReason:'" + reason + "',effectiveTime:'" + from
                + "',expirationTime:'" + from.replace("03:04", "05:30") + "'}").getAsJsonObject("data");
    }

    /** Waits for the rows and checks the last list request's orderBy and visitorName. */
    private void shows(String orderBy, String name, String... rows) {
        waitFor(() -> names().equals(Arrays.asList(rows)));
        // Element 2 of a recorded request is its query string. It is decoded so that spaces
        // compare as written.
        String q = URLDecoder.decode(lastRequest("GET /acs/mobileapi/qrcodes")[2], UTF_8);
        // With a name the query looks like orderBy=effectiveTime desc&visitorName=vera.
        assertEquals("orderBy=" + orderBy + (name == null ? "" : "&visitorName=" + name), q);
    }

    /** The rows as the list's adapter binds them (only the first fits on the screen). */
    private List<String> names() {
        List<String> out = new ArrayList<>();
        // Binds every position into a fresh holder, so rows off screen are read as well.
        for (int i = 0; i < rcv.getAdapter().getItemCount(); i++) {
            out.add(row(i, R.id.tvName));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private String row(int position, int id) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = rcv.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(rcv, 0);
        a.bindViewHolder(h, position);
        return ((TextView) h.itemView.findViewById(id)).getText().toString();
    }

    private static String local(String utc) {
        // Rows show times in the system zone as yyyy-MM-dd HH:mm.
        return ZonedDateTime.parse(utc).withZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    @Test
    public void listSortsSearchesAndRefreshes() throws Exception {
        // The validity text is the start, " ~ ", a line break and the end.
        assertEquals(local("2030-01-03T03:04:00Z") + " ~ \n" + local("2030-01-03T05:30:00Z"), row(0, R.id.tvValidity));
        root.findViewById(R.id.vgSortReason).performClick();
        // Sorting by reason, descending, puts the b-visit code before the a-visit one.
        shows("visitorReason desc", null, "Vera Stone", "Ann Quill");
        root.findViewById(R.id.vgSortTime).performClick();
        shows("effectiveTime desc", null, "Ann Quill", "Vera Stone");
        EditText search = root.findViewById(R.id.edtSearchName);
        search.setText("vera");
        // The search runs from the keyboard's search action, and the chosen sort is kept alongside
        // the name.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shows("effectiveTime desc", "vera", "Vera Stone");
        seed("Vera Lake", "c-visit", "2030-01-04T03:04:00Z");
        // A pull reloads with the same sort and name. The new matching code comes first because it
        // starts later.
        pull(root.findViewById(R.id.swipeRefreshLayout));
        shows("effectiveTime desc", "vera", "Vera Lake", "Vera Stone");
    }

    /** A screen tall enough for every row, so each row is bound once where it stands. */
    @Test
    @Config(qualifiers = "h2000dp")
    public void rowShowsQrCodeAndDeletes() throws Exception {
        // This code starts latest, so it becomes row 0.
        JsonObject iris = seed("Iris Dune", "d-visit", "2030-01-04T03:04:00Z");
        EventBus.getDefault().post(new EventData<>(3, null));
        shows("effectiveTime desc", null, "Iris Dune", "Ann Quill", "Vera Stone");
        clickRow(rcv, 0, R.id.imvQrCode);
        Dialog qr = ShadowDialog.getLatestDialog();
        assertEquals("tc.qr:" + iris.get("codeId").getAsString(), qrText(qr, R.id.imvQrCode));
        qr.findViewById(R.id.imvClose).performClick();
        assertEquals(main.getString(R.string.is_confirm_delete_visitor_qrcode), delete());
        waitFor(() -> names().equals(Arrays.asList("Ann Quill", "Vera Stone")));
        delete();
        waitFor(() -> names().equals(Arrays.asList("Vera Stone")));
        assertEquals("/acs/mobileapi/qrcodes/" + ann.get("id").getAsString(), lastRequest("DELETE")[1]);
        // The code behind the last row is deleted through the API first. Deleting the row must
        // then toast delete_fail and keep it.
        call("DELETE", "qrcodes/" + vera.get("id").getAsString(), null);
        delete();
        waitToast(main.getString(R.string.delete_fail));
        assertEquals(Arrays.asList("Vera Stone"), names());
    }

    @Test
    public void checksRefuseWithoutValidLicenceOrProject() {
        Runnable register = () -> root.findViewById(R.id.btnVisitorRegist).performClick();
        Runnable search = () -> root.findViewById(R.id.imvSearch).performClick();
        SwipeRefreshLayout swipe = root.findViewById(R.id.swipeRefreshLayout);
        Runnable refresh = () -> {
            pull(swipe);
            // A refused refresh must also stop the refresh indicator.
            assertFalse(swipe.isRefreshing());
        };
        String none = main.getString(R.string.no_license_code), time = main.getString(R.string.license_code_time_err);
        // Each state gives the two licence arguments and the tip expected. With null arguments
        // there is no licence, while (1, 2) and (-2, -1), which stay on one side of zero, both
        // draw the time error.
        Object[][] states = {{null, null, none}, {1, 2, time}, {-2, -1, time}};
        for (Object[] s : states) {
            licence((Integer) s[0], (Integer) s[1]);
            // All four actions must be refused with the same tip in each state.
            for (Runnable action : new Runnable[]{register, search, refresh, this::delete}) {
                refused(action, (String) s[2]);
            }
        }
        // With the project cache cleared, register and delete toast project_err, while search and
        // refresh toast the project info error.
        ProjectCache.get().clear();
        refused(register, main.getString(R.string.project_err));
        refused(search, main.getString(R.string.search_device_fail_projectinfo_err));
        refused(refresh, main.getString(R.string.search_device_fail_projectinfo_err));
        refused(this::delete, main.getString(R.string.project_err));
        // Through all the refusals, no activity starts and the list stays as loaded in setup.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals(Arrays.asList("Ann Quill", "Vera Stone"), names());
    }

    private static void refused(Runnable action, String tip) {
        ShadowToast.reset();
        action.run();
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
    }

    /** Deletes row 0 and confirms; returns the question asked. */
    private String delete() {
        clickRow(rcv, 0, R.id.btnDelete);
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.btnTipConfirm).performClick();
        return ((TextView) tip.findViewById(R.id.tvTipContent)).getText().toString();
    }
}
