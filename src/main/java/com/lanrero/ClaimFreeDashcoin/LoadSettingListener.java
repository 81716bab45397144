/*
 * Firebase value listener that deserializes the remote app settings into the shared repository's
 * globalSetting and passes them to the callback with requestId.
 */
package com.lanrero.ClaimFreeDashcoin;

import com.lanrero.callback.Logger;
import com.lanrero.model.GlobalSetting;

/**
 * load app remote setting from database
 */

public class LoadSettingListener implements com.google.firebase.database.ValueEventListener {

    public int requestId = 0;

    public Logger callback = null;

    private FirebaseRepository store = null;

    public LoadSettingListener(Logger callback,int requestId,FirebaseRepository store){
        this.requestId = requestId;

        this.callback = callback;

        this.store = store;
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        store.globalSetting = dataSnapshot.getValue(GlobalSetting.class);

        if (store.globalSetting != null)
            Utils.logFormatted("Load remote setting: %s",store.globalSetting.toString());
        else Utils.logInfo("LoadAppSetting: setting is NULL");

        // Unlike the day info listener, a missing node leaves globalSetting null and still reports
        // success, so callers must handle null data arriving with a true flag.
        if (callback != null) callback.onRequestResult(true,store.globalSetting,"",requestId);
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError databaseError)
    {
        // Cancellation reports failure and keeps the previous globalSetting.
        if (callback != null) callback.onRequestResult(false,null,"",requestId);

        Utils.logFormatted("LoadRefEarn: ",databaseError.getDetails());
    }
}
