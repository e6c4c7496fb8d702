/*
 * Drives the password change screen under Robolectric after signing in. Each submit call opens a
 * fresh activity, fills the three fields and taps modify. The tests then read the latest toast and
 * the recorded requests. They cover a change and its reversal, the form checks that stop any
 * request in a fixed order, and a refusal that leaves the screen open.
 */
package com.brirolor.wirelesstalk.page.password;

import android.widget.EditText;

import com.brirolor.wirelesstalk.AppTestBase;
import com.brirolor.wirelesstalk.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ChangePswActivityTest extends AppTestBase {
    /**
     * Replaced on every submit call, so checks after a submission read the activity of that
     * submission.
     */
    private ChangePswActivity change;

    @Before
    public void open() throws Exception {
        signIn();
    }

    /**
     * A new activity per call means no field keeps text from an earlier submission.
     */
    private void submit(String current, String psw, String confirm) {
        change = Robolectric.setupActivity(ChangePswActivity.class);
        ((EditText) change.findViewById(R.id.edtCurrentPsw)).setText(current);
        ((EditText) change.findViewById(R.id.edtNewPsw)).setText(psw);
        ((EditText) change.findViewById(R.id.edtConfirmPsw)).setText(confirm);
        change.findViewById(R.id.btnModify).performClick();
    }

    private void assertToast(String msg) {
        assertEquals(msg, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePutsPasswordsAndCloses() {
        // changes the password, then back: the second change only passes if the first took effect
        String[] psw = {PASSWORD, "Alice\"2025", PASSWORD};
        // Round 0 changes PASSWORD to the quoted value and round 1 changes it back. psw[i] is the
        // current password and psw[i + 1] is both the new and the confirmed one.
        for (int i = 0; i < 2; i++) {
            submit(psw[i], psw[i + 1], psw[i + 1]);
            waitFor(change::isFinishing);
            assertToast(change.getString(R.string.modify_success));
            // Element 3 of a recorded request is its body. It is parsed as JSON, so the embedded
            // double quote must come back intact through encoding.
            JsonObject body = JsonParser.parseString(lastRequest("PUT /acs/mobileapi/passwords")[3]).getAsJsonObject();
            assertEquals(psw[i + 1], body.get("newPassword").getAsString());
            assertEquals(psw[i], body.get("currentPassword").getAsString());
        }
    }

    @Test
    public void formChecksInOrder() {
        // The request count before the checks; finding the same count afterwards shows that no
        // check let a request through.
        int sent = api.requests().size();
        submit("", "", "");
        assertToast(change.getString(R.string.input_current_psw_first));
        submit("x", "", "");
        assertToast(change.getString(R.string.input_new_psw_first));
        // Eight letters with no digit draw password_tip, while abcdefg1 passes that check and
        // reaches the match check.
        submit("x", "abcdefgh", "");
        assertToast(change.getString(R.string.password_tip));
        submit("x", "abcdefg1", "abcdefg2");
        assertToast(change.getString(R.string.password_not_same));
        assertEquals(sent, api.requests().size());
    }

    @Test
    public void refusalShowsModifyFail() {
        // The request is sent here, and its refusal is shown as modify_fail, a colon and the
        // refusal's message.
        submit("wrong", "Secret#1", "Secret#1");
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertToast(change.getString(R.string.modify_fail) + ": current password is wrong");
        assertFalse(change.isFinishing());
    }
}
