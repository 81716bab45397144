/*
 * Stand-in for the Firebase Realtime Database reference (see FirebaseDatabase here): child paths,
 * push with unique keys in time order, and setValue with its completion listener.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseReference extends Query {

    private static final String KEY_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long lastPushTime;
    private static long pushCounter;

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        // Segments are not checked; Firebase refuses keys holding '.', '#', '$', '[' or ']'.
        childPath.addAll(Arrays.asList(pathString.split("/")));
        return new DatabaseReference(database, childPath);
    }

    public DatabaseReference push() {
        return child(nextPushKey());
    }

    public void setValue(Object value) {
        database.write(path, value);
    }

    public void setValue(Object value, final CompletionListener listener) {
        setValue(value);
        database.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(null, DatabaseReference.this);
            }
        });
    }

    /** Eight characters of time and twelve of a counter, so later keys sort after earlier ones. */
    private static synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        if (now > lastPushTime) {
            lastPushTime = now;
            // The counter restarts at zero; Firebase starts from random characters, so keys from
            // different clients don't clash.
            pushCounter = 0;
        } else {
            pushCounter++;
        }
        return encode(lastPushTime, 8) + encode(pushCounter, 12);
    }

    private static String encode(long value, int length) {
        char[] chars = new char[length];
        for (int i = length - 1; i >= 0; i--) {
            chars[i] = KEY_CHARS.charAt((int) (value % 64));
            value /= 64;
        }
        return new String(chars);
    }
}
