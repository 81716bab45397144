/*
 * Signs a user in with email and password through Firebase Auth, then starts the user's data loads
 * and waits for all of them before leaving the screen. Every load answers through onRequestResult
 * with its request id, and requestStatus records which ids have answered; the screen moves on only
 * when no awaited id is still false. A signed-in user skips the form and also gets a store version
 * check, whose answer sets updateRequired. When every answer is in, a missing user info record is
 * created first, referral earnings are summed into the user info, and the screen opens either
 * MainActivity or the store listing.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.lanrero.callback.Logger;
import com.lanrero.model.RefferalInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Entry screen. With a signed-in user it hides the form and waits for the data loads. Otherwise it
 * opens SignupActivity. Once every tracked request has reported back through onRequestResult, it
 * goes to MainActivity, or to the store page when an update is needed.
 */
public class LoginActivity extends AppCompatActivity implements Logger {

    private EditText emailInput;
    private EditText passwordInput;
    private Button logInButton;
    private Button signUpButton;
    private Button resetPasswordButton;
    private ImageView logoImage = null;
    private FirebaseRepository session;
    private FirebaseAuth auth;
    private int pendingCount = 0;

    /**
     * Ids handed to each load and echoed back as requestId in onRequestResult. Only ids put into
     * requestStatus are waited on, and this class never puts the two spare ids there.
     */
    private final int requestSettings           = 1024;
    private final int requestUserInit           = 1025;
    private final int requestDayInfo            = 1026;
    private final int requestVersionCheck          = 1028;
    private final int requestReferrals          = 1029;
    private final int requestSpare1030          = 1030;
    private final int requestSpare1031          = 1031;
    /**
     * Maps a request id to its finished flag. onRequestResult goes on only when every value is
     * true. An id that is absent from the map is not waited on.
     */
    HashMap<Integer, Boolean> requestStatus = new HashMap<>();
    /**
     * Set only by the version-check answer; when true at the end, the store page opens instead of
     * MainActivity.
     */
    private boolean updateRequired = false;
    /**
     * Holds the last non-null referral answer; its Earning values replace ReferalEarn once all
     * loads are done.
     */
    private ArrayList<RefferalInfo> referralList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        emailInput = (EditText) findViewById(R.id.email);
        passwordInput = (EditText) findViewById(R.id.password);
        signUpButton = (Button) findViewById(R.id.btn_signup);
        logInButton = (Button) findViewById(R.id.btn_login);
        resetPasswordButton = (Button) findViewById(R.id.btn_reset_password);
        logoImage = (ImageView) findViewById(R.id.imgLogo);

        session = EthereumFreeApplication.getInstance().getDataManager();

        //Get Firebase auth instance
        auth = FirebaseAuth.getInstance();

        // A user already signed in goes straight to loading with the form hidden; the version
        // check runs only in this branch.
        if (auth.getCurrentUser() != null) {
            Utils.logFormatted("Current user ID: %s", auth.getCurrentUser().getEmail());
            signUpButton.setVisibility(View.GONE);
            logInButton.setVisibility(View.GONE);
            passwordInput.setVisibility(View.GONE);
            resetPasswordButton.setVisibility(View.GONE);
            emailInput.setVisibility(View.GONE);

            session.initFirebaseUser(auth.getCurrentUser().getEmail());
            new PlayStorePriceTask(this, requestVersionCheck).start("");
            loadUserData();
            // Waited on like the four loads, so onRequestResult goes on only once the store answer
            // (or its fallback) has set updateRequired; nothing more opens once this screen is
            // finishing.
            requestStatus.put(requestVersionCheck, false);
        }
        else {
            //go to signup
            Intent intent = new Intent(LoginActivity.this, SignupActivity.class);
            // This screen is not finished here, so SignupActivity's sign-in button, which only
            // finishes itself, leads back to it, and onResume then fills in the signed-in email.
            startActivity(intent);
        }

