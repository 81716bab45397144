/*
 * Claim tests. Settings written to the database fix the claim price and a one-minute wait. Each
 * test signs in, binds the countdown service, opens MainActivity and answers the sum dialog that
 * the claim button shows. The tests then check toasts, the user's balance and day record, the
 * amount tiers, the ad-network order, and the countdown's progress and notifications. They also
 * cover the balance title and the locked-account path. Main-looper time is advanced with idleFor
 * to end waits.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.lanrero.model.GlobalSetting;
import com.lanrero.model.RefferalInfo;
import com.lanrero.model.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClaimTest extends AppTestBase {

    /** Price 100 * 10000 / market 200 gives 5000 a claim, 2500 from the second claim of a day. */
    static GlobalSetting remoteSettings() {
        GlobalSetting settings = new GlobalSetting();
        settings.refBasePrice = 100;
        settings.MaketPrice = 200;
        // One minute between claims, so a one-minute idle shows the button again; a daily limit of
        // 1 puts the second claim in the next tier.
        settings.TimerInternal = 1;
        settings.TotalAdsPerDay = 1;
        writeRemote("Settings", settings);
        return settings;
    }

    /** Answers the sum dialog that the claim button opens; right or wrong as asked. */
    private static void answerSum(MainActivity main, boolean right) {
        main.btnClain.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Operands are read from word positions 0 and 2, and the operator is assumed to be
        // addition.
        String[] question = ((TextView) dialog.findViewById(R.id.txtQuestion)).getText().toString().split(" ");
        int sum = Integer.parseInt(question[0]) + Integer.parseInt(question[2]);
        ((EditText) dialog.findViewById(R.id.txtUserAnswer)).setText(Integer.toString(right ? sum : sum + 1));
        dialog.findViewById(R.id.btnUserPressAns).performClick();
        idle();
    }

    /** J8: two claims, with the fallback ad, the reloads, the saved user and day, and the next tier. */
    @Test
    public void claimsAddTheirAmounts() {
        remoteSettings();
        MainActivity main = mainOf("pat@mail.com");
        FirebaseRepository session = repository();
        assertEquals(View.VISIBLE, main.btnClain.getVisibility());

        answerSum(main, true);

        assertEquals("You get 5000 Satoshi", ShadowToast.getTextOfLatestToast());
        assertEquals(5000L, ((Map<?, ?>) readRemote("users/pat")).get("Balance"));
        // The button hides for the countdown right after a claim.
        assertEquals(View.GONE, main.btnClain.getVisibility());
        // Each claim moves the current ad network on; the second claim moves it to FaceBook.
        assertEquals(Utils.AdNetwork.Appdeal, session.userInfo.currAds);

        // One minute of looper time ends the wait and shows the button again.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(View.VISIBLE, main.btnClain.getVisibility());
        answerSum(main, true);

        Map<?, ?> user = (Map<?, ?>) readRemote("users/pat");
        // 5000 + 2500 = 7500, the second claim being in the halved tier.
        assertEquals(7500L, user.get("Balance"));
        assertEquals(7500L, user.get("TotalBalance"));
        assertEquals("FaceBook", user.get("currAds"));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Map<?, ?> day = (Map<?, ?>) readRemote("DayInfo/pat/" + today);
        assertEquals(2L, day.get("TotalClick"));
        assertEquals(7500L, day.get("ClaimAmount"));
        assertEquals(2, ((String) day.get("ClaimTime")).split("\\|").length);
    }

    /** J8: a tap while the countdown runs tells the minutes left and hides the button; a wrong sum adds nothing. */
    @Test
    public void refusedClaims() {
        GlobalSetting settings = remoteSettings();
        settings.TimerInternal = 3;
        writeRemote("Settings", settings);
        UserInfo saved = new UserInfo("quin", 0, "OK");
        // A claim one minute ago with a three-minute interval leaves the wait unfinished.
        saved.lastClaimTime = System.currentTimeMillis() - 60 * 1000;
        writeRemote("users/quin", saved);
        MainActivity main = mainOf("quin@mail.com");

        assertEquals(View.VISIBLE, main.btnClain.getVisibility());
        main.btnClain.performClick();
        assertEquals("You can clain after 1 minute", lastMessage());
        assertEquals(View.GONE, main.btnClain.getVisibility());
        assertEquals(View.VISIBLE, main.CirPro.getVisibility());

        // Two more minutes end the wait so the sum dialog can be reached.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(2));
        answerSum(main, false);
        assertEquals("Fail, please try again", ShadowToast.getTextOfLatestToast());
        assertEquals(0L, ((Map<?, ?>) readRemote("users/quin")).get("Balance"));
    }

    /** The tiers by today's clicks, each at least 1. */
    @Test
    public void claimAmountTiers() {
        GlobalSetting settings = remoteSettings();
        settings.TotalAdsPerDay = 5;
        settings.TotalAdsPerDayL2 = 15;
        settings.TotalAdsPerDayL4 = 24;
        FirebaseRepository session = signedIn("ray@mail.com");
        session.globalSetting = settings;
        bindableTimerService();
        MainActivity main = startMain().get();

        // Reaching 5, 15 and 24 clicks steps the amount down from 5000 to 2500, 1250 and 500.
        int[][] clicksAndAmounts = {{4, 5000}, {5, 2500}, {15, 1250}, {24, 500}};
        for (int[] clicksAndAmount : clicksAndAmounts) {
            session.dayInfo.TotalClick = clicksAndAmount[0];
            assertEquals(clicksAndAmount[1], main.computeClaimAmount());
        }
        // A very small base price checks the floor of 1.
        settings.refBasePrice = 0.5;
        session.dayInfo.TotalClick = 0;
        assertEquals(1, main.computeClaimAmount());
    }

    /** The ad networks take turns in auto mode; a fixed AdsType resets to AdMob. */
    @Test
    public void adNetworkRotation() {
        remoteSettings();
        MainActivity main = mainOf("sam@mail.com");
        FirebaseRepository session = repository();

        // Starting from Applovin, five calls walk the whole cycle back to it.
        session.userInfo.currAds = Utils.AdNetwork.Applovin;
        Utils.AdNetwork[] order = {Utils.AdNetwork.Chartboost, Utils.AdNetwork.Admob, Utils.AdNetwork.Appdeal,
                Utils.AdNetwork.FaceBook, Utils.AdNetwork.Applovin};
        for (Utils.AdNetwork next : order) {
            main.nextAdsType();
            assertEquals(next, session.userInfo.currAds);
        }
        // A nonzero AdsType stops the rotation.
        session.globalSetting.AdsType = 2;
        main.nextAdsType();
        assertEquals(Utils.AdNetwork.Admob, session.userInfo.currAds);
    }

    /** J9: the countdown moves the circle, notifies when the screen is away, and comes back after a destroy. */
    @Test
    public void countdownRunsOutAndNotifies() {
        remoteSettings();
        UserInfo saved = new UserInfo("tom", 0, "OK");
        // A claim made just now starts the countdown as soon as MainActivity binds.
        saved.lastClaimTime = System.currentTimeMillis();
        writeRemote("users/tom", saved);
        signedIn("tom@mail.com");
        TimerService service = bindableTimerService();
        ActivityController<MainActivity> controller = startMain();
        assertEquals(TimerService.TimerState.RUNNING, service.getState());

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        // After 30 of 60 seconds, the circle shows the time left and progress as the service
        // reports them.
        assertEquals("00:29, ", controller.get().CirPro.getPrefixText());
        assertEquals(51, controller.get().CirPro.getProgress());

        // Pausing and stopping moves the service to the foreground with a notification; the rest
        // of the minute then posts the ready notification, not the other id.
        controller.pause().stop();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        assertNotNull(notifications.getNotification(123456));
        assertNull(notifications.getNotification(1234567));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", broadcasts.get(broadcasts.size() - 2).getAction());

        // Cleared so the only started service afterwards is the one that onDestroy restarts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        service.onDestroy();
        idle();
        assertEquals(TimerService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    /** J10: the title shows balance plus referral earnings; a locked account is told so and closes. */
    @Test
    public void titleAndLockedAccount() {
        remoteSettings();
        writeRemote("users/uma", new UserInfo("uma", 100, "OK"));
        RefferalInfo downline = new RefferalInfo();
        downline.Earning = 20;
        writeRemote("RefferalInfo/uma/vic", downline);
        signedIn("uma@mail.com");
        bindableTimerService();
        // A balance of 100 plus the downline's earning of 20 gives 120.
        assertEquals("Your balance: 120 Satoshi", startMain().get().getTitle().toString());

        // Signed out first so the next sign-up becomes the current user.
        FirebaseAuth.getInstance().signOut();
        writeRemote("users/wes", new UserInfo("wes", 100, "Locked"));
        signedIn("wes@mail.com");
        MainActivity locked = startMain().get();
        assertEquals("Your account is lock, please contact admin", lastMessage());
        // The dialog's button finishes the activity for a locked account.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog).performClick();
        assertTrue(locked.isFinishing());
    }
}
