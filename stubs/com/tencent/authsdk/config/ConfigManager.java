// Stand-in for Tencent's AuthSDK identity service (not served; its cloud is not here): the screens' settings.
package com.tencent.authsdk.config;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private final Config config = new Config();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    public static class Config {
        private final Common common = new Common();

        public Common getCommon() {
            return common;
        }
    }

    public static class Common {
        public String getTitle() {
            return "身份验证";
        }
    }
}
