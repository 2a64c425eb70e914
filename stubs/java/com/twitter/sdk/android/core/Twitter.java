// Stand-in for Twitter Kit (not served): its start-up call.
package com.twitter.sdk.android.core;

/**
 * Twitter Kit entry point.
 */
public class Twitter {

    private Twitter() {
    }

    /** Does nothing: there is no sign-in service to connect to. */
    public static void initialize(TwitterConfig config) {
    }
}
