/*
 * Tests the forgotten-password screen. A complete form posts a reset and shows a TipDialog; an
 * incomplete form stops at the first failing check with a toast and sends no request. submit()
 * fills all three fields before tapping send, so each call replaces the previous text rather than
 * adding to it.
 */
package com.brirolor.wirelesstalk.page.login;

import android.widget.EditText;
import android.widget.TextView;

import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.wirelesstalk.AppTestBase;
import com.brirolor.wirelesstalk.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class ForgetPswActivityTest extends AppTestBase {
    private ForgetPswActivity forget;

    @Before
    public void open() {
        forget = Robolectric.setupActivity(ForgetPswActivity.class);
    }

    private void submit(String email, String psw, String confirm) {
        ((EditText) forget.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) forget.findViewById(R.id.edtNewPsw)).setText(psw);
        ((EditText) forget.findViewById(R.id.edtConfirmPsw)).setText(confirm);
        forget.findViewById(R.id.btnSend).performClick();
    }

    @Test
    public void sendPostsResetAndShowsTip() {
        submit("alice@example.com", "Reset#2025", "Reset#2025");
        // The dialog appears asynchronously, so the latest dialog is polled until it is a
        // TipDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipDialog);
        assertEquals(forget.getString(R.string.send_success_to_email_confirm),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTipContent)).getText().toString());
        // Checks the newest reset record: element 0 must be the email and element 1 the new
        // password.
        String[] reset = api.resets().get(api.resets().size() - 1);
        assertArrayEquals(new String[]{"alice@example.com", "Reset#2025"}, new String[]{reset[0], reset[1]});
    }

    @Test
    public void formChecksInOrder() {
        // Request count before the invalid submits; equality at the end shows that none of them
        // reached the server.
        int sent = api.requests().size();
        submit("", "", "");
        assertEquals(forget.getString(R.string.please_input_true_email), ShadowToast.getTextOfLatestToast());
        submit("a@b.com", "", "");
        assertEquals(forget.getString(R.string.please_input_new_password), ShadowToast.getTextOfLatestToast());
        submit("a@b.com", "Reset#2025", "");
        assertEquals(forget.getString(R.string.password_not_same), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, api.requests().size());
    }
}
