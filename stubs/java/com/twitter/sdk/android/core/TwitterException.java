// Stand-in for Twitter Kit (not served): a failed sign-in.
package com.twitter.sdk.android.core;

/**
 * Reason a Twitter call failed.
 */
public class TwitterException extends RuntimeException {

    public TwitterException(String message) {
        super(message);
    }
}
