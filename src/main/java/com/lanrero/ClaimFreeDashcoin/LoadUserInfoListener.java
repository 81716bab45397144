/*
 * Firebase value listener that deserializes the user's record into the shared repository's
 * userInfo and reports it to the callback with requestId.
 */
package com.lanrero.ClaimFreeDashcoin;

import com.lanrero.callback.Logger;
import com.lanrero.model.UserInfo;

/**
 * Listen user's data changed in firebase database
 */

public class LoadUserInfoListener implements com.google.firebase.database.ValueEventListener {

    private int requestId = 0;

    private Logger callback = null;

    private FirebaseRepository store = null;

    public LoadUserInfoListener(Logger callback,int requestId,FirebaseRepository store){
        this.requestId = requestId;

        this.callback = callback;

        this.store = store;
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        store.userInfo = dataSnapshot.getValue(UserInfo.class);

        if (store.userInfo != null) {
            Utils.logFormatted("Load remote user info: %s",store.userInfo.toString());

            // Upline loading is triggered only when a user record exists, and before the callback
            // is notified.
            store.loadUplineInfo();
        }else {
            Utils.logInfo("LoadUserInfo: UserInfo is NULL -> use init new user");
        }

        // Success is reported even when no record exists, with null data.
        if (callback != null) callback.onRequestResult(true,store.userInfo,"",requestId);
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
        // Cancellation reports failure and keeps the previous userInfo.
        if (callback != null) callback.onRequestResult(false,null,"",requestId);

        Utils.logFormatted("LoadUserInfo: ",databaseError.getDetails());
    }
}
