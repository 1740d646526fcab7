package com.eslink.NewOutworkCloud;

/**
 * 构建信息
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.eslink.NewOutworkCloud";
}
