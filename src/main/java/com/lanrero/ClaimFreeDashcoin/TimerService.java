/*
 * Runs a countdown to the next claim and lets bound clients read its progress. startCountdown sets
 * the length and starts a CountDownTimer; each one-second tick sends the countdown broadcast and
 * records the time left and the RUNNING state. The finish marks TIMEOUT, posts the claim
 * notification and badge when in foreground mode, and broadcasts once more. Clients get the
 * instance through LocalBinder and call getState and getRemainingMillis, and destroying the
 * service cancels the timer and sends a restart broadcast.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

public class TimerService extends Service {
    /**
     * Returned from onBind so clients in the same process can call the service directly.
     */
    public class LocalBinder extends Binder {
        TimerService getService() {
            return TimerService.this;
        }
    }

    /**
     * State is IDLE until the first tick, RUNNING from each tick on, and TIMEOUT after the finish
     * or markTimeout.
     */
    public enum TimerState {IDLE, RUNNING, TIMEOUT};
    public enum ForegroundMode {Background, Foreground};

    /**
     * Carries no extras; listeners read the time left through the bound service.
     */
    private Intent countdownIntent = new Intent("com.lanrero.ClaimFreeDashcoin.countdown_br");
    private CountDownTimer countDownTimer = null;

    /**
     * 30 minutes, 1,800,000 ms, until startCountdown sets its own length.
     */
    private int durationMillis = 30*60*1000;
    /**
     * Stays 0 until the first tick and keeps the last tick's value after the finish instead of
     * dropping to 0.
     */
    private long remainingMillis = 0;
    private IBinder binder = new TimerService.LocalBinder();

    private TimerState state = TimerState.IDLE;
    private ForegroundMode mode = ForegroundMode.Background;


    private String badgePackage = null;
    private String badgeClass = null;

    public TimerService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.logInfo("TimerService: onCreate...");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setBadgeTarget(String packageName, String className) {
        this.badgePackage = packageName;
        this.badgeClass = className;
    }

    /**
     * Promotes the service with notification id 1234567, whose tap opens GoogleSignInActivity; the
     * Foreground mode set here is what lets showClaimNotification post anything.
     */
    public void showForegroundNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Claim Free Dash")
                .setContentText("Click me to earn Dash");

        Intent intent = new Intent(this, GoogleSignInActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        startForeground(1234567, builder.build());
        mode = ForegroundMode.Foreground;
    }

    public void hideForegroundNotification() {
        // Back to Background mode, so a finishing countdown no longer posts a claim notification.
        mode = ForegroundMode.Background;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1234567);
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Utils.logFormatted("TimerService: onStartCommand: %s", state.toString());
        // START_STICKY has the system recreate the service after it is killed, possibly with a
        // null intent, which is not read here.
        return START_STICKY;
    }


    protected void sendBadgeUpdate() {
        // Returns early while badgeClass is null, so no badge is sent until setBadgeTarget has set
        // it.
        if (badgeClass == null || badgeClass == null) return;

        // Ask the launcher to show a badge on the app icon
        Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        badgeIntent.putExtra("badge_count", 1);
        badgeIntent.putExtra("badge_count_package_name", badgePackage);
        badgeIntent.putExtra("badge_count_class_name", badgeClass);
        sendBroadcast(badgeIntent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // All clients have unbound with unbindService()
        return true;
    }
    @Override
    public void onRebind(Intent intent) {
        // A client is binding to the service with bindService(),
        // after onUnbind() has already been called
    }


    public boolean startCountdown(int minutes, int paddingMillis) {
        // A call while RUNNING changes nothing; from IDLE or TIMEOUT a new timer starts. Both
        // branches return true.
        if (state == TimerState.RUNNING) {
            Utils.logInfo("StartCntDow: Countdown timer already running -> ignore");
        }
        else {
            // For example 30 minutes with 5000 ms padding gives 1,800,000 - 5000 = 1,795,000 ms.
            // The product is int arithmetic, so minutes above 35791 wrap around.
            durationMillis = minutes*60*1000 - paddingMillis;
            remainingMillis = 0;
            startTimer();
        }
        return true;
    }

    public TimerState getState() {
        return state;
    }

    public void markTimeout() {
        // Only changes the state; a running timer keeps ticking, and its next tick sets RUNNING
        // again.
        state = TimerState.TIMEOUT;
    }

    public long getRemainingMillis() {
        return remainingMillis;
    }

    private void showClaimNotification() {
        try {
            // Nothing is posted in Background mode. Otherwise the foreground notification 1234567
            // is removed and a separate claim notification 123456 is posted, followed by the
            // badge.
            if (mode != ForegroundMode.Background) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle("Claim Free Dash")
                        .setContentText(String.format("Claim Dash now"));

                Intent intent = new Intent(this, GoogleSignInActivity.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                builder.setContentIntent(pendingIntent);
                builder.setAutoCancel(true);
                Notification notification = builder.build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;

                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancel(1234567);
                nm.notify(123456, builder.build());

                sendBadgeUpdate();
            }
        } catch (Exception ex) {
            Utils.logException(ex);
        }
    }

    private void startTimer() {
        // Ticks every 1000 ms over durationMillis, and each tick passes the time left.
        countDownTimer = new CountDownTimer(durationMillis, 1000) {
            @Override
            public void onTick(long l) {
                sendBroadcast(countdownIntent);
                remainingMillis = l;
                state = TimerState.RUNNING;
            }

            @Override
            public void onFinish() {
                // The state is set before the broadcast so receivers that query the service see
                // TIMEOUT.
                state = TimerState.TIMEOUT;
                countDownTimer.cancel();
                showClaimNotification();
                sendBroadcast(countdownIntent);

                Utils.logInfo("Timer finish");
            }
        };

        countDownTimer.start();
    }

    protected void cancelTimer() {
        // Null until startTimer first runs.
        if(countDownTimer!=null)
            countDownTimer.cancel();
    }
    @Override
    public void onDestroy() {
        Utils.logInfo("Timer service destroy...");
        // The restart broadcast goes out before the timer is cancelled; RestartServiceReceiver
        // starts this service again on any broadcast it receives.
        Intent broadcastIntent = new Intent("com.lanrero.ClaimFreeDashcoin.RestartService");
        sendBroadcast(broadcastIntent);
        cancelTimer();

        super.onDestroy();
    }
}
