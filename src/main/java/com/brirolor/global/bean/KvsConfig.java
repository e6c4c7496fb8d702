/*
 * Carries a channel ARN string, a seconds count and a KvsToken together. It is filled either all
 * at once through the three-argument constructor, or field by field through setters after the
 * empty constructor.
 */
package com.brirolor.global.bean;

public class KvsConfig {

    private String kvsChannelARN;
    private int kvsSeconds;
    private KvsToken kvsToken;

    public KvsConfig(String kvsChannelARN, int kvsSeconds, KvsToken kvsToken) {
        this.kvsChannelARN = kvsChannelARN;
        this.kvsSeconds = kvsSeconds;
        this.kvsToken = kvsToken;
    }

    /**
     * Leaves kvsChannelARN and kvsToken null and kvsSeconds at 0 until the setters run.
     */
    public KvsConfig() {
    }

    public String getKvsChannelARN() {
        return kvsChannelARN;
    }

    public void setKvsChannelARN(String kvsChannelARN) {
        this.kvsChannelARN = kvsChannelARN;
    }

    public int getKvsSeconds() {
        return kvsSeconds;
    }

    public void setKvsSeconds(int kvsSeconds) {
        this.kvsSeconds = kvsSeconds;
    }

    public KvsToken getKvsToken() {
        return kvsToken;
    }

    public void setKvsToken(KvsToken kvsToken) {
        this.kvsToken = kvsToken;
    }

    @Override
    public String toString() {
        // kvsToken is printed through its own toString, or as null when it was never set.
        return "KvsConfig{" +
                "kvsChannelARN='" + kvsChannelARN + '\'' +
                ", kvsSeconds=" + kvsSeconds +
                ", kvsToken=" + kvsToken +
                '}';
    }
}
