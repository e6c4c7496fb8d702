package com.amazonaws.services.kinesisvideosignaling.model;

import java.util.List;

/**
 * Stand-in for the Kinesis Video Signaling ICE server entry (the signaling module of the AWS
 * Android SDK, which no registry serves): a TURN server's URIs, its credentials and how many
 * seconds they last.
 */
public class IceServer {
    private List<String> uris;
    private String username;
    private String password;
    private Integer ttl;

    public List<String> getUris() {
        return uris;
    }

    public void setUris(List<String> uris) {
        this.uris = uris;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getTtl() {
        return ttl;
    }

    public void setTtl(Integer ttl) {
        this.ttl = ttl;
    }
}
