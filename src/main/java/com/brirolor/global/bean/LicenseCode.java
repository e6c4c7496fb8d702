/*
 * Keeps a project's licence validity window as two text times, with no parsing here. The caller
 * parses both times and compares them with the clock.
 */
package com.brirolor.global.bean;

/**
 * 项目授权码。时间为 ISO-8601 文本（带时区），只在此处保存，不做解析
 */
public class LicenseCode {
    /**
     * The check is strict: the current time must be later than this value and earlier than
     * expirationTime.
     */
    private String effectiveTime;
    private String expirationTime;

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    @Override
    public String toString() {
        return "LicenseCode{" +
                "effectiveTime='" + effectiveTime + '\'' +
                ", expirationTime='" + expirationTime + '\'' +
                '}';
    }
}
