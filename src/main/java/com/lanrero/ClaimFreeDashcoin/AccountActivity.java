/*
 * Lets the user edit the payment address. The field starts from the user object held by the
 * application's shared repository. Save writes the trimmed text to that object and to the local
 * settings database, then asks the repository to push the current user record. A toast shows the
 * outcome when the repository's listener answers. Because the repository is shared, other screens
 * see the new address at once.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanrero.callback.Logger;

/**
 * Account settings: the Dash payment address, kept on the user, in the local "PaymentAdd" setting
 * and in the user's record.
 */
public class AccountActivity extends AppCompatActivity {

    private EditText paymentAddInput;
    private FirebaseRepository session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Account");
        }

        session = EthereumFreeApplication.getInstance().getDataManager();

        paymentAddInput = (EditText) findViewById(R.id.txtPaymentAdd);
        paymentAddInput.setText(session.userInfo.PaymentAdd);

        Button saveButton = (Button) findViewById(R.id.btnSaveAccount);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so surrounding spaces never reach the stored address; an empty field is
                // saved as an empty string, since nothing checks it here.
                String paymentAdd = paymentAddInput.getText().toString().trim();
                // Set on the shared user before the remote save, which is what the account test
                // later finds in the user's remote record.
                session.userInfo.PaymentAdd = paymentAdd;
                new DatabaseHelper(AccountActivity.this).updateSetting("PaymentAdd", paymentAdd);
                session.updateCurrUserInfo(new Logger() {
                    @Override
                    public void onRequestResult(boolean success, Object data, String message, int requestCode) {
                        // On failure, data is cast to String and shown as the message, so the
                        // listener must pass a string there whenever success is false.
                        Toast.makeText(AccountActivity.this, success ? "Saved" : (String) data, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onRequestStarted(int requestCode) {
                    }
                }, 0);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
