/*
 * Tests the registration screen and the isValidPassword rule shared with ChangePswActivity. A
 * valid form posts the account and closes, and each invalid form stops at the first failing check
 * without a request. An account that already exists shows the server's reason. submit() fills all
 * four fields on each call, so every case starts from a known form.
 */
package com.brirolor.wirelesstalk.page.login;

import android.widget.EditText;

import com.brirolor.wirelesstalk.AppTestBase;
import com.brirolor.wirelesstalk.R;
import com.brirolor.wirelesstalk.page.password.ChangePswActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RegisterActivityTest extends AppTestBase {
    private RegisterActivity reg;

    @Before
    public void open() {
        reg = Robolectric.setupActivity(RegisterActivity.class);
    }

    private void submit(String account, String email, String psw, String confirm) {
        int[] ids = {R.id.edtAccount, R.id.edtEmail, R.id.edtPsw, R.id.edtConfirmPsw};
        String[] texts = {account, email, psw, confirm};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) reg.findViewById(ids[i])).setText(texts[i]);
        }
        reg.findViewById(R.id.btnRegister).performClick();
    }

    private void assertToast(int msg) {
        assertEquals(reg.getString(msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerPostsAccountAndCloses() {
        // The nanoTime suffix keeps the account unused across runs, so the server accepts it.
        String name = "u" + System.nanoTime();
        submit(name, name + "@example.com", "Secret#1", "Secret#1");
        waitFor(reg::isFinishing);
        assertToast(R.string.register_success);
        assertEquals("{\"userName\":\"" + name + "\",\"password\":\"Secret#1\",\"email\":\"" + name + "@example.com\"}",
                lastRequest("POST /acs/otherapi/accounts")[3]);
    }

    @Test
    public void formChecksInOrder() {
        int sent = api.requests().size();
        submit("", "", "", "");
        assertToast(R.string.input_account_first);
        submit("bob", "", "", "");
        assertToast(R.string.input_email_first);
        // A non-empty but malformed email gets a different message from the empty case above.
        submit("bob", "bob@example", "", "");
        assertToast(R.string.please_input_true_email);
        submit("bob", "bob@example.com", "", "");
        assertToast(R.string.input_psw_first);
        // Eight letters with no digit or symbol fail the rule that password_tip describes, tested
        // case by case below.
        submit("bob", "bob@example.com", "abcdefgh", "");
        assertToast(R.string.password_tip);
        submit("bob", "bob@example.com", "abcdefg1", "abcdefg2");
        assertToast(R.string.password_not_same);
        assertEquals(sent, api.requests().size());
    }

    @Test
    public void passwordRulesOfRegisterAndChangePassword() {
        // Accepted strings are 8 to 32 characters and mix two kinds among letters, digits and
        // symbols such as quote, backslash, slash and exclamation mark. Rejected ones are 7 or 33
        // characters long, use a single kind, or contain a tilde, a space or an accented letter.
        String[] ok = {"abcdefg1", "1234567!", "abcdefg\"", "abcdefg\\", "ABCDEFG/", "x".repeat(31) + "1"};
        String[] bad = {"abcdef1", "x".repeat(32) + "1", "abcdefgh", "12345678", "!@#$%^&*", "abcdefg~", "abcdefg ", "1234567é"};
        // Both screens' rules run over both lists with the password as the assertion message, so a
        // failure names the case.
        for (Predicate<String> rule : List.<Predicate<String>>of(RegisterActivity::isValidPassword, ChangePswActivity::isValidPassword)) {
            for (String p : ok) {
                assertTrue(p, rule.test(p));
            }
            for (String p : bad) {
                assertFalse(p, rule.test(p));
            }
        }
    }

    @Test
    public void refusalShowsRegisterFail() {
        submit(ACCOUNT, "new@example.com", PASSWORD, PASSWORD);
        // The form passes every local check, so the first toast is the server's refusal appended
        // to register_fail.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(reg.getString(R.string.register_fail) + ": user name or email already registered", ShadowToast.getTextOfLatestToast());
        assertFalse(reg.isFinishing());
    }
}
