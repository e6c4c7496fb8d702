/*
 * A SwipeRefreshLayout whose refresh spinner is tinted with the app's themeColor resource, set the
 * same way in both constructors.
 */
package com.brirolor.global.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brirolor.global.R;

/**
 * 已获取主题颜色的SwipeRefreshLayout
 *
 */

public class MSwipeRefreshLayout extends SwipeRefreshLayout {


    public MSwipeRefreshLayout(@NonNull Context context) {
        super(context);
        int swipeColor = ContextCompat.getColor(context, R.color.themeColor);
        setColorSchemeColors(swipeColor);
    }

    /**
     * Inflating the view from XML uses this constructor, so the colour also applies in layouts.
     */
    public MSwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        int swipeColor = ContextCompat.getColor(context, R.color.themeColor);
        setColorSchemeColors(swipeColor);
    }
}
