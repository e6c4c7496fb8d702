package com.amazonaws.services.kinesisvideosignaling.model;

import java.util.List;

/**
 * Stand-in for the Kinesis Video Signaling "get ICE server config" result (the signaling module of
 * the AWS Android SDK, which no registry serves): the ICE servers of the reply, in its order.
 */
public class GetIceServerConfigResult {
    private List<IceServer> iceServerList;

    public List<IceServer> getIceServerList() {
        return iceServerList;
    }

    public void setIceServerList(List<IceServer> iceServerList) {
        this.iceServerList = iceServerList;
    }
}
