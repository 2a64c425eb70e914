// Stand-in for Twitter Kit (not served): the sign-in result callback.
package com.twitter.sdk.android.core;

/**
 * Receives the outcome of a sign-in.
 */
public abstract class Callback<T> {

    /**
     * Twitter Kit's Callback also implements Retrofit's Callback, routing onResponse and onFailure
     * to these two methods; this stub does not.
     */
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
