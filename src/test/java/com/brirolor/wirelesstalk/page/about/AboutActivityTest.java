/*
 * Opens the about screen, checks the version label against BuildConfig, then taps each
 * legal-document row in turn. Each tap must start H5Activity with the matching url and title
 * extras. The rows, urls and titles arrays are parallel, so index i of each describes one row.
 */
package com.brirolor.wirelesstalk.page.about;

import android.content.Intent;
import android.widget.TextView;

import com.brirolor.wirelesstalk.AppTestBase;
import com.brirolor.wirelesstalk.BuildConfig;
import com.brirolor.wirelesstalk.R;
import com.brirolor.wirelesstalk.page.h5.H5Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AboutActivityTest extends AppTestBase {

    @Test
    public void showsVersionAndOpensDocuments() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals(BuildConfig.VERSION_NAME, ((TextView) about.findViewById(R.id.tvVersionName)).getText().toString());
        int[] rows = {R.id.vgYongHuXieYi, R.id.vgYinSiXieYi};
        String[] urls = {"https://portal.example/html/user-agreement.html", "https://portal.example/html/privacy-policy.html"};
        String[] titles = {"User Agreement", "Privacy Policy"};
        for (int i = 0; i < rows.length; i++) {
            about.findViewById(rows[i]).performClick();
            // getNextStartedActivity consumes the recorded intent, so each pass of the loop sees
            // only the launch caused by its own click.
            Intent next = shadowOf(about).getNextStartedActivity();
            assertEquals(H5Activity.class.getName(), next.getComponent().getClassName());
            assertEquals(urls[i], next.getStringExtra("url"));
            assertEquals(titles[i], next.getStringExtra("title"));
        }
    }
}
