// Stand-in for Twitter Kit (not served): the sign-in button; a click reports failure at once.
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * "Log in with Twitter" button. The sign-in service is not available here, so a click tells the
 * callback failure(TwitterException) straight away.
 */
public class TwitterLoginButton extends Button {

    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Context context) {
        this(context, null);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getText().length() == 0) {
            setText("Log in with Twitter");
        }
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    /** Nothing to do: this button never starts a sign-in screen. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean performClick() {
        // Twitter Kit's button would instead start sign-in through the Twitter app or a web
        // screen, and would report only once onActivityResult is forwarded to it.
        if (callback != null) {
            callback.failure(new TwitterException("Twitter sign-in is not available"));
        }
        return super.performClick();
    }
}
