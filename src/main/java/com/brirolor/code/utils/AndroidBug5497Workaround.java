/*
 * Keeps the bottom of a screen visible above the soft keyboard when the window ignores
 * adjustResize. assistActivity attaches a global layout listener to the first child of the content
 * frame. On each layout pass the listener measures the visible window area. When that area has
 * changed, it sets the child's height to the visible height if the keyboard seems open, or back to
 * MATCH_PARENT otherwise, and then requests layout. The new instance is referenced only by the
 * view tree observer, which keeps it alive.
 */
package com.brirolor.code.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏（沉浸式）窗口中adjustResize不起作用，输入法会遮住底部输入框。
 * 监听布局变化，输入法弹出时把内容布局的高度改为可见区域的高度，收起时恢复
 */
public class AndroidBug5497Workaround implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View childOfContent;
    private final boolean isFullScreen;
    /**
     * Starts at 0, so the first layout pass always applies a height.
     */
    private int usableHeightPrevious;

    /**
     * 在setContentView之后调用
     *
     * @param isFullScreen 内容是否延伸到状态栏下（透明状态栏）
     */
    public static void assistActivity(Activity activity, boolean isFullScreen) {
        new AndroidBug5497Workaround(activity, isFullScreen);
    }

    private AndroidBug5497Workaround(Activity activity, boolean isFullScreen) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Needs setContentView to have run; without a child this is null and the next line throws.
        this.childOfContent = content.getChildAt(0);
        this.isFullScreen = isFullScreen;
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        // Under a translucent status bar the content starts at the top of the screen.
        int usableHeightNow = isFullScreen ? r.bottom : r.bottom - r.top;
        // Skips passes with no change, including the one caused by requestLayout below, so the
        // listener cannot loop.
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        usableHeightPrevious = usableHeightNow;
        // The root view height is the full window height, including the area under the keyboard.
        int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
        // Example: a root of 2000 px and 1200 px visible give a difference of 800, above 500, so
        // the height becomes 1200. With 1900 px visible the difference is 100, so the height
        // returns to MATCH_PARENT.
        int heightDifference = usableHeightSansKeyboard - usableHeightNow;
        ViewGroup.LayoutParams params = childOfContent.getLayoutParams();
        // More than a quarter of the screen hidden means the soft keyboard is showing.
        if (heightDifference > usableHeightSansKeyboard / 4) {
            params.height = usableHeightNow;
        } else {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        childOfContent.requestLayout();
    }
}
