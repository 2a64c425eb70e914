// Stand-in for Twitter Kit (not served): the app's consumer key and secret.
package com.twitter.sdk.android.core;

/**
 * Consumer key and secret; unused, as there is no sign-in service here.
 */
public class TwitterAuthConfig {

    /**
     * Drops both values, whereas Twitter Kit's class keeps them for getConsumerKey and
     * getConsumerSecret.
     */
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
