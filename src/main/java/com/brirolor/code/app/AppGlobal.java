/*
 * Holds app-wide settings in one static map keyed by ConfigType. init stores the application
 * context and a main-looper Handler, then returns a Configurator. The Configurator's with calls
 * add more entries, and configure marks the setup as ready. Every getter reads the same map, so a
 * value stays null until its setter has run, and init must come first for the context and handler
 * getters.
 */
package com.brirolor.code.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * 全局配置，值按{@link ConfigType}保存
 * 用法：AppGlobal.init(context).withApiHost(...).withThemeColor(...).withApplication(...).configure()
 */
public final class AppGlobal {
    /**
     * Written by init and by the Configurator, and read by every getter; one entry per key, so a
     * second call with the same key replaces the earlier value.
     */
    private static final HashMap<ConfigType, Object> CONFIGS = new HashMap<>();

    private AppGlobal() {
    }

    /**
     * 保存Application上下文和主线程Handler，返回配置器
     */
    public static Configurator init(Context context) {
        // The application context is stored instead of the passed one, so the map does not keep an
        // Activity alive.
        CONFIGS.put(ConfigType.APPLICATION_CONTEXT, context.getApplicationContext());
        CONFIGS.put(ConfigType.HANDLER, new Handler(Looper.getMainLooper()));
        return new Configurator();
    }

    @SuppressWarnings("unchecked")
    public static <T> T getConfiguration(ConfigType key) {
        // The cast is unchecked, so the caller's target type decides T: a wrong type fails with
        // ClassCastException at the caller, and a key that was never set returns null.
        return (T) CONFIGS.get(key);
    }

    public static Context getApplicationContext() {
        return getConfiguration(ConfigType.APPLICATION_CONTEXT);
    }

    /**
     * 主线程Handler，用于从子线程切回主线程
     */
    public static Handler getHandler() {
        return getConfiguration(ConfigType.HANDLER);
    }

    /**
     * 配置器
     */
    public static final class Configurator {
        private Configurator() {
        }

        public Configurator withApiHost(String host) {
            CONFIGS.put(ConfigType.API_HOST, host);
            return this;
        }

        public Configurator withThemeColor(int color) {
            CONFIGS.put(ConfigType.THEME_COLOR, color);
            return this;
        }

        public Configurator withApplication(Application application) {
            CONFIGS.put(ConfigType.APPLICATION, application);
            return this;
        }

        /**
         * 配置完成
         */
        public void configure() {
            CONFIGS.put(ConfigType.CONFIG_READY, true);
        }
    }
}
