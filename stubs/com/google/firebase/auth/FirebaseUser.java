/*
 * Stand-in for the Firebase Authentication user (see FirebaseAuth here).
 */
package com.google.firebase.auth;

public class FirebaseUser {

    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    /** The stand-in keeps no profile, so there is no display name. */
    public String getDisplayName() {
        return null;
    }
}
