package com.brirolor.code.app;

/**
 * 配置的类型
 */
public enum ConfigType
{
    /**
     * Reordering or inserting constants changes their ordinal() values and the iteration order of
     * values().
     */
    API_HOST,//Api主机地址
    APPLICATION_CONTEXT,//Application实例
    UDP_RECEIVER_PORT,//Udp接收端口
    CONFIG_READY,//配置是否完成
    DB_NAME,//数据库名称
    USER_LOGIN_STATUS,//用户登录的状态
    HANDLER,//handler
    JAVASCRIPT_INTERFACE,//作为js接口的类
    INTERCEPTORS,//拦截器
    WEB_HOST,//网页地址
    THEME_COLOR,//主题颜色
    TOP_BAR_COLOR,//顶部颜色
    TIME_OUT_MILLISECONDS,//网络请求的超时时间
    PUBLIC_RESTFUL_PARAMS,
    MATCH_SCREEN_DESIGN_WIDTH,//设计的屏幕宽度
    TIP_DIALOG_LAYOUT,//消息提示框布局
    APPLICATION,//Application
}
