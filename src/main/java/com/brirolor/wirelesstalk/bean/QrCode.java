/*
 * Describes one QR code record as the server returns it: identifiers, owning project, a numeric
 * type, visitor contact details, a validity window and a temporary password. Every field is read
 * through a getter, and only the two time fields also have setters. This lets display code
 * overwrite the raw server times in the same object.
 */
package com.brirolor.wirelesstalk.bean;

/**
 * 二维码记录。id 用于删除，codeId 是二维码内容；type 为 1 表示访客二维码
 */
public class QrCode {
    private String id;
    private String codeId;
    private String projectId;
    private int type;
    private String visitorName;
    private String visitorReason;
    private String visitorTelephoneNumber;
    private String visitorEmail;
    /**
     * UTC text from the server; the visitor list replaces it with display text.
     */
    private String effectiveTime;
    /**
     * Uses the same format as effectiveTime, and the two bound the code's validity window.
     */
    private String expirationTime;
    /**
     * 临时密码
     */
    private String password;

    public String getId() {
        return id;
    }

    public String getCodeId() {
        return codeId;
    }

    public String getProjectId() {
        return projectId;
    }

    public int getType() {
        return type;
    }

    public String getVisitorName() {
        return visitorName;
    }

    public String getVisitorReason() {
        return visitorReason;
    }

    public String getVisitorTelephoneNumber() {
        return visitorTelephoneNumber;
    }

    public String getVisitorEmail() {
        return visitorEmail;
    }

    public String getEffectiveTime() {
        return effectiveTime;
    }

    /**
     * The old text is overwritten, not kept, so any comparison against the raw server time has to
     * run before this replacement.
     */
    public void setEffectiveTime(String effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    /**
     * Like setEffectiveTime, this replaces the stored text in place, and no earlier value
     * survives.
     */
    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String toString() {
        return "QrCode{" +
                "id='" + id + '\'' +
                ", codeId='" + codeId + '\'' +
                ", projectId='" + projectId + '\'' +
                ", type=" + type +
                ", visitorName='" + visitorName + '\'' +
                ", visitorReason='" + visitorReason + '\'' +
                ", visitorTelephoneNumber='" + visitorTelephoneNumber + '\'' +
                ", visitorEmail='" + visitorEmail + '\'' +
                ", effectiveTime='" + effectiveTime + '\'' +
                ", expirationTime='" + expirationTime + '\'' +
                ", password='" + password + '\'' +
                '}';
    }
}
