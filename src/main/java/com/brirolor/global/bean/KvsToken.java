/*
 * Carries one set of temporary Kinesis Video credentials together with the region endpoint name
 * they apply to. The class has no setters and no constructor arguments, so its four fields can
 * only be filled reflectively, as by JSON parsing, and are read through the getters.
 */
package com.brirolor.global.bean;

/**
 * Kinesis Video 的临时凭证及其区域
 */
public class KvsToken {
    private String accessKeyId;
    private String secretAccessKey;
    private String sessionToken;
    private String regionEndpointName;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getSecretAccessKey() {
        return secretAccessKey;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getRegionEndpointName() {
        return regionEndpointName;
    }

    @Override
    public String toString() {
        return "KvsToken{" +
                "accessKeyId='" + accessKeyId + '\'' +
                ", secretAccessKey='" + secretAccessKey + '\'' +
                ", sessionToken='" + sessionToken + '\'' +
                ", regionEndpointName='" + regionEndpointName + '\'' +
                '}';
    }
}
