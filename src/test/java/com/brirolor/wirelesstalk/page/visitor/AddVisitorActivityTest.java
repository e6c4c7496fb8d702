/*
 * Exercises the visitor registration screen, opened from the main screen's person tab with a
 * licence set. Helpers read and set view texts, add door stations through SelectPositionActivity
 * and turn the start time wheels in the dialog. The tests follow a full registration into the POST
 * body and the main list. They also cover the order of the form checks, the limits on the start
 * time and how the day wheel clamps when the month changes.
 */
package com.brirolor.wirelesstalk.page.visitor;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolor.wirelesstalk.ProjectTestBase;
import com.brirolor.wirelesstalk.R;
import com.brirolor.wirelesstalk.page.selectposition.SelectPositionActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.Instant;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import cn.qqtheme.framework.widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddVisitorActivityTest extends ProjectTestBase {
    /**
     * Matches the start time as the screen shows it. Picked times are formatted with it, in the
     * zone of ZonedDateTime.now().
     */
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("MM-dd HH:mm");
    private AddVisitorActivity add;

    @Before
    public void open() throws Exception {
        openMain();
        // These are the licence arguments under which register is let through; the list tests show
        // other values refusing it.
        licence(-1, 1);
        main.findViewById(R.id.vgIconPerson).performClick();
        main.findViewById(R.id.btnVisitorRegist).performClick();
        // The launch intent is taken from the main activity's shadow and passed to buildActivity,
        // so the screen starts with the extras main put in.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AddVisitorActivity.class.getName(), next.getComponent().getClassName());
        add = Robolectric.buildActivity(AddVisitorActivity.class, next).setup().get();
        // Once loaded, the validity reads two hours, and the seek bar test starts from that value.
        waitFor(() -> text(R.id.tvValidity).equals(hours(2)));
    }

    private String text(int id) {
        return ((TextView) add.findViewById(id)).getText().toString();
    }

    private void set(int id, String text) {
        ((TextView) add.findViewById(id)).setText(text);
    }

    private String hours(int n) {
        // enable_hour is a format string with one integer argument.
        return String.format(add.getString(R.string.enable_hour), n);
    }

    /** Adds the current project's door stations in SelectPositionActivity, leaving out the rows given. */
    private void position(int... off) {
        add.findViewById(R.id.vgProject).performClick();
        // Clicking vgProject starts the picker, and its intent is used to build it.
        SelectPositionActivity sel = Robolectric.buildActivity(SelectPositionActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
        RecyclerView rcv = sel.findViewById(R.id.rcvDevice);
        waitFor(() -> rcv.getAdapter().getItemCount() == 4 && rcv.findViewHolderForAdapterPosition(3) != null);
        // Rows start selected, so each index given is clicked to leave it out. With no arguments,
        // all four stations are added.
        for (int i : off) {
            clickRow(rcv, i, R.id.vgItem);
        }
        sel.findViewById(R.id.btnAdd).performClick();
        assertTrue(sel.isFinishing());
        // Waits until the picked stations are shown back on this screen.
        waitFor(() -> text(R.id.tvProjectAndPosition).startsWith("Building"));
    }

    @Test
    public void registersVisitor() {
        // The delivery button fills edtReason, and the following maintenance tap replaces that
        // text, which the body later carries as Maintenance.
        add.findViewById(R.id.btnSongHuo).performClick();
        assertEquals(add.getString(R.string.deliver_goods), text(R.id.edtReason));
        add.findViewById(R.id.btnWeiXiu).performClick();
        // Leaving out rows 0 and 3 keeps two stations. They are shown as B then A, and the body's
        // ids s12 and s11 keep that order.
        position(0, 3);
        waitFor(() -> text(R.id.tvProjectAndPosition).equals("Building B | Building A"));
        add.findViewById(R.id.vgStartTime).performClick();
        // Saving without turning a wheel keeps the preset time, which the body check below
        // requires to be within two minutes of now.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSave).performClick();
        add.findViewById(R.id.vgValidityHours).performClick();
        Dialog validity = ShadowDialog.getLatestDialog();
        assertEquals("2", ((TextView) validity.findViewById(R.id.tvHour)).getText().toString());
        ((SeekBar) validity.findViewById(R.id.seekBar)).setProgress(0);
        validity.findViewById(R.id.btnSave).performClick();
        assertEquals(hours(1), text(R.id.tvValidity));
        set(R.id.edtName, "Nora Vale");
        set(R.id.edtPhone, "+1 555 0199");
        set(R.id.edtEmail, "nora@example.com");
        add.findViewById(R.id.btnRegister).performClick();
        waitFor(add::isFinishing);
        assertEquals(add.getString(R.string.creation_successful), ShadowToast.getTextOfLatestToast());
        JsonObject v = JsonParser.parseString(lastRequest("POST /acs/mobileapi/qrcodes/visitor")[3]).getAsJsonObject();
        assertEquals("Nora Vale|+1 555 0199|nora@example.com|Maintenance|[\"s12\",\"s11\"]", String.join("|", v.get("visitorName").getAsString(),
                v.get("visitorTelephoneNumber").getAsString(), v.get("visitorEmail").getAsString(),
                v.get("visitorReason").getAsString(), v.get("projectStructIds").toString()));
        Instant from = Instant.parse(v.get("effectiveTime").getAsString());
        assertEquals(Duration.ofHours(1), Duration.between(from, Instant.parse(v.get("expirationTime").getAsString())));
        // effectiveTime is an instant; formatted in the system zone, it must equal the text shown.
        assertEquals(text(R.id.tvStartTime), SHOWN.withZone(ZoneId.systemDefault()).format(from));
        assertTrue(Duration.between(from, Instant.now()).abs().toMinutes() < 2);
        // event 3: the visitor list, empty while there was no licence, reloads
        RecyclerView list = main.findViewById(R.id.rcv);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void formChecksInOrder() {
        // The tips in the order the checks must raise them. fill[i] supplies what tip i asked for,
        // so the next click reaches the next check.
        int[] tips = {R.string.please_input_visitor_name, R.string.please_input_phone, R.string.please_input_email,
                R.string.please_input_true_email, R.string.please_input_reason, R.string.please_select_position,
                R.string.please_select_start_time};
        Runnable[] fill = {() -> set(R.id.edtName, "Nora Vale"), () -> set(R.id.edtPhone, "+1 555 0199"),
                () -> set(R.id.edtEmail, "nora@example"), () -> set(R.id.edtEmail, "nora@example.com"),
                () -> add.findViewById(R.id.btnWeiXiu).performClick(), this::position};
        for (int i = 0; i < tips.length; i++) {
            ShadowToast.reset();
            add.findViewById(R.id.btnRegister).performClick();
            assertEquals(add.getString(tips[i]), ShadowToast.getTextOfLatestToast());
            // The start time tip comes last and has no fill, so seven clicks run with six fills.
            if (i < fill.length) {
                fill[i].run();
            }
        }
        assertNull(lastRequest("qrcodes/visitor"));
    }

    @Test
    public void startTimeWithinLimits() {
        // The text before any pick; refused picks must leave it as it is.
        String hint = text(R.id.tvStartTime);
        add.findViewById(R.id.vgStartTime).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Six minutes in the past draws cannot_before_5minute, and 73 hours ahead draws
        // cannot_late_time with 72. Both keep the dialog open.
        pick(dialog, -6 * 60, add.getString(R.string.cannot_before_5minute));
        pick(dialog, 73 * 3600, String.format(add.getString(R.string.cannot_late_time), 72));
        assertTrue(dialog.isShowing());
        assertEquals(hint, text(R.id.tvStartTime));
        // Four minutes in the past is accepted: the dialog closes and the field shows the picked
        // time in SHOWN format.
        assertEquals(SHOWN.format(pick(dialog, -4 * 60, null)), text(R.id.tvStartTime));
        assertFalse(dialog.isShowing());
        add.findViewById(R.id.vgStartTime).performClick();
        // Exactly 72 hours ahead is the upper limit and is still accepted.
        assertEquals(SHOWN.format(pick(ShadowDialog.getLatestDialog(), 72 * 3600, null)), text(R.id.tvStartTime));
    }

    @Test
    public void dayWheelFollowsDraggedMonth() {
        add.findViewById(R.id.vgStartTime).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView month = dialog.findViewById(R.id.wheelViewMonth), day = dialog.findViewById(R.id.wheelViewDay);
        // The drag distance is twice the wheel text size. It is applied once each way, so the
        // month moves away from index 2 and then back.
        int step = 2 * add.getResources().getDimensionPixelSize(R.dimen.textSize_wheelView);
        int year = ZonedDateTime.now().getYear();
        // Month indexes are zero-based, so 2 is March.
        month.setSelectedIndex(2);
        for (int dy : new int[]{step, -step}) {
            month.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
            month.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 100 + dy, 0));
            month.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 100 + dy, 0));
            // Index 30 asks for day 31. The check expects the index clamped to the last day of the
            // selected month, for example 27 for a 28-day February.
            day.setSelectedIndex(30);
            assertEquals(YearMonth.of(year, month.getSelectedIndex() + 1).lengthOfMonth() - 1, day.getSelectedIndex());
        }
    }

    /** Turns the wheels to now plus the seconds and saves; checks the tip (null: none). */
    private static ZonedDateTime pick(Dialog dialog, long seconds, String tip) {
        // The target time is computed once, and each wheel gets its part of it.
        ZonedDateTime t = ZonedDateTime.now().plusSeconds(seconds);
        // The year index is relative to the current year, month and day are zero-based, and hour
        // and minute are used as they are. For example, 72 hours after 30 December gives a year
        // index of 1 and a month index of 0.
        int[] index = {t.getYear() - ZonedDateTime.now().getYear(), t.getMonthValue() - 1, t.getDayOfMonth() - 1, t.getHour(), t.getMinute()};
        int[] wheels = {R.id.wheelViewYear, R.id.wheelViewMonth, R.id.wheelViewDay, R.id.wheelViewHour, R.id.wheelViewMinute};
        for (int i = 0; i < wheels.length; i++) {
            ((WheelView) dialog.findViewById(wheels[i])).setSelectedIndex(index[i]);
        }
        // The reset lets a null tip assert that no toast was shown at all.
        ShadowToast.reset();
        dialog.findViewById(R.id.btnSave).performClick();
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
        return t;
    }
}
