package com.amazonaws.services.kinesisvideosignaling.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Kinesis Video Signaling "get ICE server config" result (the signaling module of
 * the AWS Android SDK, which no registry serves): the ICE servers of the reply, in its order.
 */
public class GetIceServerConfigResult implements Serializable {
    private List<IceServer> iceServerList = new ArrayList<>();

    public List<IceServer> getIceServerList() {
        return iceServerList;
    }

    public void setIceServerList(List<IceServer> iceServerList) {
        this.iceServerList = iceServerList == null ? new ArrayList<IceServer>() : new ArrayList<>(iceServerList);
    }
}
