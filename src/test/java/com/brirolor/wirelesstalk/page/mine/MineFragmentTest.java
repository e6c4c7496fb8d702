/*
 * Checks the mine page inside MainActivity: it shows the signed-in account and email, and a
 * pull-to-refresh writes the account back after the test blanks it. Its rows open About, user info
 * and the contact page, or show a fixed toast for help. opened() clicks a row and returns the
 * class of the activity started, consuming that intent.
 */
package com.brirolor.wirelesstalk.page.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brirolor.wirelesstalk.AppTestBase;
import com.brirolor.wirelesstalk.R;
import com.brirolor.wirelesstalk.page.about.AboutActivity;
import com.brirolor.wirelesstalk.page.h5.H5Activity;
import com.brirolor.wirelesstalk.page.main.MainActivity;
import com.brirolor.wirelesstalk.page.userinfo.UserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class MineFragmentTest extends AppTestBase {
    private MainActivity main;

    private String opened(int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsAccountRefreshesAndOpensPages() throws Exception {
        signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView account = main.findViewById(R.id.tvAccount);
        waitFor(() -> "alice".contentEquals(account.getText()));
        assertEquals("alice@example.com", ((TextView) main.findViewById(R.id.tvEmail)).getText().toString());

        // Blanking the label first means the wait below passes only once the refresh has rebound
        // the account.
        account.setText("");
        View swipe = account;
        // Walks up the parents from the account label to the nearest enclosing SwipeRefreshLayout.
        while (!(swipe instanceof SwipeRefreshLayout)) {
            swipe = (View) swipe.getParent();
        }
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) swipe;
        pull(refresh);
        waitFor(() -> "alice".contentEquals(account.getText()));
        assertFalse(refresh.isRefreshing());

        main.findViewById(R.id.vgHelp).performClick();
        // Help starts no activity; if it did, the next opened() call would read that intent
        // instead of About's.
        assertEquals("\u5f00\u53d1\u4e2d", ShadowToast.getTextOfLatestToast());
        assertEquals(AboutActivity.class.getName(), opened(R.id.vgAbout));
        assertEquals(UserInfoActivity.class.getName(), opened(R.id.vgUserInfo));
        main.findViewById(R.id.vgContact).performClick();
        Intent h5 = shadowOf(main).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), h5.getComponent().getClassName());
        assertEquals("https://support.example/html/contact.html Contact Us",
                h5.getStringExtra("url") + " " + h5.getStringExtra("title"));
    }
}
