package com.brirolor.global.eventbus;

/**
 * 事件定义参数
 * 比如 刷新项目的事件{@link #refreshProject} 定义为2
 */
public class EventAction {
    /**
     * 转到登录页面
     */
    public static final int toLogin = 1;

    /**
     * 刷新项目
     */
    public static final int refreshProject = 2;

    /**
     * 刷新访客二维码
     */
    public static final int refreshVisitorQrCode = 3;

    /**
     * 绑定位置机完成
     */
    public static final int selected_bind_position_machine = 4;

    /**
     * 下载二维码
     */
    public static final int download_qrcode = 5;

    /**
     * 拨打电话
     */
    public static final int call = 6;

    /**
     * 获取到FCM Token
     */
    public static final int GET_FCM_TOKEN_SUCCESS = 7;
}
