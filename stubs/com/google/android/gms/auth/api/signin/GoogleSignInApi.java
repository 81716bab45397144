/*
 * Stand-in for Google Sign-In (Play services, a sign-in service that cannot be had here). The
 * sign-in Intent goes to the account picker; the Intent handed back to onActivityResult carries
 * the chosen account's e-mail under EXTRA_EMAIL, and none when sign-in was cancelled.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_EMAIL = "email";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        if (email == null) {
            return new GoogleSignInResult(null, new Status(CommonStatusCodes.CANCELED, "Sign-in cancelled"));
        }
        return new GoogleSignInResult(new GoogleSignInAccount(email), Status.RESULT_SUCCESS);
    }

    /**
     * Succeeds without changing anything, as does revokeAccess; Play services signs the account
     * out or revokes its access.
     */
    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }
}
