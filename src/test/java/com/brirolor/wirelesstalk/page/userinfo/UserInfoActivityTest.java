/*
 * Signs in, opens the main screen and waits for the people and project caches to fill. It then
 * opens the user info screen and checks the account, email, phone and project texts. Asking to
 * sign out twice follows: cancelling keeps the session and the screen. Confirming empties the
 * user, project and people caches, finishes both activities and starts login from the main
 * activity.
 */
package com.brirolor.wirelesstalk.page.userinfo;

import android.widget.TextView;

import com.brirolor.global.user.PeopleCache;
import com.brirolor.global.user.ProjectCache;
import com.brirolor.global.user.UserSessionCache;
import com.brirolor.wirelesstalk.AppTestBase;
import com.brirolor.wirelesstalk.R;
import com.brirolor.wirelesstalk.page.login.LoginActivity;
import com.brirolor.wirelesstalk.page.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserInfoActivityTest extends AppTestBase {
    /**
     * Must be assigned before text or signOut is called, since both read from it.
     */
    private UserInfoActivity info;

    private String text(int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    /** Taps sign out and answers the question with the given button. */
    private void signOut(int answer) {
        // Each tap shows the question dialog again, so the latest dialog is both checked and
        // answered.
        info.findViewById(R.id.btnLogout).performClick();
        assertEquals("Sign out?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTipContent)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(answer).performClick();
    }

    @Test
    public void showsUserAndSignsOut() throws Exception {
        signIn();
        // The main activity is kept so the test can later check that it finishes and starts login.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> PeopleCache.get().getCurrentPeople() != null && ProjectCache.get().getCurrentProject() != null);
        info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Both texts fill in after setup, so the test waits for them; the project names are joined
        // with a slash.
        waitFor(() -> text(R.id.tvProjects).equals("Maple Court/Harbor View") && text(R.id.tvPhone).equals("+1 555 0100"));
        // Account and email each show in two views, and joining all four with spaces lets one
        // assertion cover them.
        assertEquals("alice alice alice@example.com alice@example.com", text(R.id.tvAccount) + " " + text(R.id.tvAccount2)
                + " " + text(R.id.tvEmail) + " " + text(R.id.tvEmail2));

        signOut(R.id.btnTipCancel);
        assertNotNull(UserSessionCache.get().getUser());
        assertFalse(info.isFinishing());
        signOut(R.id.btnTipConfirm);
        assertNull(UserSessionCache.get().getUser());
        assertNull(ProjectCache.get().getCurrentProject());
        assertNull(PeopleCache.get().getCurrentPeople());
        assertTrue(info.isFinishing() && main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
