/*
 * Stand-in for the Firebase Realtime Database error, with its message and details. The in-memory
 * database here refuses nothing, so none is made.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;
    private final String details;

    DatabaseError(String message, String details) {
        this.message = message;
        this.details = details;
    }

    public String getMessage() {
        return message;
    }

    public String getDetails() {
        return details;
    }
}
