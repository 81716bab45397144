/*
 * Stand-in for a Google account from Google Sign-In (see GoogleSignInApi here). Its id and id token
 * are its e-mail, which the Firebase Authentication stand-in reads back.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getId() {
        return email;
    }

    /**
     * Gives the e-mail; Google Sign-In gives an OpenID token here.
     */
    public String getIdToken() {
        return email;
    }
}
