/*
 * Checks MainActivity with a signed-in user and a stored push token. The tab icons and the pager
 * must stay in step whether the page changes by a tap or by setCurrentItem. EventData codes 7, 6
 * and 1 are expected to trigger a token upload, a MyService start and a return to login. The token
 * is unique per test instance, so uploads can be matched in the recorded requests.
 */
package com.brirolor.wirelesstalk.page.main;

import android.content.Intent;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.brirolor.code.utils.SharedPreUtils;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.wirelesstalk.AppTestBase;
import com.brirolor.wirelesstalk.R;
import com.brirolor.wirelesstalk.page.login.LoginActivity;
import com.brirolor.wirelesstalk.service.MyService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {
    private final String token = "t" + System.nanoTime();
    private MainActivity main;

    @Before
    public void start() throws Exception {
        signIn();
        // Stored before the activity is built so that the upload made on start sends this value.
        SharedPreUtils.setString("fcmToken", token);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Which of home, visitors, mine shows its selected icon, and the pager's page. */
    private String tabs() {
        int[] v = {R.id.imvHome, R.id.imvPerson, R.id.imvMine};
        int[] y = {R.drawable.ic_home_y, R.drawable.ic_person_y, R.drawable.ic_mine_y};
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            ImageView imv = main.findViewById(v[i]);
            // Each icon adds its index when it shows its selected drawable and '-' otherwise, and
            // the pager page follows after a space; "-1- 1" means only the middle tab is selected
            // and page 1 is showing.
            s.append(shadowOf(imv.getDrawable()).getCreatedFromResId() == y[i] ? i : "-");
        }
        return s + " " + ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem();
    }

    @Test
    public void tabsFollowTapAndSwipe() {
        assertEquals("0-- 0", tabs());
        main.findViewById(R.id.vgIconMine).performClick();
        assertEquals("--2 2", tabs());
        main.findViewById(R.id.vgIconPerson).performClick();
        assertEquals("-1- 1", tabs());
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(0);
        assertEquals("0-- 0", tabs());
        main.findViewById(R.id.vgIconHome).performClick();
        assertEquals("0-- 0", tabs());
    }

    @Test
    public void permissionTokenAndEvents() {
        assertArrayEquals(new String[]{"android.permission.POST_NOTIFICATIONS"},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // Element 2 of the PUT request carries the fcmToken parameter; polling allows for the
        // upload finishing after setup.
        waitFor(() -> lastRequest("PUT /acs/mobileapi/users") != null
                && ("fcmToken=" + token).equals(lastRequest("PUT /acs/mobileapi/users")[2]));
        SharedPreUtils.setString("fcmToken", "t2" + token);
        // After the stored token changes, event 7 makes the activity send the new value, so the
        // wait looks for the t2 prefix.
        EventBus.getDefault().post(new EventData<>(7, null));
        waitFor(() -> ("fcmToken=t2" + token).equals(lastRequest("PUT /acs/mobileapi/users")[2]));

        Map<String, String> msg = new HashMap<>();
        msg.put("projectName", "Maple Court");
        msg.put("messageType", "call");
        msg.put("id", "door-m11");
        msg.put("name", "Building A Gate");
        // Clearing first makes getNextStartedService return the service started by event 6 rather
        // than one started during setup.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        EventBus.getDefault().post(new EventData<>(6, msg));
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyService.class.getName(), call.getComponent().getClassName());
        // The message's id key is expected under the targetId extra, while the other three keys
        // keep their names.
        assertEquals("Maple Court call door-m11 Building A Gate", call.getStringExtra("projectName") + " "
                + call.getStringExtra("messageType") + " " + call.getStringExtra("targetId") + " " + call.getStringExtra("name"));

        EventBus.getDefault().post(new EventData<>(1, null));
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
