/*
 * Firebase value listener that rebuilds the repository's referral list from the snapshot's
 * children, one RefferalInfo per child in the order getChildren yields them, and hands the list to
 * the callback with requestId. Parse errors and cancellation both report failure with null data.
 */
package com.lanrero.ClaimFreeDashcoin;

import com.lanrero.callback.Logger;
import com.lanrero.model.RefferalInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Listen user's referrals changed in database
 */
public class LoadReferralListener implements com.google.firebase.database.ValueEventListener {

    private int requestId = 0;

    private Logger callback = null;

    private FirebaseRepository store = null;

    public LoadReferralListener(int requestId,Logger callback,FirebaseRepository store){
        this.requestId = requestId;

        this.callback = callback;

        this.store = store;
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        try{
            // The list is replaced before parsing, so a failure midway leaves the repository
            // holding only the entries parsed before the bad child; an empty snapshot leaves it
            // empty but still reports success.
            store.refferalList = new ArrayList();
            for (com.google.firebase.database.DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                // Each child must hold an object node; any other value fails the cast and goes to
                // the catch. A missing DownLineName or RegDate simply stays null.
                HashMap<String,Object> hashMap = (HashMap<String,Object>) postSnapshot.getValue();

                RefferalInfo info = new RefferalInfo();

                info.DownLineName = (String) hashMap.get("DownLineName");
                // Earning and Balance go through toString and then parseInt, so numbers and
                // numeric strings both work. A missing or non-integer field throws and is logged,
                // and the callback then reports failure with null data.
                info.Earning = Integer.parseInt(hashMap.get("Earning").toString());
                info.Balance = Integer.parseInt(hashMap.get("Balance").toString());
                info.RegDate = (String) hashMap.get("RegDate");

                store.refferalList.add(info);

                Utils.logFormatted("LoadRefEarn: %s",info.toString());
            }

            if (callback != null) callback.onRequestResult(true,store.refferalList,"",requestId);
        }catch (Exception err){
            Utils.logException(err);
            if (callback != null) callback.onRequestResult(false,null,"",requestId);
        }
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
        // On cancellation the repository's list is left as it was.
        if (callback != null) callback.onRequestResult(false,null,"",requestId);

        Utils.logFormatted("LoadRefEarn: ",databaseError.getDetails());
    }
}
