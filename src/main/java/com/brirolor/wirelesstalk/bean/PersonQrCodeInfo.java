/*
 * Holds the content string of the user's own QR code. With no setter or constructor argument, it
 * can only be filled reflectively, as by JSON parsing.
 */
package com.brirolor.wirelesstalk.bean;

/**
 * 本人二维码，codeId 是二维码内容
 */
public class PersonQrCodeInfo {
    private String codeId;

    public String getCodeId() {
        return codeId;
    }

    @Override
    public String toString() {
        return "PersonQrCodeInfo{" +
                "codeId='" + codeId + '\'' +
                '}';
    }
}
