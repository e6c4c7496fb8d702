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

    /**
     * The secret key and session token are left out of the output.
     */
    @Override
    public String toString() {
        return "KvsToken{" +
                "accessKeyId='" + accessKeyId + '\'' +
                ", regionEndpointName='" + regionEndpointName + '\'' +
                '}';
    }
}
