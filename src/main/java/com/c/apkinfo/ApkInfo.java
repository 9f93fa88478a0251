package com.c.apkinfo;

/**
 * What ApkParser reads from the app's own APK: the install channel written into it.
 */
public class ApkInfo {
    private final String channel;

    public ApkInfo(String channel) {
        this.channel = channel;
    }

    /**
     * 获取渠道
     */
    public String getChannel() {
        return channel;
    }
}
