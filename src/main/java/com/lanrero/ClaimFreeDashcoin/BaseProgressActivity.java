/*
 * Base activity that owns an optional progress dialog and closes it whenever the activity stops,
 * so a dialog a subclass shows does not outlive its window.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

public class BaseProgressActivity extends AppCompatActivity {

    public ProgressDialog progressDialog;

    public void dismissProgress () {

        if (null != progressDialog) {

            if (progressDialog.isShowing ()) {

                progressDialog.dismiss ();
            }
        }
    }

    @Override
    public void onStop () {

        super.onStop ();

        dismissProgress ();
    }
}
