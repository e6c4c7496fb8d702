/*
 * Holds build-wide switches; isDebug is a static final constant, so changing it needs a rebuild.
 */
package com.brirolor.global;

/**
 * 工程配置
 */
public class Config {
    public static final boolean isDebug = false;
}
