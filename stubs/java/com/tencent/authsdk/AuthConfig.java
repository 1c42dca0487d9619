/*
 * Stand-in of Tencent's identity SDK (AuthConfig) for this build: holds the business token and the
 * app's package name that the identity page is opened with.
 */
package com.tencent.authsdk;

public class AuthConfig {

    final String bizToken;
    final String packageName;

    AuthConfig(Builder builder) {
        this.bizToken = builder.bizToken;
        this.packageName = builder.packageName;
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
