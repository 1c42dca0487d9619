/*
 * Stand-in of Tencent's identity SDK (AuthConfig) for this build: built from the business token and
 * the app's package name that the identity page is opened with; as the stand-in AuthSDKApi opens
 * no page, it keeps neither.
 */
package com.tencent.authsdk;

public class AuthConfig {

    AuthConfig(Builder builder) {
    }

    public static class Builder {
        public Builder(String bizToken, String packageName) {
        }

        public AuthConfig build() {
            return new AuthConfig(this);
        }
    }
}
