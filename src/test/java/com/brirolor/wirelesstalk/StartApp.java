package com.brirolor.wirelesstalk;

import android.app.Activity;
import android.content.Intent;

import com.brirolor.global.bean.UserInfo;
import com.brirolor.global.user.UserSessionCache;
import com.brirolor.wirelesstalk.page.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): with the stand-ins up, the app starts as Android starts it
 * (MyApp, then the launcher SplashActivity), each screen it opens is followed, and the screen it
 * reaches is printed. -Daccount and -Dpassword stand for a user saved by an earlier sign-in.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        String account = System.getProperty("account");
        if (account != null) {
            UserInfo user = new UserInfo();
            user.setAccount(account);
            user.setPassword(System.getProperty("password"));
            UserSessionCache.get().saveUser(user);
        }
        Activity screen = Robolectric.setupActivity(SplashActivity.class);
        Intent next;
        while (true) {
            final Activity current = screen;
            long end = System.currentTimeMillis() + 5000;
            waitFor(() -> current.isFinishing() || System.currentTimeMillis() > end);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println("opened: " + next.getComponent().getShortClassName());
            screen = Robolectric.buildActivity(classOf(next), next).setup().get();
        }
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
