/*
 * Stand-in for the Firebase Realtime Database error, under the names the app calls: b() is the
 * message and c() the details. The in-memory database here refuses nothing, so none is made.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;
    private final String details;

    DatabaseError(String message, String details) {
        this.message = message;
        this.details = details;
    }

    public String b() {
        return message;
    }

    public String c() {
        return details;
    }
}
