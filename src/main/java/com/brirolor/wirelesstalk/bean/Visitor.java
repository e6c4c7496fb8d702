/*
 * Plain mutable holder for a visitor record: a validity window kept as two strings, a list of
 * project struct ids, and the visitor's name, phone, email and reason. It has no logic beyond
 * getters, setters and a toString for logging, so whoever fills it decides every format and rule.
 */
package com.brirolor.wirelesstalk.bean;

import java.util.List;

public class Visitor {
    /**
     * Kept as a raw string and never parsed here, so nothing checks its format or that it comes
     * before expirationTime.
     */
    private String effectiveTime;
    private String expirationTime;
    /**
     * May stay null until set; callers reading it should not assume an empty list.
     */
    private List<String> projectStructIds;

    /**
     * 访客姓名
     */
    private String visitorName;
    /**
     * 访客手机号
     */
    private String visitorTelephoneNumber;
    /**
     * 访客邮箱
     */
    private String visitorEmail;
    /**
     * 拜访事由
     */
    private String visitorReason;

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(String effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public List<String> getProjectStructIds() {
        return projectStructIds;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through this
     * getter and toString.
     */
    public void setProjectStructIds(List<String> projectStructIds) {
        this.projectStructIds = projectStructIds;
    }

    public String getVisitorName() {
        return visitorName;
    }

    public void setVisitorName(String visitorName) {
        this.visitorName = visitorName;
    }

    public String getVisitorTelephoneNumber() {
        return visitorTelephoneNumber;
    }

    public void setVisitorTelephoneNumber(String visitorTelephoneNumber) {
        this.visitorTelephoneNumber = visitorTelephoneNumber;
    }

    public String getVisitorEmail() {
        return visitorEmail;
    }

    public void setVisitorEmail(String visitorEmail) {
        this.visitorEmail = visitorEmail;
    }

    public String getVisitorReason() {
        return visitorReason;
    }

    public void setVisitorReason(String visitorReason) {
        this.visitorReason = visitorReason;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes even when null, so an unset name prints as
        // visitorName='null', while the list prints without quotes, as [a, b] or null.
        return "Visitor{" +
                "effectiveTime='" + effectiveTime + '\'' +
                ", expirationTime='" + expirationTime + '\'' +
                ", projectStructIds=" + projectStructIds +
                ", visitorName='" + visitorName + '\'' +
                ", visitorTelephoneNumber='" + visitorTelephoneNumber + '\'' +
                ", visitorEmail='" + visitorEmail + '\'' +
                ", visitorReason='" + visitorReason + '\'' +
                '}';
    }
}
