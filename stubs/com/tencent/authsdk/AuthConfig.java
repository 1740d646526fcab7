// Stand-in for Tencent's AuthSDK identity service (not served; its cloud is not here): the verification's settings.
package com.tencent.authsdk;

public class AuthConfig {
    final String bizToken;
    final String packageName;

    private AuthConfig(Builder builder) {
        bizToken = builder.bizToken;
        packageName = builder.packageName;
    }

    public static class Builder {
        private final String bizToken;
        private final String packageName;

        public Builder(String bizToken, String packageName) {
            this.bizToken = bizToken;
            this.packageName = packageName;
        }

        public AuthConfig build() {
            return new AuthConfig(this);
        }
    }
}
