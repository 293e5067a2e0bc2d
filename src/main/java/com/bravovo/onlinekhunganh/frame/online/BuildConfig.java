package com.bravovo.onlinekhunganh.frame.online;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