        //Button click start signup activity
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, SignupActivity.class);
                startActivity(intent);
                // Unlike the reset button, the sign-up button closes this screen instead of
                // stacking on top of it.
                finish();
            }
        });

        //Button click start reset password activity
        resetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
                startActivity(intent);
            }
        });

        logInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();

                // Both values are used as typed, without trimming, unlike on the sign-up screen.
                final String email = emailInput.getText().toString();
                final String password = passwordInput.getText().toString();

                if (TextUtils.isEmpty(email)) {
                    Utils.showMessage(LoginActivity.this, "Enter email address!");
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    Utils.showMessage(LoginActivity.this, "Enter password!");
                    return;
                }

                // The form stays hidden while the request runs; only the failure branch shows it
                // again, and success leaves it hidden through the loads.
                signUpButton.setVisibility(View.GONE);
                logInButton.setVisibility(View.GONE);
                passwordInput.setVisibility(View.GONE);
                resetPasswordButton.setVisibility(View.GONE);
                emailInput.setVisibility(View.GONE);

                logInButton.requestFocus();

                startLoadingAnimation();

                // Passing the activity ties the listener to its lifecycle, so the callback runs on
                // the main thread and is dropped once the activity stops.
                auth.signInWithEmailAndPassword(email, password)
                        .addOnCompleteListener(LoginActivity.this, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(Task<AuthResult> task) {
                                stopLoadingAnimation();
                                if (!task.isSuccessful()) {
                                    // A failed attempt with a short password shows the
                                    // minimum-length hint instead of the server's text; for
                                    // example "abc" has length 3 and gets the hint, while a wrong
                                    // 8-character password shows the exception message.
                                    if (password.length() < 6) {
                                        Utils.showMessage(LoginActivity.this, getString(R.string.minimum_password));
                                    } else {
                                        Utils.showMessage(LoginActivity.this, task.getException().getMessage());
                                    }

                                    signUpButton.setVisibility(View.VISIBLE);
                                    logInButton.setVisibility(View.VISIBLE);
                                    passwordInput.setVisibility(View.VISIBLE);
                                    resetPasswordButton.setVisibility(View.VISIBLE);
                                    emailInput.setVisibility(View.VISIBLE);
                                } else {
                                    // No version check is queued on this path, so requestStatus
                                    // holds just the four loads and updateRequired stays false,
                                    // which ends in MainActivity once all answers are in.
                                    session.initFirebaseUser(auth.getCurrentUser().getEmail());
                                    loadUserData();
                                }
                            }
                        });
            }
        });
    }

    /**
     * Starts the four loads that onRequestResult waits for; each one answers through it with its
     * own request id. getCurrentUser() is dereferenced, so a signed-in user is required.
     */
    protected void loadUserData() {
        final String emailId = FirebaseAuth.getInstance().getCurrentUser().getEmail();
        session.initFirebaseUser(emailId);
        session.loadAppSetting(this, requestSettings);
        session.loadUserInfo(this, requestUserInit, this);
        session.loadDayInfo(this, requestDayInfo);
        session.loadRefEarn(this, requestReferrals);

        // Each entry is reset to false, so a second call waits on all four again even if earlier
        // answers came in.
        requestStatus.put(requestSettings, false);
        requestStatus.put(requestUserInit, false);
        requestStatus.put(requestDayInfo, false);
        requestStatus.put(requestReferrals, false);
    }

    @Override
    public void onRequestResult(boolean success, Object data, String extra, int requestId) {
        try {
            // Marked before the id-specific work, so an answer whose handling throws below still
            // counts as finished; an id that was never awaited is added as true and holds nothing
            // up.
            requestStatus.put(requestId, true);
            if (requestId == requestVersionCheck) {
                String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                session.appVersion = versionName;
                // If data is not a String the cast throws, the catch logs it, and updateRequired
                // keeps its value.
                String versionStore = (String) data;
                Utils.logFormatted("Current version: %s, PlayStore version: %s", versionName, versionStore);
                // Installed version is older than the store version
                if (Utils.isNewerVersion(versionName, versionStore)) {
                    updateRequired = true;
                }
            }
            else if (requestId == requestReferrals) {
                // A null answer keeps referralList as it was.
                if (data != null) referralList = (ArrayList<RefferalInfo>)data;
            }
        } catch (Exception ex) {
            Utils.logException(ex);
        }

        // An empty map also counts as finished.
        boolean finished = true;
        for (boolean flag: requestStatus.values()) {
            if (!flag) {
                finished = false;
                break;
            }
        }

        // With every answer in but no user info loaded, a new user record is requested under the
        // user-init id, and setting its flag back to false makes the wait resume until that answer
        // arrives; this repeats on each later check while userInfo stays null.
        if (finished && session.userInfo == null) {
            Utils.logInfo("Init user for the first time...");
            session.initNewUser(this, requestUserInit, this);
            requestStatus.put(requestUserInit, false);
            finished = false;
        }

        // isFinishing blocks a second navigation when answers keep arriving after this screen has
        // already been told to close.
        if (finished && !isFinishing()) {
            if (referralList != null && referralList.size() >0) {
                Utils.logInfo("Update ref earn...");
                // Earnings replace the stored total rather than add to it; for example referrals
                // earning 5 and 7 give ReferalEarn 12. A null or empty list leaves the loaded
                // value untouched.
                session.userInfo.ReferalEarn = 0;
                for (int i = 0; i < referralList.size(); i++) {
                    session.userInfo.ReferalEarn += referralList.get(i).Earning;
                }
            }

            stopLoadingAnimation();

            // An outdated install opens the store listing and closes this screen, never reaching
            // MainActivity.
            if (updateRequired) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.lanrero.ClaimFreeDashcoin"));
                startActivity(intent);
                finish();
            } else
                goToMain();
        }
    }

    protected void goToMain() {
        // Posted to the UI thread because the answer may arrive on another thread; finishing after
        // the start keeps Back from returning to this screen.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //start MainActivity
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    public void hideKeyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Only restarts the spinner; the request code is not used.
     */
    @Override
    public void onRequestStarted(int requestCode) {
        startLoadingAnimation();
    }

    protected void startLoadingAnimation() {
        // Spins the logo about its own centre, half its width and height, as the loading
        // indicator.
        RotateAnimation rotate
                = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        rotate.setInterpolator(new LinearInterpolator());
        // One full turn per second, without end, until stopLoadingAnimation.
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(1000);
        logoImage.startAnimation(rotate);
    }

    protected void stopLoadingAnimation() {
        // Clearing the view's animation stops the spin; with no spin running it changes nothing.
        logoImage.setAnimation(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refills the email box each time the screen returns, for example after SignupActivity
        // closes with a new account signed in, and restores session if it is null.
        if (auth.getCurrentUser() != null) emailInput.setText(auth.getCurrentUser().getEmail());
        if (session == null) session = EthereumFreeApplication.getInstance().getDataManager();
    }

}
