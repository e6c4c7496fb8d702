package com.google.firebase.perf.network;

import java.net.URLConnection;

/**
 * Stand-in for Firebase Performance's connection wrapper (com.google.firebase.perf), which no
 * registry serves here. No traces are recorded, so MyService gets its own connection back.
 */
public class FirebasePerfUrlConnection {

    public static URLConnection instrument(URLConnection connection) {
        return connection;
    }
}
