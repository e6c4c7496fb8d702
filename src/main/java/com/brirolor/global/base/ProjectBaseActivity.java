/*
 * Base screen for the project that, once the parent class has finished its own onCreate, adjusts
 * the window in three steps: the soft keyboard no longer covers content, layout draws under a
 * translucent status bar, and status bar text turns dark.
 */
package com.brirolor.global.base;

import android.os.Bundle;

import com.brirolor.code.mvp.view.base.BaseActivity;
import com.brirolor.code.utils.AndroidBug5497Workaround;
import com.brirolor.code.utils.StatusBarUtil;

import qiu.niorgai.StatusBarCompat;

/**
 * 项目基类
 */
public abstract class ProjectBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidBug5497Workaround.assistActivity(this,true);//底部被输入法遮挡
        StatusBarCompat.translucentStatusBar(this,true);//顶部沉浸
        StatusBarUtil.setStatusBarFontDark(this,true);//状态栏字体颜色改成黑色
    }
}
