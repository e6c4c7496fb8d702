/*
 * Exercises the login screen after AppTestBase's signIn has stored a session. A correct sign-in
 * replaces the saved user and token and opens MainActivity, and a refused sign-in shows the
 * server's reason. Invalid forms stop at the first failing check, the password eye toggles the
 * input type, and the links start their screens. Each submit() sets both fields and the agreement
 * box before tapping login. The order of the checks is probed by filling one more field each time.
 */
package com.brirolor.wirelesstalk.page.login;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.brirolor.global.bean.UserInfo;
import com.brirolor.global.user.UserSessionCache;
import com.brirolor.wirelesstalk.AppTestBase;
import com.brirolor.wirelesstalk.R;
import com.brirolor.wirelesstalk.page.h5.H5Activity;
import com.brirolor.wirelesstalk.page.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {
    private LoginActivity login;
    private EditText account;
    private EditText psw;

    @Before
    public void open() throws Exception {
        // Signing in first leaves a stored user, so the screen opens with its account prefilled
        // and with an old token to compare against.
        signIn();
        login = Robolectric.setupActivity(LoginActivity.class);
        account = login.findViewById(R.id.edtAccount);
        psw = login.findViewById(R.id.edtPsw);
    }

    private void submit(String a, String p, boolean agree) {
        account.setText(a);
        psw.setText(p);
        ((CheckBox) login.findViewById(R.id.ckb_agree)).setChecked(agree);
        login.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void signInSavesTypedUserAndOpensMain() {
        assertEquals(ACCOUNT, account.getText().toString());
        // Kept to show that the new sign-in stores a different access token instead of leaving the
        // old one.
        String oldToken = UserSessionCache.get().getUser().getAccess_token();
        submit(ACCOUNT, PASSWORD, true);
        // The screen finishes once sign-in succeeds, so finishing is the signal to look for the
        // started activity.
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        UserInfo user = UserSessionCache.get().getUser();
        assertEquals(ACCOUNT, user.getAccount());
        assertEquals(PASSWORD, user.getPassword());
        assertNotEquals(oldToken, user.getAccess_token());
        // Element 3 of the recorded request holds the JSON body the screen sent, with userName
        // before password.
        assertEquals("{\"userName\":\"alice\",\"password\":\"Alice#2024\"}", lastRequest("POST /acs/otherapi/tokens/mobile")[3]);
    }

    @Test
    public void formChecksInOrder() {
        int sent = api.requests().size();
        submit("", "", false);
        assertEquals(login.getString(R.string.input_account_first), ShadowToast.getTextOfLatestToast());
        submit("a", "", false);
        assertEquals(login.getString(R.string.input_psw_first), ShadowToast.getTextOfLatestToast());
        // With both fields filled, only the agreement box is left to fail; all three failures send
        // nothing.
        submit("a", "x", false);
        assertEquals(login.getString(R.string.hint_agree), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, api.requests().size());
    }

    @Test
    public void refusalShowsServerMessage() {
        submit(ACCOUNT, "wrong", true);
        // A valid form raises no check toast, so the first toast shown is the server's refusal.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(login.getString(R.string.login_fail) + ": wrong user name or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void pswToggleShowsAndHides() {
        ImageView eye = login.findViewById(R.id.imvPswHideShow);
        eye.performClick();
        // Each tap changes the input type and the eye drawable together: the first tap gives 145
        // with ic_psw_show, the second 129 with ic_psw_hide.
        assertEquals(145, psw.getInputType());
        assertEquals(R.drawable.ic_psw_show, shadowOf(eye.getDrawable()).getCreatedFromResId());
        eye.performClick();
        assertEquals(129, psw.getInputType());
        assertEquals(R.drawable.ic_psw_hide, shadowOf(eye.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void linksOpenTheirScreens() {
        int[] views = {R.id.btnRegister, R.id.tvForgetPsw, R.id.tv_policy, R.id.tv_userAgreement};
        Class<?>[] screens = {RegisterActivity.class, ForgetPswActivity.class, H5Activity.class, H5Activity.class};
        String[] urls = {null, null, "https://acs.vendor.example/html/privacy-policy.html", "https://acs.vendor.example/html/user-agreement.html"};
        String[] titles = {null, null, "Privacy Policy", "User Agreement"};
        // Parallel arrays: the register and forgot-password links carry no url or title extras, so
        // null is expected for them, while the two policy links open H5Activity with their
        // document.
        for (int i = 0; i < views.length; i++) {
            login.findViewById(views[i]).performClick();
            Intent next = shadowOf(login).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(urls[i], next.getStringExtra("url"));
            assertEquals(titles[i], next.getStringExtra("title"));
        }
    }
}
