// Stand-in for Twitter Kit (not served): the logger passed to TwitterConfig.Builder.
package com.twitter.sdk.android.core;

/**
 * Logger at an android.util.Log level; logs nothing.
 */
public class DefaultLogger {

    public DefaultLogger(int logLevel) {
    }
}
