/*
 * Drives H5Activity with two intents. One carries both url and title extras, and the title bar and
 * the WebView's last loaded url must match them. The other has only a title, and the screen must
 * toast and finish itself.
 */
package com.brirolor.wirelesstalk.page.h5;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.brirolor.wirelesstalk.AppTestBase;
import com.brirolor.wirelesstalk.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class H5ActivityTest extends AppTestBase {

    @Test
    public void loadsUrlUnderTitle() {
        Intent intent = new Intent().putExtra("url", "https://portal.example/html/help.html").putExtra("title", "Help");
        H5Activity h5 = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
        assertEquals("Help", ((TextView) h5.findViewById(R.id.tvTitle)).getText().toString());
        // The WebView is looked up inside vgContent, so the test requires it to be a descendant of
        // that container.
        WebView web = h5.findViewById(R.id.vgContent).findViewById(R.id.webView);
        assertEquals("https://portal.example/html/help.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void withoutUrlToastsAndFinishes() {
        H5Activity h5 = Robolectric.buildActivity(H5Activity.class, new Intent().putExtra("title", "Help")).setup().get();
        // No click is involved: the missing url is reported while setup() runs the activity's
        // start-up.
        assertEquals("url is empty", ShadowToast.getTextOfLatestToast());
        assertTrue(h5.isFinishing());
    }
}
