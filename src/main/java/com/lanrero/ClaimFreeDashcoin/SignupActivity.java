/*
 * Creates a new Firebase account from an email and password, checked locally first, and closes
 * itself once the account exists. The form is hidden and the logo spins while the request runs; a
 * failure shows the error and brings the form back. The sign-in button just closes the screen,
 * returning to whatever opened it. Answers arriving through onRequestResult are counted, and the
 * third one closes the screen.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.content.Context;
import android.content.Intent;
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

public class SignupActivity extends AppCompatActivity implements Logger {
    private EditText emailInput;
    private EditText passwordInput;
    private Button signUpButton;
    private Button signInButton;
    private Button resetPasswordButton;
    private ImageView logoImage = null;
    private FirebaseAuth auth;

    /**
     * Counts every onRequestResult answer, whatever its id.
     */
    private int completedCount = 0;
    private final int requestSignIn = 1024;
    private final int requestSignUp = 1025;
    private final int requestReset  = 1026;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        auth = FirebaseAuth.getInstance();
        logoImage = (ImageView)findViewById(R.id.mgSigup);

        signInButton = (Button) findViewById(R.id.sign_in_button);
        signUpButton = (Button) findViewById(R.id.sign_up_button);
        emailInput = (EditText) findViewById(R.id.email);
        passwordInput = (EditText) findViewById(R.id.password);
        resetPasswordButton = (Button) findViewById(R.id.btn_reset_password);

        resetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SignupActivity.this, ResetPasswordActivity.class));
            }
        });

        // Only finishes; when opened from LoginActivity's signed-out path, that screen is still
        // underneath and shows again.
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                // Spaces around both values are trimmed, so "  " counts as empty and a password's
                // outer spaces do not count toward its length.
                final String email = emailInput.getText().toString().trim();
                final String password = passwordInput.getText().toString().trim();

                if (TextUtils.isEmpty(email)) {
                    Utils.showMessage(SignupActivity.this, "Enter email address!");
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    Utils.showMessage(SignupActivity.this, "Enter password!");
                    return;
                }

                // Six is the same limit LoginActivity uses for its failure hint; for example
                // "abc12" has 5 characters and is refused without contacting the server.
                if (password.length() < 6) {
                    Utils.showMessage(SignupActivity.this, "Password too short, enter minimum 6 characters!");
                    return;
                }

                // The spinner runs and the form stays hidden until the create callback either
                // restores the form or closes the screen.
                startLoadingAnimation();

                signInButton.setVisibility(View.GONE);
                signUpButton.setVisibility(View.GONE);
                emailInput.setVisibility(View.GONE);
                passwordInput.setVisibility(View.GONE);
                resetPasswordButton.setVisibility(View.GONE);

                //create user
                auth.createUserWithEmailAndPassword(email, password)
                        .addOnCompleteListener(SignupActivity.this, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(Task<AuthResult> task) {
                                stopLoadingAnimation();
                                if (!task.isSuccessful()) {
                                        // Only a failure brings the form back, with the
                                        // exception's own message.
                                        Utils.showMessage(SignupActivity.this, task.getException().getMessage());
                                        signInButton.setVisibility(View.VISIBLE);
                                        signUpButton.setVisibility(View.VISIBLE);
                                        emailInput.setVisibility(View.VISIBLE);
                                        passwordInput.setVisibility(View.VISIBLE);
                                        resetPasswordButton.setVisibility(View.VISIBLE);
                                } else {
                                    SignupActivity.this.finish();
                                }
                            }
                        });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestResult(boolean success, Object data, String text, int requestId) {
        // The screen closes once 3 answers have arrived. The error text shows only if that answer
        // has success false. completedCount is never reset.
        completedCount++;
        if (completedCount >= 3) {
            stopLoadingAnimation();
            // success here is the flag of the answer that reached the count; for example answers
            // false, true, true close the screen with no message. Each answer past the third
            // finishes again.
            if (!success) Utils.showMessage(this, "Can't login to system, please try again later");
            finish();
        }
    }

    @Override
    public void onRequestStarted(int requestCode) {
        // Restarts the spin for any request id.
        startLoadingAnimation();
    }

    public void hideKeyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void startLoadingAnimation() {
        // Rotates the logo about its centre as the busy indicator.
        RotateAnimation rotate
                = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        rotate.setInterpolator(new LinearInterpolator());
        // One turn per second, without end.
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(1000);
        logoImage.startAnimation(rotate);
    }

    protected void stopLoadingAnimation() {
        // Clearing the animation stops the spin.
        logoImage.setAnimation(null);
    }
}
