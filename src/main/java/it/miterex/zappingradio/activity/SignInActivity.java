/*
 * Drives the account screen: onCreate reads the source extra to choose between the forms and the
 * profile, then wires each button to one method. Form sign-in and sign-up both go through
 * sendUser, which posts to the server with Retrofit and, on a non-null answer, hands off to
 * storeUser and then signedIn. Google comes back through onActivityResult and Twitter through its
 * button's callback, and both reach the same two steps. Every network or database failure ends in
 * a toast and leaves the screen open with its result unset.
 */
package it.miterex.zappingradio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import it.miterex.zappingradio.R;
import it.miterex.zappingradio.database.UtenteDataSource;
import it.miterex.zappingradio.global.Constants;
import it.miterex.zappingradio.parser.MyRetrofitParser;
import it.miterex.zappingradio.ui.CircleImageView;
import it.miterex.zappingradio.utils.CheckNetwork;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Account screen. With source "SIGNIN" it offers the sign-in and sign-up forms and the Google and
 * Twitter buttons; with source "APP" it shows the stored user's picture and the log-out button.
 * A sign-in, sign-up or log-out ends it with RESULT_OK.
 */
public class SignInActivity extends AppCompatActivity {

    /** Request code of Google's sign-in screen. */
    private static final int RC_GOOGLE_SIGN_IN = 9001;

