/*
 * Plain mutable holder for three int QR code settings: each field stays 0 until its setter is
 * called, and toString prints all three for logging.
 */
package com.brirolor.wirelesstalk.bean;

public class QrCodeSetting {
    private int personLifetimeMinutes;
    private int visitorMaxEffectiveOffsetHours;
    private int visitorLifetimeHours;

    public int getPersonLifetimeMinutes() {
        return personLifetimeMinutes;
    }

    public void setPersonLifetimeMinutes(int personLifetimeMinutes) {
        this.personLifetimeMinutes = personLifetimeMinutes;
    }

    public int getVisitorMaxEffectiveOffsetHours() {
        return visitorMaxEffectiveOffsetHours;
    }

    public void setVisitorMaxEffectiveOffsetHours(int visitorMaxEffectiveOffsetHours) {
        this.visitorMaxEffectiveOffsetHours = visitorMaxEffectiveOffsetHours;
    }

    public int getVisitorLifetimeHours() {
        return visitorLifetimeHours;
    }

    public void setVisitorLifetimeHours(int visitorLifetimeHours) {
        this.visitorLifetimeHours = visitorLifetimeHours;
    }

    /**
     * Values are printed as bare numbers, so a 0 here cannot tell an unset field from one set to
     * 0.
     */
    @Override
    public String toString() {
        return "QrCodeSetting{" +
                "personLifetimeMinutes=" + personLifetimeMinutes +
                ", visitorMaxEffectiveOffsetHours=" + visitorMaxEffectiveOffsetHours +
                ", visitorLifetimeHours=" + visitorLifetimeHours +
                '}';
    }
}
