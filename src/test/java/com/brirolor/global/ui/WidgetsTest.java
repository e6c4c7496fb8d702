/*
 * Exercises two custom widgets inside a running RegisterActivity. The first test walks the focus
 * and text combinations that show or hide ClearEditText's right-hand clear icon, then taps inside
 * and outside the icon. The second checks that the refresh spinner takes the theme colour.
 */
package com.brirolor.global.ui;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.brirolor.wirelesstalk.AppTestBase;
import com.brirolor.wirelesstalk.R;
import com.brirolor.wirelesstalk.page.login.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class WidgetsTest extends AppTestBase {

    @Test
    public void clearIconShowsWhileFocusedWithTextAndClearsOnTap() {
        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        ClearEditText edit = activity.findViewById(R.id.edtAccount);
        edit.requestFocus();
        // Index 2 of the compound drawables is the right-hand one, and a focused but empty field
        // shows none.
        assertNull(edit.getCompoundDrawables()[2]);
        edit.setText("bob");
        assertNotNull(edit.getCompoundDrawables()[2]);
        edit.clearFocus();
        assertNull(edit.getCompoundDrawables()[2]);
        // Text changed while the field is unfocused must not bring the icon back. Regaining focus
        // with text does bring it back.
        edit.setText("bobby");
        assertNull(edit.getCompoundDrawables()[2]);
        edit.requestFocus();
        assertNotNull(edit.getCompoundDrawables()[2]);
        // Gives the view a 600x100 frame so touch positions are measured against a known right
        // edge.
        edit.layout(0, 0, 600, 100);
        // x is the icon's centre: the right edge 600, minus the right padding, minus half the icon
        // width.
        int x = 600 - edit.getPaddingRight() - edit.getCompoundDrawables()[2].getBounds().width() / 2;
        long now = SystemClock.uptimeMillis();
        // An up event at x=100 falls left of the icon and must leave the text unchanged.
        edit.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 50, 0));
        assertEquals("bobby", edit.getText().toString());
        edit.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 50, 0));
        assertEquals("", edit.getText().toString());
        assertNull(edit.getCompoundDrawables()[2]);
        // setText(null) must read back as empty text.
        edit.setText(null);
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void refreshColourIsThemeColour() {
        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        MSwipeRefreshLayout layout = LayoutInflater.from(activity).inflate(R.layout.fragment_mine, null)
                .findViewById(R.id.swipeRefreshLayout);
        CircularProgressDrawable progress = (CircularProgressDrawable) ((ImageView) layout.getChildAt(0)).getDrawable();
        assertArrayEquals(new int[]{ContextCompat.getColor(activity, R.color.themeColor)}, progress.getColorSchemeColors());
    }
}