    @BindView(R.id.tvSignupInvoker)
    TextView tvSignupInvoker;
    @BindView(R.id.llSignup)
    LinearLayout llSignup;
    @BindView(R.id.tvSigninInvoker)
    TextView tvSigninInvoker;
    @BindView(R.id.btnLogOut)
    TextView btnLogOut;
    @BindView(R.id.llSignin)
    LinearLayout llSignin;
    @BindView(R.id.btnSignup)
    TextView btnSignup;
    @BindView(R.id.btnSignin)
    TextView btnSignin;
    @BindView(R.id.edt_mail_signin)
    TextInputEditText edt_mail_signin;
    @BindView(R.id.edt_password_signin)
    TextInputEditText edt_password_signin;
    @BindView(R.id.edt_password_signup)
    TextInputEditText edt_password_signup;
    @BindView(R.id.edt_firstname)
    TextInputEditText edt_firstname;
    @BindView(R.id.edt_lastname)
    TextInputEditText edt_lastname;
    @BindView(R.id.edt_mail_signup)
    TextInputEditText edt_mail_signup;
    @BindView(R.id.btn_login_google)
    Button googleSignIn;
    @BindView(R.id.progbar)
    ProgressBar mProgressBar;
    @BindView(R.id.user_picture)
    CircleImageView userPicture;
    @BindView(R.id.user_picture_signin)
    CircleImageView user_picture_signin;
    @BindView(R.id.twitter_login_button)
    TwitterLoginButton twitterLoginButton;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        // Must follow setContentView, because the binder looks the ids up in the inflated layout
        // and a missing one throws.
        unbinder = ButterKnife.bind(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Without extras the screen opens as "SIGNIN".
        String source = "SIGNIN";
        String picture = "";
        // A failure while reading the extras keeps the defaults, so the screen still opens with
        // the sign-in form.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                source = extras.getString("source", "SIGNIN");
                picture = extras.getString("picture", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Hidden until sendUser starts a request.
        mProgressBar.setVisibility(View.GONE);
        // Any source other than "APP", including a missing extra, opens the sign-in form.
        if ("APP".equals(source)) {
            showProfile(picture);
        } else {
            showForm(true);
        }

        tvSignupInvoker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForm(false);
            }
        });

        tvSigninInvoker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForm(true);
            }
        });

        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });

        btnSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });

        btnLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logOut();
            }
        });

        googleSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInWithGoogle();
            }
        });

        // Twitter's result gives only the user name here. It is stored as the first name with
        // every other field empty, then used in the greeting.
        twitterLoginButton.setCallback(new com.twitter.sdk.android.core.Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                try {
                    String name = result.data.getUserName();
                    storeUser(name, "", "", "", "", "");
                    signedIn(name);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.sign_in_failed));
                }
            }

            @Override
            public void failure(TwitterException exception) {
                // Falls back to sign_in_failed when either the exception or its message is null.
                String message = exception != null ? exception.getMessage() : null;
                showToast(message != null ? message : getString(R.string.sign_in_failed));
            }
        });
    }

    /** Shows the sign-in form (true) or the sign-up form (false); the profile part stays hidden. */
    private void showForm(boolean signin) {
        userPicture.setVisibility(View.GONE);
        btnLogOut.setVisibility(View.GONE);
        llSignin.setVisibility(signin ? View.VISIBLE : View.GONE);
        llSignup.setVisibility(signin ? View.GONE : View.VISIBLE);
    }

    /** Shows the stored user's picture and the log-out button; both forms are hidden. */
    private void showProfile(String picture) {
        llSignin.setVisibility(View.GONE);
        llSignup.setVisibility(View.GONE);
        userPicture.setVisibility(View.VISIBLE);
        btnLogOut.setVisibility(View.VISIBLE);
        try {
            // With no picture, the view keeps what the layout gives it. A failed load shows
            // bg_img_station through Constants.UILOptions.
            if (picture != null && !picture.isEmpty()) {
                ImageLoader.getInstance().displayImage(picture, userPicture, Constants.UILOptions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Sends a new user to the server; all four fields are required. */
    private void signUp() {
        String first = text(edt_firstname);
        String last = text(edt_lastname);
        String mail = text(edt_mail_signup);
        // The password is kept untrimmed but checked trimmed: three spaces are refused, while " ab
        // " is sent with its spaces.
        String password = edt_password_signup.getText() == null ? "" : edt_password_signup.getText().toString();
        if (first.isEmpty() || last.isEmpty() || mail.isEmpty() || password.trim().isEmpty()) {
            showToast(getString(R.string.fill_all_fields));
            return;
        }
        // Sign-up sends all four fields and sign-in only mail and password, both through the same
        // sendUser call.
        Map<String, String> body = new HashMap<>();
        body.put("first_name", first);
        body.put("last_name", last);
        body.put("mail", mail);
        body.put("password", password);
        sendUser(body, first, last, mail, password);
    }

    /**
     * Sends mail and password to the server. Its answer is only an id, so the names are not known:
     * the part of the mail before '@' stands in for the first name.
     */
    private void signIn() {
        String mail = text(edt_mail_signin);
        String password = edt_password_signin.getText() == null ? "" : edt_password_signin.getText().toString();
        if (mail.isEmpty() || password.trim().isEmpty()) {
            showToast(getString(R.string.fill_all_fields));
            return;
        }
        Map<String, String> body = new HashMap<>();
        body.put("mail", mail);
        body.put("password", password);
        // Example: for a mail x@y the name is x. When '@' is the first character or is absent, the
        // whole mail is used.
        String first = mail.indexOf('@') > 0 ? mail.substring(0, mail.indexOf('@')) : mail;
        sendUser(body, first, "", mail, password);
    }

    /** Calls registerUser; an answer with an id stores the user and closes the screen. */
    private void sendUser(Object body, final String first, final String last, final String mail, final String password) {
        try {
            // The check comes before the progress bar is shown, so an offline attempt never leaves
            // it spinning.
            if (!CheckNetwork.isOnline(getApplicationContext())) {
                showToast(getString(R.string.error_connection_title));
                return;
            }
            mProgressBar.setVisibility(View.VISIBLE);
            // enqueue returns at once, and Retrofit runs the callbacks on the main thread, where
            // views and finish may be used.
            Constants.getMyRetrofit().create(MyRetrofitParser.class).sendUserData(body).enqueue(new Callback<Integer>() {
                @Override
                public void onResponse(Call<Integer> call, Response<Integer> response) {
                    hideProgress();
                    try {
                        // Any non-null Integer counts as success, whatever its value. A non-2xx
                        // answer has a null body and takes the else branch.
                        if (response.body() != null) {
                            // Picture and gid stay empty. For sign-in, the first name is the mail
                            // prefix and the last name is empty.
                            storeUser(first, last, mail, "", "", password);
                            signedIn(first);
                        } else {
                            showToast(getString(R.string.sign_in_failed));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.sign_in_failed));
                    }
                }

                @Override
                public void onFailure(Call<Integer> call, Throwable t) {
                    hideProgress();
                    showToast(getString(R.string.sign_in_failed));
                }
            });
        } catch (Exception e) {
            // Reached when building the service or the call throws before enqueue returns.
            e.printStackTrace();
            hideProgress();
            showToast(getString(R.string.sign_in_failed));
        }
    }

    /** Opens Google's sign-in screen; its answer comes to onActivityResult. */
    private void signInWithGoogle() {
        try {
            // requestEmail makes the account carry an email, which is then stored as the mail.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
            Intent intent = GoogleSignIn.getClient(this, gso).getSignInIntent();
            startActivityForResult(intent, RC_GOOGLE_SIGN_IN);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.sign_in_failed));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Every result is passed to the Twitter button first so its callback above can fire.
            // The Google request code is handled separately below.
            twitterLoginButton.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (requestCode == RC_GOOGLE_SIGN_IN) {
            try {
                // getResult throws ApiException when Google's sign-in failed or was cancelled, so
                // nothing is stored in that case.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                String photo = account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "";
                // A null name, mail or id from the account becomes an empty string, and the Google
                // id goes into the gid argument. No password is stored.
                storeUser(orEmpty(account.getGivenName()), orEmpty(account.getFamilyName()),
                        orEmpty(account.getEmail()), photo, orEmpty(account.getId()), "");
                signedIn(orEmpty(account.getGivenName()));
            } catch (ApiException e) {
                e.printStackTrace();
                showToast(getString(R.string.sign_in_failed));
            } catch (Exception e) {
                e.printStackTrace();
                showToast(getString(R.string.sign_in_failed));
            }
        }
    }

    /** Replaces the stored user (UtenteDataSource keeps one). */
    private void storeUser(String first, String last, String mail, String photo, String gid, String password) {
        // Opens and closes the data source on every call. It has no catch of its own, so each
        // caller's catch turns a database failure into the sign_in_failed toast.
        UtenteDataSource utenteDataSource = new UtenteDataSource(getApplicationContext());
        utenteDataSource.open();
        utenteDataSource.addUtente(first, last, mail, "", photo, "", gid, password);
        utenteDataSource.close();
    }

    /** Greets the user and ends the screen with RESULT_OK. */
    private void signedIn(String name) {
        // welcome_user is formatted with the name, which is empty for a Google account without a
        // given name.
        showToast(getString(R.string.welcome_user, name));
        // setResult must come before finish for the caller to receive RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    /** Deletes the stored user and ends the screen with RESULT_OK. */
    private void logOut() {
        try {
            UtenteDataSource utenteDataSource = new UtenteDataSource(getApplicationContext());
            utenteDataSource.open();
            utenteDataSource.deleteUser();
            utenteDataSource.close();
            // Reached only when the delete succeeded. On failure the screen stays open with
            // error_message and no result.
            setResult(RESULT_OK);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.error_message));
        }
    }

    /**
     * The null check covers a network answer that arrives after onDestroy, when unbind has already
     * set the field to null.
     */
    private void hideProgress() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    private static String text(TextView view) {
        // Returns the trimmed text, or "" when the view has no text. The passwords skip this so
        // their spaces are kept.
        return view.getText() == null ? "" : view.getText().toString().trim();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Leaving by the up arrow sets no result, so the caller receives RESULT_CANCELED.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Unbinding nulls every bound view field; a late callback must not touch them.
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to every view this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
