// Stand-in for Twitter Kit (not served): the sign-in setup; it holds nothing.
package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * Twitter Kit setup built by ZappingRadioApp.
 */
public class TwitterConfig {

    private TwitterConfig() {
    }

    /** Takes the settings the app passes; none of them is used here. */
    public static class Builder {

        public Builder(Context context) {
        }

        public Builder logger(DefaultLogger logger) {
            return this;
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig();
        }
    }
}
