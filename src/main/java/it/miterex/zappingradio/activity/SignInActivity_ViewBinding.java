/*
 * Connects each view field of the sign-in activity to a view in its layout by resource id, and
 * clears those fields again on unbind. One constructor takes the activity alone and looks views up
 * under its window, while the other takes any root view. After binding, the activity uses the
 * fields directly, and unbind must run once when those views are released.
 */
package it.miterex.zappingradio.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import it.miterex.zappingradio.R;
import it.miterex.zappingradio.ui.CircleImageView;

public class SignInActivity_ViewBinding implements Unbinder {
  private SignInActivity target;

  @UiThread
  public SignInActivity_ViewBinding(SignInActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignInActivity_ViewBinding(SignInActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field when the id is missing under source
    // or its view is not of the given type; no field is left silently null.
    target.tvSignupInvoker = Utils.findRequiredViewAsType(source, R.id.tvSignupInvoker, "field 'tvSignupInvoker'", TextView.class);
    target.llSignup = Utils.findRequiredViewAsType(source, R.id.llSignup, "field 'llSignup'", LinearLayout.class);
    target.tvSigninInvoker = Utils.findRequiredViewAsType(source, R.id.tvSigninInvoker, "field 'tvSigninInvoker'", TextView.class);
    target.btnLogOut = Utils.findRequiredViewAsType(source, R.id.btnLogOut, "field 'btnLogOut'", TextView.class);
    target.llSignin = Utils.findRequiredViewAsType(source, R.id.llSignin, "field 'llSignin'", LinearLayout.class);
    target.btnSignup = Utils.findRequiredViewAsType(source, R.id.btnSignup, "field 'btnSignup'", TextView.class);
    target.btnSignin = Utils.findRequiredViewAsType(source, R.id.btnSignin, "field 'btnSignin'", TextView.class);
    target.edt_mail_signin = Utils.findRequiredViewAsType(source, R.id.edt_mail_signin, "field 'edt_mail_signin'", TextInputEditText.class);
    target.edt_password_signin = Utils.findRequiredViewAsType(source, R.id.edt_password_signin, "field 'edt_password_signin'", TextInputEditText.class);
    target.edt_password_signup = Utils.findRequiredViewAsType(source, R.id.edt_password_signup, "field 'edt_password_signup'", TextInputEditText.class);
    target.edt_firstname = Utils.findRequiredViewAsType(source, R.id.edt_firstname, "field 'edt_firstname'", TextInputEditText.class);
    target.edt_lastname = Utils.findRequiredViewAsType(source, R.id.edt_lastname, "field 'edt_lastname'", TextInputEditText.class);
    target.edt_mail_signup = Utils.findRequiredViewAsType(source, R.id.edt_mail_signup, "field 'edt_mail_signup'", TextInputEditText.class);
    // Some field names differ from their ids: googleSignIn binds btn_login_google, mProgressBar
    // binds progbar, and twitterLoginButton binds twitter_login_button.
    target.googleSignIn = Utils.findRequiredViewAsType(source, R.id.btn_login_google, "field 'googleSignIn'", Button.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progbar, "field 'mProgressBar'", ProgressBar.class);
    target.userPicture = Utils.findRequiredViewAsType(source, R.id.user_picture, "field 'userPicture'", CircleImageView.class);
    target.user_picture_signin = Utils.findRequiredViewAsType(source, R.id.user_picture_signin, "field 'user_picture_signin'", CircleImageView.class);
    target.twitterLoginButton = Utils.findRequiredViewAsType(source, R.id.twitter_login_button, "field 'twitterLoginButton'", TwitterLoginButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice; nulling each
    // field then stops the activity from holding on to its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSignupInvoker = null;
    target.llSignup = null;
    target.tvSigninInvoker = null;
    target.btnLogOut = null;
    target.llSignin = null;
    target.btnSignup = null;
    target.btnSignin = null;
    target.edt_mail_signin = null;
    target.edt_password_signin = null;
    target.edt_password_signup = null;
    target.edt_firstname = null;
    target.edt_lastname = null;
    target.edt_mail_signup = null;
    target.googleSignIn = null;
    target.mProgressBar = null;
    target.userPicture = null;
    target.user_picture_signin = null;
    target.twitterLoginButton = null;
  }
}
