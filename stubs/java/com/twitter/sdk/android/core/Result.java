// Stand-in for Twitter Kit (not served): a successful sign-in's data.
package com.twitter.sdk.android.core;

/**
 * Data of a successful call.
 */
public class Result<T> {

    /**
     * Twitter Kit's Result also has a response field holding the Retrofit response; this one has
     * only data.
     */
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
