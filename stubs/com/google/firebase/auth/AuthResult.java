/*
 * Stand-in for the Firebase Authentication sign-in result (see FirebaseAuth here).
 */
package com.google.firebase.auth;

public class AuthResult {
}
