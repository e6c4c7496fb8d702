/*
 * Carries a user's display name, email and phone number as read-only values. With no setters or
 * constructor arguments, the three fields can only be filled reflectively, as by JSON parsing.
 */
package com.brirolor.wirelesstalk.bean;

/**
 * 用户账户信息
 */
public class UserAccountInfo {
    private String userName;
    private String email;
    private String phoneNumber;

    public String getUserName() {
        return userName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public String toString() {
        return "UserAccountInfo{" +
                "userName='" + userName + '\'' +
                ", email='" + email + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                '}';
    }
}
