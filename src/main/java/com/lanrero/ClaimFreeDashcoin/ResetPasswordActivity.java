/*
 * Sends a reset e-mail. On a tap the trimmed address is checked for emptiness and then passed to
 * Firebase Authentication. Firebase answers through an asynchronous task whose listener is tied to
 * this activity. The result, either success or the exception's message, is shown in a message
 * dialog.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Asks Firebase to send a password reset e-mail to the address entered.
 */
public class ResetPasswordActivity extends AppCompatActivity {

    private EditText emailInput;
    private FirebaseAuth auth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        auth = FirebaseAuth.getInstance();
        emailInput = (EditText) findViewById(R.id.email);

        Button resetButton = (Button) findViewById(R.id.btn_reset_password);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = emailInput.getText().toString().trim();

                // An empty field stops here with a prompt and no request; no format check is made
                // here, so any other rejection comes back as the task's exception message.
                if (TextUtils.isEmpty(email)) {
                    Utils.showMessage(ResetPasswordActivity.this, "Enter your registered email address!");
                    return;
                }

                auth.sendPasswordResetEmail(email)
                        .addOnCompleteListener(ResetPasswordActivity.this, new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (task.isSuccessful()) {
                                    Utils.showMessage(ResetPasswordActivity.this, "We have sent you instructions to reset your password!");
                                } else {
                                    Utils.showMessage(ResetPasswordActivity.this, task.getException().getMessage());
                                }
                            }
                        });
            }
        });
    }
}
