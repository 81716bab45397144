/*
 * Full-screen welcome screen whose OK button reads the first Google account on the device and asks
 * the user to type an ID when none is found. fetchAccountName returns an empty string when the
 * accounts permission is not granted, when there is no Google account, or when the lookup throws.
 * That empty string is what leads to the ID dialog. The back key closes the screen with a
 * cancelled result.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.LinkedList;
import java.util.List;

public class WellcomeActivity extends AppCompatActivity {

    @Bind(R.id.btnOK)
    Button btnOK;

    String accountName = "";

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so these come before
        // super.onCreate and setContentView.
        this.requestWindowFeature (Window.FEATURE_NO_TITLE);
        this.getWindow ().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate (savedInstanceState);

        setContentView (R.layout.activity_wellcome);

        ButterKnife.bind (this);

        btnOK.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                accountName = fetchAccountName ();
                Utils.logFormatted ("Google account: %s", accountName);

                // A non-empty name needs no dialog, and nothing else happens on that path here.
                if (accountName.length () <= 0) {

                    showUserIdDialog ();
                }
            }
        });
    }

    /**
     * Shows a dialog that cannot be cancelled, prefilled with fetchAccountName. OK stores the
     * typed text in accountName, and Cancel or an empty name closes the activity.
     */
    protected void showUserIdDialog () {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Enter user ID");

        final EditText input = new EditText(this);

        input.setInputType(InputType.TYPE_CLASS_TEXT);
        // Prefills with the same lookup, which came back empty just before when the dialog is
        // reached from the OK button.
        input.setText (fetchAccountName ());

        builder.setView(input);

        builder.setCancelable (false);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick (DialogInterface dialog, int which) {

                accountName = input.getText().toString();
                // Empty input closes the dialog and, with no account name, the screen.
                if (accountName.length () <=0) {

                    dialog.cancel ();
                    finish ();
                    setResult (RESULT_CANCELED);
                }
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick (DialogInterface dialog, int which) {

                dialog.dismiss ();
                finish ();
            }
        });

        builder.show();
    }

    protected String fetchAccountName () {

        String accountName = "";
        try {

            AccountManager mAccountManager = AccountManager.get (getApplicationContext ());

            // Without GET_ACCOUNTS granted, the lookup is skipped and an empty name returned; no
            // permission request is made here.
            int permissionCheck = ActivityCompat.checkSelfPermission (this, Manifest.permission.GET_ACCOUNTS);
            if (PackageManager.PERMISSION_GRANTED != permissionCheck) {
                // We do not have this permission.

                return accountName;
            }

            Account[] accounts = mAccountManager.getAccountsByType ("com.google");

            List<String> possibleEmails = new LinkedList<String> ();

            for (Account account: accounts) {

                possibleEmails.add (account.name);
            }

            if (possibleEmails.size () > 0) {

                // Only accounts of the com.google type are listed, and the first in the returned
                // order is used.
                accountName = possibleEmails.get (0);
            }
        }
        catch (Exception exception) {

            // Any failure is logged and leaves the name empty, which the OK button treats the same
            // as having no account.
            Utils.logException (exception);
        }

        return  accountName;
    }

    @Override
    public void onBackPressed () {
        // Back reports RESULT_CANCELED and closes the screen, in place of the default back
        // handling.
        setResult (RESULT_CANCELED);
        finish ();
    }
}
