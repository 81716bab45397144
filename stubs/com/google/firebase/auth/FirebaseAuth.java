/*
 * Stand-in for Firebase Authentication (a sign-in service that cannot be had here): accounts by
 * e-mail and password kept in memory, refusing an unknown e-mail, a wrong password or a taken
 * e-mail; Google credentials; the current user, sign out and the reset e-mail, which is only logged.
 */
package com.google.firebase.auth;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    /**
     * Kept in memory only, so accounts vanish with the process; Firebase stores them on its
     * servers.
     */
    private final Map<String, String> passwords = new HashMap<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * No password length or e-mail format check here; Firebase refuses passwords under six
     * characters.
     */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (passwords.containsKey(email)) {
            return Tasks.forException(new Exception("The email address is already in use by another account."));
        }
        passwords.put(email, password);
        currentUser = new FirebaseUser(email);
        return Tasks.forResult(new AuthResult());
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!passwords.containsKey(email)) {
            return Tasks.forException(new Exception("There is no user record corresponding to this identifier."));
        }
        if (!passwords.get(email).equals(password)) {
            return Tasks.forException(new Exception("The password is invalid or the user does not have a password."));
        }
        currentUser = new FirebaseUser(email);
        return Tasks.forResult(new AuthResult());
    }

    /** The Google stand-in's id token is the account's e-mail. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.idToken == null || credential.idToken.isEmpty()) {
            return Tasks.forException(new Exception("The supplied auth credential is malformed or has expired."));
        }
        // Any non-empty token signs in; Firebase verifies it with Google.
        currentUser = new FirebaseUser(credential.idToken);
        return Tasks.forResult(new AuthResult());
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        if (!passwords.containsKey(email)) {
            return Tasks.forException(new Exception("There is no user record corresponding to this identifier."));
        }
        Log.i("FirebaseAuth", "Password reset e-mail to " + email);
        return Tasks.forResult(null);
    }

    public void signOut() {
        currentUser = null;
    }
}
