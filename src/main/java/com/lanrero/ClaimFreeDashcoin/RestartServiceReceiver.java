/*
 * Starts TimerService again whenever a broadcast reaches this receiver, whatever its action;
 * TimerService sends a restart broadcast from onDestroy.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RestartServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Utils.logInfo( "Service Stops! Oooooooooooooppppssssss!!!!");
        context.startService(new Intent(context, TimerService.class));
    }
}
