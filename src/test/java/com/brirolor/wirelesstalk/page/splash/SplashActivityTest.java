/*
 * Covers where the splash screen sends the user. Without a saved user it goes straight to login,
 * and with a saved account it opens the main screen after signing in. With a wrong or missing
 * saved password it goes back to login. Each case reads the next started activity from the
 * Robolectric shadow.
 */
package com.brirolor.wirelesstalk.page.splash;

import com.brirolor.global.bean.UserInfo;
import com.brirolor.global.user.UserSessionCache;
import com.brirolor.wirelesstalk.AppTestBase;
import com.brirolor.wirelesstalk.page.login.LoginActivity;
import com.brirolor.wirelesstalk.page.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void withoutSavedUserOpensLogin() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedAccountSignsInAndOpensMain() throws Exception {
        signIn();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        ShadowActivity shadow = shadowOf(splash);
        // Waiting for the splash to finish makes sure the sign-in has completed before the started
        // activity is read.
        waitFor(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongOrNoPasswordOpensLogin() throws Exception {
        // a wrong password is refused by the server; no password sends nothing
        String[] passwords = {"wrong", null};
        // Round 0 stores a wrong password and round 1 stores none, and both must end at login.
        for (int i = 0; i < 2; i++) {
            // signIn returns the user, which is changed and saved again so the splash reads the
            // altered password.
            UserInfo user = signIn();
            user.setPassword(passwords[i]);
            UserSessionCache.get().saveUser(user);
            int sent = api.requests().size();
            SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
            waitFor(splash::isFinishing);
            assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            // The expected growth is 1 - i: one sign-in request for the wrong password and none
            // for the null one.
            assertEquals(sent + 1 - i, api.requests().size());
        }
    }
}
