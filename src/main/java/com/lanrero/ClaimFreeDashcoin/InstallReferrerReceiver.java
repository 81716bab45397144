/*
 * Takes the install referrer broadcast and decodes the referrer extra as URL-safe Base64 into a
 * UTF-8 string. The result is saved in a private preferences file under the package-named key. Any
 * failure is silently ignored.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            String referrerString = intent.getStringExtra("referrer");
            byte[] base64Encode = Base64.decode(referrerString, Base64.URL_SAFE);

            referrerString = new String(base64Encode, "UTF-8");

            SharedPreferences sharedPref = context
                    .getSharedPreferences(
                            "com.lanrero.ClaimFreeDashcoin.referrer", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("com.lanrero.ClaimFreeDashcoin.referrer",referrerString);
            // commit writes synchronously, so the value is stored before onReceive returns.
            editor.commit();

            Utils.logFormatted("Referrer: %s", referrerString);
        } catch (Exception ex) {
        }
    }
}
