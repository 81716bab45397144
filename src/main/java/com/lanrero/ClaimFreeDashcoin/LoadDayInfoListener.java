/*
 * Firebase value listener that deserializes the snapshot into a DayInfo, stores it in the shared
 * repository's dayInfo and reports it through the callback tagged with requestId.
 */
package com.lanrero.ClaimFreeDashcoin;

import com.lanrero.callback.Logger;
import com.lanrero.model.DayInfo;

/**
 * Listen day info changed in database
 */
public class LoadDayInfoListener implements com.google.firebase.database.ValueEventListener {

    public int requestId = 0;

    public Logger callback = null;

    private FirebaseRepository store = null;

    public LoadDayInfoListener(Logger callback,int requestId,FirebaseRepository store){
        this.requestId = requestId;

        this.callback = callback;

        this.store = store;
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        store.dayInfo = dataSnapshot.getValue(DayInfo.class);

        if (store.dayInfo != null)
            Utils.logFormatted("Load day info: %s",store.dayInfo.toString());
        else {

            // A missing node is replaced by a fresh DayInfo, so a successful callback never
            // carries null.
            store.dayInfo = new DayInfo();

            Utils.logInfo("Load day info: day info is NULL");
        }

        if (callback != null) callback.onRequestResult(true,store.dayInfo,"",requestId);
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
        // Cancellation reports failure with null data and leaves the repository's dayInfo
        // unchanged.
        if (callback != null) callback.onRequestResult(false,null,"",requestId);

        Utils.logFormatted("LoadRefEarn: ",databaseError.getDetails());
    }
}
