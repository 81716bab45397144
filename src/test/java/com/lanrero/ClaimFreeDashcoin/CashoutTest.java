/*
 * Withdraw tests and tests of nearby screens and helpers. A helper seeds settings, a user and
 * today's day record in the database. The tests go from MainActivity to CashoutActivity and check
 * the withdraw request, the user's reset balance and the upline's referral earning. They also
 * check the order of the cash-out checks, the account and about screens, the claim-summary
 * helpers, and the background address, server-time and web-price tasks with their fallbacks.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.lanrero.callback.Logger;
import com.lanrero.model.DayInfo;
import com.lanrero.model.GlobalSetting;
import com.lanrero.model.UserInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CashoutTest extends AppTestBase {

    /**
     * Computed once when the class loads, so a run that crosses midnight compares against the
     * earlier day.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /** A user with a balance and an upline, two claims today, and a minimum of 15000 with fee 100. */
    private static void remoteUser(String name, int balance, String paymentAdd) {
        GlobalSetting settings = new GlobalSetting();
        settings.MinimumPay = 15000;
        settings.fee = 100;
        writeRemote("Settings", settings);
        UserInfo user = new UserInfo(name, balance, "OK");
        user.PaymentAdd = paymentAdd;
        user.Upline = "alice";
        user.ReferalEarn = 0;
        writeRemote("users/" + name, user);
        DayInfo day = new DayInfo();
        day.TotalClick = 2;
        // Two pipe-separated entries, counted as two claims in the request's summary.
        day.ClaimTime = "8:0:5000|8:30:2500";
        day.Balance = balance;
        day.ClaimAmount = 7500;
        writeRemote("DayInfo/" + name + "/" + TODAY, day);
    }

    /** A listener that writes each answer into answers as "success:data:requestCode". */
    private static Logger recorder(final List<String> answers) {
        return new Logger() {
            @Override
            public void onRequestStarted(int requestCode) {
            }

            @Override
            public void onRequestResult(boolean success, Object data, String message, int requestCode) {
                answers.add(success + ":" + data + ":" + requestCode);
            }
        };
    }

    private static CashoutActivity cashout() {
        // Idles after opening so remote values can load, taps once, then idles again so the write
        // and result dialog complete.
        CashoutActivity cashout = Robolectric.buildActivity(CashoutActivity.class).setup().get();
        idle();
        cashout.btnCashout.performClick();
        idle();
        return cashout;
    }

    /** J11: one withdraw request with its facts, the balance to 0, 5% to the upline; a second is refused. */
    @Test
    public void cashoutSendsOneRequest() {
        // A balance of 20000 with an address set passes both the address and minimum checks.
        remoteUser("ann", 20000, "XdashAddress");
        MainActivity main = mainOf("ann@mail.com");
        main.btnWithDraw.performClick();
        assertEquals(Collections.singletonList(CashoutActivity.class.getName()), started(main));

        CashoutActivity cashout = cashout();

        Map<?, ?> withDraws = (Map<?, ?>) readRemote("withDraws");
        assertEquals(1, withDraws.size());
        Map<?, ?> request = (Map<?, ?>) withDraws.values().iterator().next();
        // Request fields are stored as strings, unlike the user's numeric fields, which read back
        // as Long.
        assertEquals("20000", request.get("ReqAmount"));
        assertEquals("Wait", request.get("ReqStatus"));
        assertEquals("XdashAddress", request.get("PaymentAdd"));
        assertEquals("1.0", request.get("AppVersion"));
        // Contains the seeded click count 2, the 30-minute gap between 8:0 and 8:30, the balance
        // 20000 and the claim amount 7500.
        assertEquals("[1, 7500, 20000, 2]:2,2,30,20000,7500|", request.get("ClaimMonth"));
        assertTrue(((String) request.get("DeviceStatus")).startsWith("Device "));
        // Either label is accepted because EmulatorDetector reads the host's build properties.
        assertTrue(request.get("DeviceName").equals("Emulator") || request.get("DeviceName").equals("Real device"));
        Map<?, ?> user = (Map<?, ?>) readRemote("users/ann");
        assertEquals(0L, user.get("Balance"));
        assertEquals(1L, user.get("WidthDrawCnt"));
        assertEquals(TODAY, user.get("LastWidthDrawDate"));
        // 5% of the 20000 withdrawn is 1000, stored under the upline's record for this user.
        assertEquals(1000L, ((Map<?, ?>) readRemote("RefferalInfo/alice/ann")).get("Earning"));
        assertTrue(lastMessage().startsWith("Request widthdraw successful."));
        assertEquals("0 Satoshi", cashout.txtYourBalance.getText().toString());

        // The balance is now 0, so the second tap is refused with 15000 still needed and no new
        // request is written.
        cashout.btnCashout.performClick();
        idle();
        assertEquals("You need collect 15000 Satoshi to cashout", lastMessage());
        assertEquals(1, ((Map<?, ?>) readRemote("withDraws")).size());
    }

    /** J11: a tap before the values could load loads them again; the address is checked before the balance; a failed withdraw says so. */
    @Test
    public void cashoutChecksInOrder() {
        // Only the sign-in exists when the screen opens, so the first tap finds nothing loaded.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ben@mail.com", "secret123");
        CashoutActivity cashout = cashout();
        remoteUser("ben", 3200, "");

        // Written after the first tap, so this tap triggers the load, idle() lets it land, and the
        // next tap meets balance 3200 and an empty address.
        cashout.btnCashout.performClick();
        idle();
        cashout.btnCashout.performClick();

        assertEquals("3200 Satoshi", cashout.txtYourBalance.getText().toString());
        assertEquals("15000 Satoshi", cashout.txtMinimum.getText().toString());
        assertEquals("100 Satoshi", cashout.txtFee.getText().toString());
        assertEquals("You need enter your valid Dash address", lastMessage());
        repository().userInfo.PaymentAdd = "XdashAddress";
        cashout.btnCashout.performClick();
        // 15000 − 3200 = 11800: the shortfall is minimum minus balance, with no fee added.
        assertEquals("You need collect 11800 Satoshi to cashout", lastMessage());
        assertEquals(null, readRemote("withDraws"));

        // Clearing the settings makes requestWithDraw fail; the dialog then shows no success text
        // and nothing is written.
        repository().globalSetting = null;
        repository().requestWithDraw(cashout, 0, cashout, "None");
        idle();
        assertTrue(!lastMessage().startsWith("Request widthdraw successful."));
        assertEquals(null, readRemote("withDraws"));
    }

    /** J12: the address typed in is kept on the user, locally and remotely, and a cashout accepts it. */
    @Test
    public void accountKeepsThePaymentAddress() {
        remoteUser("cyd", 20000, "");
        MainActivity main = mainOf("cyd@mail.com");
        main.btnSetting.performClick();
        assertEquals(Collections.singletonList(AccountActivity.class.getName()), started(main));
        // Built directly, since started() only records the intent; it reads its address from the
        // shared repository.
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();

        ((EditText) account.findViewById(R.id.txtPaymentAdd)).setText("XcydAddress");
        account.findViewById(R.id.btnSaveAccount).performClick();
        idle();

        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // Checked in every place the save reaches: local settings, the remote user and a new
        // withdraw request.
        assertEquals("XcydAddress", new DatabaseHelper(account).getSetting("PaymentAdd", ""));
        assertEquals("XcydAddress", ((Map<?, ?>) readRemote("users/cyd")).get("PaymentAdd"));
        cashout();
        assertEquals("XcydAddress", ((Map<?, ?>) ((Map<?, ?>) readRemote("withDraws")).values().iterator().next()).get("PaymentAdd"));
    }

    /** J13: the about screen, from the comment button, shows the app and its version. */
    @Test
    public void aboutShowsTheVersion() {
        remoteUser("dee", 0, "");
        MainActivity main = mainOf("dee@mail.com");
        main.btnComment.performClick();
        assertEquals(Collections.singletonList(AboutActivity.class.getName()), started(main));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        assertEquals("Claim Free Dash, version 1.0", ((TextView) about.findViewById(R.id.txtAbout)).getText().toString());
    }

    /** The claim-history summary: claims a day, their mean gap in minutes, and the day since a date. */
    @Test
    public void summaryRules() {
        CashoutActivity cashout = Robolectric.buildActivity(CashoutActivity.class).get();
        DayInfo day = new DayInfo();
        day.ClaimTime = "08:00|08:30|09:15";
        assertEquals(3, cashout.claimCount(day));
        // Gaps of 30 and 45 minutes average 37.5, truncated to 37.
        assertEquals(37, cashout.averageClaimInterval(day));
        day.ClaimTime = "08:00";
        // A single claim has no gap and a null ClaimTime has no count; both give -1.
        assertEquals(-1, cashout.averageClaimInterval(day));
        day.ClaimTime = null;
        assertEquals(-1, cashout.claimCount(day));

        Calendar threeDaysAgo = Calendar.getInstance();
        threeDaysAgo.add(Calendar.DAY_OF_MONTH, -3);
        assertEquals("3", FirebaseRepository.daysSince(new SimpleDateFormat("yyyy-MM-dd").format(threeDaysAgo.getTime())));
        assertEquals("Error", FirebaseRepository.daysSince("never"));
    }

    /** J19: the external address is recorded, and the server time is written and read back. */
    @Test
    public void backgroundFacts() throws Exception {
        remoteUser("eli", 0, "");
        // A local server on a free port stands in as the HTTP proxy; a plain-HTTP request for
        // /text gets its fixed body.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        proxy.createContext("/text", exchange -> {
            byte[] body = "203.0.113.7".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        proxy.start();
        System.setProperty("http.proxyPort", Integer.toString(proxy.getAddress().getPort()));
        try {
            mainOf("eli@mail.com");
        } finally {
            System.setProperty("http.proxyPort", "9");
            proxy.stop(0);
        }
        FirebaseRepository session = repository();

        // Dots in the address become underscores, since Firebase keys may not contain '.'.
        assertTrue(((Map<?, ?>) readRemote("IPInfo/203_0_113_7/eli")).containsKey("DeviceName"));
        List<String> saved = new ArrayList<>();
        session.updateIpInfo(recorder(saved), 0);
        // Zeroed first, so the equality proves requestServerTime read the written TimeInfo back.
        session.serverTime = 0;
        session.requestServerTime();
        idle();
        assertEquals(Collections.singletonList("true:null:0"), saved);
        assertEquals(readRemote("TimeInfo"), session.serverTime);
    }

    /** J19: each web task hands its fallback to the listener when the network fails. */
    @Test
    public void webTasksFallBack() {
        List<String> answers = new ArrayList<>();
        Logger listener = recorder(answers);

        // Empty arguments make each request fail; the fallbacks are price 0, store price 1.0 and a
        // failed address lookup with empty data.
        new CoinPriceTask(listener, 1).start("");
        new PlayStorePriceTask(listener, 2).start("");
        new IpAddressTask(listener, 3).execute();
        idle();

        assertEquals(java.util.Arrays.asList("true:0:1", "true:1.0:2", "false::3"), answers);
    }
}
