/*
 * Keeps the signed-in user's account, today's claim record, the link to their upline and the
 * global settings in memory, and syncs them with a Firebase Realtime Database under the nodes
 * users, DayInfo, RefferalInfo, IPInfo, TimeInfo and withDraws. Most public loaders store the
 * caller's request code in pendingRequests under a fixed key and call onRequestStarted on the
 * Logger. They then attach a one-shot listener that reports back with the code read from that map.
 * The user name is set from the email by initFirebaseUser, or later by ensureLoggedIn, and keys
 * every per-user path. serverTime, once loaded, picks the date key used for daily records, and
 * local settings fill userInfo and globalSetting when nothing has been loaded.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.lanrero.callback.Logger;
import com.lanrero.model.DayInfo;
import com.lanrero.model.GlobalSetting;
import com.lanrero.model.IPInfo;
import com.lanrero.model.RefferalInfo;
import com.lanrero.model.RemoteWithDrawInfo;
import com.lanrero.model.UserInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class FirebaseRepository {

    //Firebase database
    private String userName = "";
    /**
     * Cached account record. It stays null until loadLocalSettings or a remote load fills it, and
     * initNewUser relies on loadLocalSettings creating it when it is still null.
     */
    public UserInfo userInfo = null;
    /**
     * Settings object. requestWithDraw reads its fee, and initNewUser adds its BonusWhenReg to the
     * balance when it is present.
     */
    public GlobalSetting globalSetting = null;
    /**
     * Record for the current date. saveDayInfo expects it to be non-null and writes it under the
     * date taken from serverTime.
     */
    public DayInfo dayInfo = null;
    /**
     * This user's entry under the upline's RefferalInfo node. When it is null,
     * updateRefferalEarning creates and writes a new one; otherwise only its Earning is changed in
     * memory until saveUplineInfo writes it.
     */
    public RefferalInfo refferalInfo = null;

    /**
     * Sent with each withdrawal request. loadExternIp replaces externIp, which also becomes the
     * IPInfo key once its dots are replaced by underscores.
     */
    public String localIp="0.0.0.0";
    public String externIp="0.0.0.0";
    public String appVersion = "1.0";
    /**
     * Carrier name appended to getDeviceInfo. updateNetworkOperator fills it, and it stays a
     * single space if that call fails.
     */
    public String networkOperator=" ";


    //Time
    public long serverTime = 0;

    /**
     * Downline entries that requestWithDraw saves again, with Earning reset to zero, after a
     * successful request. A null or empty list skips that step.
     */
    public ArrayList<RefferalInfo> refferalList = null;

    //Global settings
    public double defaultLimit = 2000;

    /**
     * Maps each operation key to the most recent request code. A new call with the same key
     * replaces the code, so a listener from an older call reports the newer code.
     */
    private HashMap<String, Integer> pendingRequests = new HashMap<String, Integer>();

    /**
     * Does no work. The user name must come from initFirebaseUser or ensureLoggedIn before any
     * per-user call.
     */
    public FirebaseRepository() {

    }

    /**
     * Takes the text before the first '@' and replaces dots with underscores, because Firebase
     * keys cannot contain dots. For example, a.b@host gives a_b. A null email throws inside the
     * try, so the method returns false and userName is not changed.
     */
    public boolean initFirebaseUser(String email) {
        boolean res = true;
        try {
            int idx = email.indexOf("@");
            // idx > 0 rejects an address that starts with '@', which would give an empty name.
            // That input, and input with no '@', uses the whole string with dots replaced.
            if (idx > 0) {
                this.userName = email.substring(0, idx).replace('.', '_');
            }
            else {
                this.userName = email.replace('.', '_');
            }
            Utils.logFormatted("Init firebase for user name: %s", this.userName);
        }
        catch (Exception e) {
            Utils.logException(e);
            res = false;
        }

        return res;
    }

    /**
     * Fills only the objects that are still null, so values loaded from Firebase are never
     * replaced. Each field comes from the local DatabaseHelper, with the default shown. A stored
     * value that is not a number makes parseInt throw. The catch logs it and stops the method, so
     * the object already assigned keeps only the fields set before the failure.
     */
    public void loadLocalSettings(Context context) {
        try {
            DatabaseHelper db = new DatabaseHelper(context);
            if (this.globalSetting == null) {
                this.globalSetting = new GlobalSetting();
                this.globalSetting.TotalAdsPerDay = Integer.parseInt(db.getSetting("TotalAdsPerDay", "50"));
                this.globalSetting.MinimumPay = Integer.parseInt(db.getSetting("MinimumPay", "15000"));
                this.globalSetting.AmountPerClick = Integer.parseInt(db.getSetting("AmountPerClick", "100"));
                this.globalSetting.TimerInternal = Integer.parseInt(db.getSetting("TimerInternal", "30"));
                Utils.logFormatted("Local setting: %s", this.globalSetting.toString());
            }


            if (this.userInfo == null) {
                this.userInfo = new UserInfo();
                this.userInfo.lastActDate = db.getSetting("lastActDate", "");
                this.userInfo.TotalBalance = Integer.parseInt(db.getSetting("TotalBalance", "0"));
                this.userInfo.Balance = Integer.parseInt(db.getSetting("Balance", "0"));
                this.userInfo.PaymentAdd = db.getSetting("PaymentAdd", "");
                this.userInfo.CurrPrice = db.getSetting("CurrPrice", "100");
                this.userInfo.Status = db.getSetting("Status", "OK");
                this.userInfo.TotalAdsClick = Integer.parseInt(db.getSetting("TotalAdsClick", "0"));
                // Uses the name from initFirebaseUser when no userName is stored locally.
                this.userInfo.userName = db.getSetting("userName", this.userName);
                Utils.logFormatted("Local user Info: %s", this.userInfo.toString());
            }
            Utils.logInfo("Load local setting successful...");
        }
        catch (Exception e) {
            Utils.logException(e);
        }
    }

    /**
     * Reads the whole Settings node once. LoadSettingListener receives the callback, the request
     * code and this repository.
     */
    public void loadAppSetting(final Logger callback, int requestCode) {
        try {
            DatabaseReference database = FirebaseDatabase.getInstance().getReference();
            DatabaseReference ref = database.child("Settings");
            // Removing and then putting the key keeps only the newest request code for this
            // operation. The same pattern appears in every tracked loader below.
            if (pendingRequests.containsKey("LoadAppSetting")) {
                pendingRequests.remove("LoadAppSetting");
            }
            pendingRequests.put("LoadAppSetting", requestCode);

            if (callback != null) {
                // Called before the listener is attached, so the caller sees the start even when
                // the read finishes at once from a local cache.
                callback.onRequestStarted(requestCode);
            }
            ref.addListenerForSingleValueEvent(new LoadSettingListener(callback, requestCode, this));
        }
        catch (Exception e) {
            Utils.logException(e);
            if (callback != null) {
                callback.onRequestResult(false, null, "", requestCode);
            }
        }
    }

    /**
     * Compares the device's local date with the date of serverTime, both formatted as yyyy-MM-dd
     * in the default time zone. While serverTime is still 0, the server side is the literal None,
     * so the method returns false until loadServerTimeInfo has succeeded.
     */
    public boolean isServerDateToday() {
        //yyyy-MM-dd
        String curDate = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date());
        String recvDate = "None";
        if (this.serverTime > 0) {
            recvDate = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date(this.serverTime));
        }
        if (curDate.equals(recvDate)) {
            return true;
        }
        else {
            Utils.logFormatted("Current date: %s, server date: %s", curDate, recvDate);
            return false;
        }
    }

    /**
     * Queries this user's DayInfo records between a start date and today. The keys are yyyy-MM-dd
     * strings, so ordering by key is also date order. The start is 60 days back by default, or the
     * number of days since the last withdrawal. For example, a withdrawal 10 days ago gives idx =
     * -10, so the range starts on that withdrawal day.
     */
    public void loadClaimMonthHistory(final Logger callback, int requestCode) {
        try
        {
            // Formatting and parsing at minute precision removes seconds and milliseconds from the
            // current time before the calendar arithmetic.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd:HH:mm");
            Date currentDate = sdf.parse(sdf.format(new Date()));
            Calendar c = Calendar.getInstance();
            c.setTime(currentDate);
            int idx = -60;
            Long currDate = c.getTimeInMillis();
            String curDate = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date(currDate));

            if (userInfo!= null && !userInfo.LastWidthDrawDate.equals("None") && userInfo.LastWidthDrawDate.length() > 0) {
                try {
                    // daysSince returns the text Error for a date it cannot parse. parseInt then
                    // throws, and the catch restores the 60-day default.
                    idx = Integer.parseInt(daysSince(userInfo.LastWidthDrawDate));
                    // The count of days ago is negated because Calendar.add moves backward for
                    // negative amounts.
                    idx *= -1;
                }
                catch (Exception ex) {
                    idx = -60;
                }
            }

            c.add(Calendar.DAY_OF_MONTH, idx);
            Long outDate = c.getTimeInMillis();
            String beforeMnthDate = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date(outDate));

            Utils.logFormatted("Current date:%s, before 30 day: %s", curDate, beforeMnthDate);

            ensureLoggedIn();

            // startAt and endAt are both inclusive, so the records on the start date and on today
            // are both returned.
            Query queryRef = FirebaseDatabase.getInstance().getReference().child("DayInfo").child(this.userName).orderByKey().startAt(beforeMnthDate).endAt(curDate);
            if (pendingRequests.containsKey("ClaimMonthHistory")) {
                pendingRequests.remove("ClaimMonthHistory");
            }
            pendingRequests.put("ClaimMonthHistory", requestCode);
            if (callback != null) {
                callback.onRequestStarted(requestCode);
            }
            queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    ArrayList<Object> l = new ArrayList<Object>();
                    DayInfo info;

                    try {
                        // Each child is read as a raw map and converted field by field. A missing
                        // or non-numeric field throws, and the empty catch ends the loop. The
                        // callback still reports success, with only the records parsed before that
                        // point.
                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            HashMap<String, Object> infoValue = (HashMap<String, Object>) child.getValue();

                            info = new DayInfo();
                            info.TotalClick = Integer.parseInt(infoValue.get("TotalClick").toString());
                            info.Balance = Integer.parseInt(infoValue.get("Balance").toString());
                            info.ClaimAmount = Integer.parseInt(infoValue.get("ClaimAmount").toString());
                            info.DeviceID = (String) infoValue.get("DeviceID");
                            info.ModelName = (String) infoValue.get("ModelName");
                            info.ClaimTime = (String) infoValue.get("ClaimTime");

                            l.add(info);
                        }
                    }
                    catch (Exception ex) {
                    }
                    if (callback != null) {
                        // Reports the code stored under ClaimMonthHistory, which belongs to the
                        // newest caller if another request started in the meantime.
                        callback.onRequestResult(true, l, "",  pendingRequests.get("ClaimMonthHistory"));
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    if (callback != null) {
                        callback.onRequestResult(false, null, "",  pendingRequests.get("ClaimMonthHistory"));
                    }
                    Utils.logFormatted("ClaimMonthHistory: ", databaseError.getDetails());
                }
            });
        }
        catch (Exception e) {
            Utils.logException(e);
            if (callback != null) {
                callback.onRequestResult(false, null, "", requestCode);
            }
        }
    }

    /**
     * Returns, as text, the whole days from a yyyy-MM-dd date to today, with both dates cut to
     * midnight by parsing. A date two days back gives 2, a future date gives a negative number,
     * and input that cannot be parsed gives Error.
     */
    protected static String daysSince(String fromDateStr) {
        String res="Error";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date currentDate = sdf.parse(sdf.format(Calendar.getInstance().getTime()));
            Date fromDate = sdf.parse(fromDateStr);
            // toDays truncates, so any part of a day left over from the millisecond difference is
            // dropped.
            long diff = currentDate.getTime() - fromDate.getTime();
            res = Long.toString(TimeUnit.MILLISECONDS.toDays(diff));
        }
        catch (Exception ex) {
        }

        return res;
    }

    /**
     * Reads the single DayInfo record for the current date under this user. The date comes from
     * serverTime when it is known and from the device clock otherwise, matching the key that
     * saveDayInfo writes to.
     */
    public void loadDayInfo(final Logger callback, int requestCode) {
        try {
            String curDate = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date());
            if (this.serverTime > 0) {
                curDate = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date(this.serverTime));
            }
            ensureLoggedIn();

            DatabaseReference database = FirebaseDatabase.getInstance().getReference();
            DatabaseReference ref = database.child("DayInfo").child(this.userName).child(curDate);
            if (pendingRequests.containsKey("LoadDayInfo")) {
                pendingRequests.remove("LoadDayInfo");
            }
            pendingRequests.put("LoadDayInfo", requestCode);

            if (callback != null) {
                callback.onRequestStarted(requestCode);
            }
            ref.addListenerForSingleValueEvent(new LoadDayInfoListener(callback, requestCode, this));
        }
        catch (Exception ex) {
            Utils.logException(ex);
            if (callback != null) {
                callback.onRequestResult(false, null, "", requestCode);
            }
        }
    }

    /**
     * Overwrites today's DayInfo entry with dayInfo after setting ModelName to the
     * emulator-or-real label. The write is not awaited, so true only means the call was made
     * without an exception.
     */
    public boolean saveDayInfo() {
        boolean res = true;

        try
        {
            ensureLoggedIn();
            // With no user name or no userInfo, the method skips the write and still returns true.
            if (isUserNameSet() &&  this.userInfo != null) {

                String curDate = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date());
                if (this.serverTime > 0) {
                    curDate = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date(this.serverTime));
                }

                this.dayInfo.ModelName = getDeviceType();
                DatabaseReference database = FirebaseDatabase.getInstance().getReference();
                DatabaseReference ref = database.child("DayInfo").child(this.userName).child(curDate);

                ref.setValue(this.dayInfo);
            }
        }
        catch (Exception ex) {
            Utils.logException(ex);
            res = false;
        }

        return res;
    }

    /**
     * Records this device's description under IPInfo, keyed first by the external address and then
     * by the user name, so every account seen from one address sits under one node. With no user
     * name or no userInfo, it does nothing and makes no callback.
     */
    public void updateIpInfo(final Logger callback, int requestCode) {
        try {
            ensureLoggedIn();
            if (isUserNameSet() && this.userInfo != null) {
                DatabaseReference database = FirebaseDatabase.getInstance().getReference();
                DatabaseReference ref;
                if (pendingRequests.containsKey("UpdateIPInfo")) {
                    pendingRequests.remove("UpdateIPInfo");
                }
                pendingRequests.put("UpdateIPInfo", requestCode);

                if (callback != null) {
                    callback.onRequestStarted(requestCode);
                }
                // Dots are not allowed in Firebase keys, so each one in the address becomes an
                // underscore.
                String firbaseExternIp = this.externIp.replace('.', '_');
                ref = database.child("IPInfo").child(firbaseExternIp).child(this.userName);

                IPInfo currInfo = new IPInfo();
                currInfo.DeviceName = getDeviceInfo();
                ref.setValue(currInfo, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError error, DatabaseReference ref) {
                        if (callback != null) {
                            if (error == null) {
                                callback.onRequestResult(true, null, "", pendingRequests.get("UpdateIPInfo"));
                            } else {
                                callback.onRequestResult(false, null, "", pendingRequests.get("UpdateIPInfo"));
                            }
                        }
                    }
                });
            }
        }
        catch (Exception ex) {
            Utils.logException(ex);
        }
    }

    /**
     * Writes the server timestamp placeholder to TimeInfo, which Firebase replaces with its own
     * clock value. On success it reads the value back through loadServerTimeInfo with no callback,
     * which updates serverTime. The returned boolean only shows whether making the write threw.
     */
    public boolean requestServerTime() {
        boolean res = true;
        try {
            FirebaseDatabase.getInstance().getReference().child("TimeInfo").setValue(ServerValue.TIMESTAMP, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    if (databaseError == null) {
                        // With a null callback and code 0, the read only updates and logs
                        // serverTime. It also replaces the LoadServerTimeInfo entry in
                        // pendingRequests with 0.
                        loadServerTimeInfo(null, 0);
                    }
                }
            });
        }
        catch (Exception ex) {
            Utils.logException(ex);
            res = false;
        }
        return res;
    }

    /**
     * Reads TimeInfo once into serverTime. If the node is empty, serverTime keeps its previous
     * value and the callback still reports success with that value.
     */
    public void loadServerTimeInfo(final Logger callback, int requestCode) {
        try {
            ensureLoggedIn();
            DatabaseReference database = FirebaseDatabase.getInstance().getReference();
            DatabaseReference ref = database.child("TimeInfo");
            if (pendingRequests.containsKey("LoadServerTimeInfo")) {
                pendingRequests.remove("LoadServerTimeInfo");
            }
            pendingRequests.put("LoadServerTimeInfo", requestCode);

            if (callback != null) {
                callback.onRequestStarted(requestCode);
            }

            ref.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot)
                {
                    if (dataSnapshot.getValue() != null) {
                        // The stored timestamp is milliseconds since the epoch, which the date
                        // formatting and isServerDateToday use directly.
                        serverTime = dataSnapshot.getValue(Long.class);
                        String curDate="";
                        try {
                            curDate =(new SimpleDateFormat("yyyy-MM-dd")).format(new Date(serverTime));
                        }
                        catch (Exception ex) {
                        }
                        Utils.logFormatted("Server time: %s -> %s", Long.toString(serverTime), curDate);
                    }
                    if (callback != null) {
                        // Passes serverTime as the result, boxed to a Long.
                        callback.onRequestResult(true, serverTime, "",  pendingRequests.get("LoadServerTimeInfo"));
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    if (callback != null) {
                        callback.onRequestResult(false, null, "",  pendingRequests.get("LoadServerTimeInfo"));
                    }
                    Utils.logFormatted("LoadServerTimeInfo: ", databaseError.getDetails());
                }
            });
        }
        catch (Exception e) {
            Utils.logException(e);
            if (callback != null) {
                callback.onRequestResult(false, null, "", requestCode);
            }
        }
    }

    /**
     * Reads the users entry for this name. The request code is stored before ensureLoggedIn runs,
     * so the key is present even if that call throws.
     */
    public void loadUserInfo(final Logger callback, int requestCode, Context context) {
        try {
            if (pendingRequests.containsKey("LoadUserInfo")) {
                pendingRequests.remove("LoadUserInfo");
            }
            pendingRequests.put("LoadUserInfo", requestCode);
            ensureLoggedIn();

            DatabaseReference database = FirebaseDatabase.getInstance().getReference();
            DatabaseReference ref = database.child("users").child(this.userName);
            if (callback != null) {
                callback.onRequestStarted(requestCode);
            }

            ref.addListenerForSingleValueEvent(new LoadUserInfoListener(callback, requestCode, this));
        }
        catch (Exception e) {
            Utils.logException(e);
            if (callback != null) {
                callback.onRequestResult(false, null, "", requestCode);
            }
        }
    }

    /**
     * Builds and uploads a new account record. When userInfo is null, it is created from local
     * settings. Its Upline comes from the referrer saved in SharedPreferences, or None, and
     * LastWidthDrawDate is set to today, so the claim history range starts today. The registration
     * bonus is then added, TotalBalance is raised to at least Balance, the record is saved, and
     * the referral entry is created with zero earning.
     */
    public void initNewUser(final Logger callback, int requestCode, Context context) {
        //Init new user
        if (this.userInfo == null) {
            SharedPreferences sharedPref = context.getSharedPreferences("com.lanrero.ClaimFreeDashcoin.referrer", Context.MODE_PRIVATE);
            String referName = "None";
            if (sharedPref != null) {
                referName = sharedPref.getString("com.lanrero.ClaimFreeDashcoin.referrer", "None");
            }
            // Creates userInfo here, because it is null at this point and the next two lines write
            // into it.
            loadLocalSettings(context);

            this.userInfo.Upline = referName;
            this.userInfo.LastWidthDrawDate = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date());
        }

        if (this.globalSetting != null) {
            this.userInfo.Balance += this.globalSetting.BonusWhenReg;
        }
        // For example, a local Balance of 0 plus a bonus of 500 gives a Balance of 500, and a
        // TotalBalance of 0 is raised to 500.
        if (this.userInfo.TotalBalance < this.userInfo.Balance) {
            this.userInfo.TotalBalance = this.userInfo.Balance;
        }
        updateCurrUserInfo(callback, requestCode);
        // Writes this user's entry under the upline with zero earning, unless Upline is None or
        // equals the user's own name.
        this.updateRefferalEarning(0); //init user earning to 0
    }

    /**
     * Writes each downline entry again under this user's RefferalInfo node with Earning set to
     * zero. This also changes the objects in the list passed in. Each write is started without
     * waiting for its result.
     */
    public void saveRefferalList(ArrayList<RefferalInfo> list)
    {
        try
        {
            ensureLoggedIn();
            DatabaseReference database = FirebaseDatabase.getInstance().getReference();
            DatabaseReference ref = database.child("RefferalInfo").child(this.userName);

            for (int i=0; i < list.size(); i++)
            {
                list.get(i).Earning =0;
                // Each entry is keyed by its DownLineName, so two entries with the same name leave
                // only the last one stored.
                ref.child(list.get(i).DownLineName).setValue(list.get(i));
            }
        }
        catch (Exception e) {
            Utils.logException(e);

        }
    }

    /**
     * Fetches this user's entry under the upline's RefferalInfo node into refferalInfo. A missing
     * entry sets it to null, so the next updateRefferalEarning creates a new one. There is no
     * callback, so callers cannot tell when the read has finished.
     */
    public void loadUplineInfo() {
        try {
            ensureLoggedIn();
            if (this.userInfo != null && this.userInfo.Upline != null && this.userInfo.Upline.length() > 0 && !this.userInfo.Upline.equals("None")) {
                DatabaseReference ref;
                ref = FirebaseDatabase.getInstance()
                        .getReference()
                        .child("RefferalInfo")
                        .child(this.userInfo.Upline)
                        .child(this.userName);
                ref.addListenerForSingleValueEvent(
                        new ValueEventListener() {
                            @Override
                            public void onDataChange(
                                    DataSnapshot dataSnapshot)
                            {
                                refferalInfo = dataSnapshot.getValue(RefferalInfo.class);
                                if (refferalInfo != null) {
                                    Utils.logFormatted("LoadUplineInfo: %s",refferalInfo.toString());
                                }
                                else {
                                    Utils.logInfo("LoadUplineInfo: UserInfo is NULL -> use init new user");
                                }                            }
                            @Override
                            public void onCancelled(
                                    DatabaseError databaseError) {
                                Utils.logFormatted("LoadUplineInfo: ", databaseError.getDetails());
                            }
                        });
            }
        }
        catch (Exception ex) {
            Utils.logException(ex);
        }
    }

    //Update user
    public boolean   updateCurrUserInfo(final Logger callback, int requestCode) {
        // Overwrites the whole users entry with userInfo. The boolean only shows whether making
        // the write threw. After a successful write, saveUplineInfo updates the upline's copy of
        // this user's balance, keeping the two in step.
        boolean res = true;
        try
        {
            ensureLoggedIn();
            if (isUserNameSet() && this.userInfo != null) {
                DatabaseReference database = FirebaseDatabase.getInstance().getReference();
                DatabaseReference ref;
                if (pendingRequests.containsKey("UpdateCurrUserInfo")) {
                    pendingRequests.remove("UpdateCurrUserInfo");
                }
                pendingRequests.put("UpdateCurrUserInfo", requestCode);

                if (callback != null) {
                    callback.onRequestStarted(requestCode);
                }
                ref = database.child("users").child(this.userName);

                ref.setValue(this.userInfo, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        if (databaseError != null) {
                            Utils.logInfo("UpdateCurrUserInfo. " + databaseError.getMessage());
                            if (callback != null) {
                                // On failure the error message goes in the data argument, and the
                                // third argument is null.
                                callback.onRequestResult(false, databaseError.getMessage(), null, pendingRequests.get("UpdateCurrUserInfo"));
                            }
                        } else {
                            saveUplineInfo();
                            if (callback != null) {
                                callback.onRequestResult(true, null, null, pendingRequests.get("UpdateCurrUserInfo"));
                            }
                        }
                    }
                });
            }
        }
        catch (Exception ex) {
            Utils.logException(ex);
            res = false;
        }
        return res;
    }

    /**
     * Sets this user's earning as the upline sees it. If refferalInfo is not loaded, it writes a
     * new entry with today as the registration date. Otherwise it only changes Earning in memory,
     * which reaches the database on the next saveUplineInfo. Returns false when the user has no
     * upline or is their own upline, and true otherwise, including when the user name or userInfo
     * is missing.
     */
    public boolean updateRefferalEarning(int earning) {
        boolean res = false;
        try
        {

            ensureLoggedIn();
            if (isUserNameSet()&& this.userInfo != null)
            {
                // Upline must be non-null here. A null value throws, and the catch logs it and
                // returns false.
                if (this.userInfo.Upline.equals("None") ||  this.userInfo.userName.equals(this.userInfo.Upline))
                {
                    return res;
                }
                if (this.refferalInfo == null)
                {
                    RefferalInfo info = new RefferalInfo();
                    info.DownLineName = this.userInfo.userName;
                    info.RegDate = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date());
                    info.Earning = earning;

                    FirebaseDatabase.getInstance()
                            .getReference()
                            .child("RefferalInfo")
                            .child(this.userInfo.Upline)
                            .child(this.userInfo.userName)
                            .setValue(info);
                    // Caching the new entry means later calls only update Earning and do not write
                    // a new RegDate.
                    this.refferalInfo = info;
                }
                else
                {
                    this.refferalInfo.Earning = earning;
                }
            }
            res = true;

        }
        catch (Exception ex) {
            Utils.logException(ex);
        }

        return res;
    }

    /**
     * Writes refferalInfo to the upline's node, with Balance copied from userInfo. It is skipped
     * when either object is missing or no upline is set.
     */
    public void saveUplineInfo() {
        try
        {
            ensureLoggedIn();
            if (this.userInfo != null && this.refferalInfo != null && this.userInfo.Upline != null && this.userInfo.Upline.length() > 0 && ! this.userInfo.Upline.equals("None"))
            {
                DatabaseReference ref = FirebaseDatabase.getInstance()
                        .getReference()
                        .child("RefferalInfo")
                        .child(this.userInfo.Upline)
                        .child(this.userName);
                this.refferalInfo.Balance = this.userInfo.Balance;
                ref.setValue(this.refferalInfo);

            }
        }
        catch (Exception ex) {
            Utils.logException(ex);
        }

    }

    /**
     * Reads every downline entry under this user's RefferalInfo node. LoadReferralListener
     * receives the code, the callback and this repository. On an exception the callback gets an
     * empty list, not null.
     */
    public void loadRefEarn(final Logger callback, int requestCode) {
        try {
            ensureLoggedIn();

            DatabaseReference ref;
            ref = FirebaseDatabase.getInstance().getReference()
                    .child("RefferalInfo").child(this.userName);
            if (pendingRequests.containsKey("LoadRefEarn")) {
                pendingRequests.remove("LoadRefEarn");
            }
            pendingRequests.put("LoadRefEarn", requestCode);

            if (callback != null) {
                callback.onRequestStarted(requestCode);
            }
            if (ref == null) {
                Utils.logInfo("LoadRefEarn: Data base ref is NULL");
                return;
            }

            ref.addListenerForSingleValueEvent(new LoadReferralListener(requestCode, callback, this));
        }
        catch (Exception e) {
            Utils.logException(e);
            if (callback != null) {
                callback.onRequestResult(false, new ArrayList<RefferalInfo>(), "", requestCode);
            }
        }
    }

    /**
     * Fetches the 50 users with the highest TotalBalance. Firebase returns limitToLast results in
     * ascending order of the ordered child, so the list is sorted again using a UserInfo instance
     * as the comparator.
     */
    public void loadTop50User(final Logger callback, int requestCode) {

        try {
            ensureLoggedIn();

            Query queryRef = FirebaseDatabase.getInstance().getReference().child("users").orderByChild("TotalBalance").limitToLast(50);
            if (pendingRequests.containsKey("LoadTop50User")) {
                pendingRequests.remove("LoadTop50User");
            }
            pendingRequests.put("LoadTop50User", requestCode);
            if (callback != null) {
                callback.onRequestStarted(requestCode);
            }
            queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    ArrayList<UserInfo> l = new ArrayList<UserInfo>();
                    UserInfo info;
                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        HashMap<String, Object> infoValue = (HashMap<String, Object>) child.getValue();

                        info = new UserInfo();
                        // Only the name, Balance and TotalBalance are copied into each entry of
                        // the ranking.
                        info.userName = (String) infoValue.get("userName");
                        info.Balance = Integer.parseInt(infoValue.get("Balance").toString());
                        info.TotalBalance = Integer.parseInt(infoValue.get("TotalBalance").toString());
                        l.add(info);
                    }

                    // Now descending order
                    Collections.sort(l, new UserInfo());
                    if (callback != null) {
                        callback.onRequestResult(true, l, "",  pendingRequests.get("LoadTop50User"));
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    if (callback != null) {
                        callback.onRequestResult(false, null, "",  pendingRequests.get("LoadTop50User"));
                    }
                    Utils.logFormatted("LoadTop50User: ", databaseError.getDetails());
                }
            });
        }
        catch (Exception e) {
            Utils.logException(e);
            if (callback != null) {
                callback.onRequestResult(false, null, "", requestCode);
            }
        }
    }

    /**
     * Sets userName from the signed-in Firebase account's email when it is empty, so per-user
     * paths have a key. With no signed-in user, getCurrentUser returns null and the call throws.
     * Each caller's catch turns that into a failure.
     */
    private void ensureLoggedIn(){
        //Make sure you login already
        if (this.userName == null) {
            initFirebaseUser(com.google.firebase.auth.FirebaseAuth.getInstance().getCurrentUser().getEmail());
        }

        if (this.userName.length() <= 0) {
            initFirebaseUser(com.google.firebase.auth.FirebaseAuth.getInstance().getCurrentUser().getEmail());
        }
    }

    /**
     * True only for a non-null, non-empty name. The write methods check this before building
     * paths.
     */
    public boolean isUserNameSet() {
        if (this.userName != null && this.userName.length() > 0) {
            return true;
        }
        return false;
    }


    //WithDraw
    public void loadWithDrawList(final Logger callback) {
        // Finds the withdrawal records whose userName equals this user. The method always reports
        // request code 0 and does not use pendingRequests.
        try {
            Query queryRef = FirebaseDatabase.getInstance()
                    .getReference()
                    .child("withDraws")
                    .orderByChild("userName")
                    .equalTo(this.userName);
            if (callback != null) {
                callback.onRequestStarted(0);
            }

            // The list is created outside the listener and filled inside it, so it holds the
            // results only once onDataChange has run.
            final ArrayList<RemoteWithDrawInfo> listWidthDraw = new ArrayList<RemoteWithDrawInfo>();
            queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    HashMap<String, Object> infoValue;

                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        infoValue = (HashMap<String, Object>) child.getValue();

                        RemoteWithDrawInfo info = new RemoteWithDrawInfo();
                        info.TotalAdsClick = Integer.parseInt(infoValue.get("TotalAdsClick").toString());
                        info.WithDrawID = (String) infoValue.get("WithDrawID");
                        info.ReqStatus = (String) infoValue.get("ReqStatus");
                        info.ReqIP = (String) infoValue.get("ReqIP");
                        info.ReqDate = (String) infoValue.get("ReqDate");
                        info.userName = (String) infoValue.get("userName");
                        info.ReqAmount = (String) infoValue.get("ReqAmount");
                        info.TransDate = (String) infoValue.get("TransDate");

                        // Free is optional in stored records and is parsed only when present, so
                        // older records without it keep the default.
                        if (infoValue.containsKey("Free")) {
                            info.Free =  Integer.parseInt(infoValue.get("Free").toString());
                        }

                        listWidthDraw.add(info);
                    }

                    if (callback != null) {
                        callback.onRequestResult(true, listWidthDraw, "", 0);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    if (callback != null) {
                        callback.onRequestResult(false, null, "", 0);
                    }
                    Utils.logFormatted("LoadWithDrawList: ", databaseError.getDetails());
                }
            });
        }
        catch (Exception e) {
            Utils.logException(e);
            if (callback != null) {
                callback.onRequestResult(false, null, "", 0);
            }
        }
    }
    /**
     * Parses records the same way as loadWithDrawList, but selects the last 50 records across all
     * users whose ReqStatus is Complete. The callback must be non-null: onRequestStarted is called
     * directly, and a null callback ends in the catch, which then reports nothing.
     */
    public void loadCompletedWithDraws(final Logger callback) {
        try {
            Query queryRef = FirebaseDatabase.getInstance().getReference().child("withDraws").orderByChild("ReqStatus").equalTo("Complete").limitToLast(50);
            callback.onRequestStarted(0);

            final ArrayList<RemoteWithDrawInfo> listWidthDraw = new ArrayList<RemoteWithDrawInfo>();
            queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    HashMap<String, Object> infoValue;

                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        infoValue = (HashMap<String, Object>) child.getValue();

                        RemoteWithDrawInfo info = new RemoteWithDrawInfo();
                        info.TotalAdsClick = Integer.parseInt(infoValue.get("TotalAdsClick").toString());
                        info.WithDrawID = (String) infoValue.get("WithDrawID");
                        info.ReqStatus = (String) infoValue.get("ReqStatus");
                        info.ReqIP = (String) infoValue.get("ReqIP");
                        info.ReqDate = (String) infoValue.get("ReqDate");
                        info.userName = (String) infoValue.get("userName");
                        info.ReqAmount = (String) infoValue.get("ReqAmount");
                        info.TransDate = (String) infoValue.get("TransDate");
                        if (infoValue.containsKey("Free")) {
                            info.Free =  Integer.parseInt(infoValue.get("Free").toString());
                        }
                        listWidthDraw.add(info);
                    }

                    if (callback != null) {
                        callback.onRequestResult(true, listWidthDraw, "", 0);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    if (callback != null) {
                        callback.onRequestResult(false, null, "", 0);
                    }
                    Utils.logFormatted("LoadWithDrawList: ", databaseError.getDetails());
                }
            });
        }
        catch (Exception e) {
            Utils.logException(e);
            if (callback != null) {
                callback.onRequestResult(false, null, "", 0);
            }
        }
    }

//======Device Info
    protected String getDeviceInfo(){
        String deviceInfo = "";
        try
        {
            // Joins the manufacturer, model, release, the name of the VERSION_CODES field at index
            // SDK_INT, the build fingerprint, the hardware name and the carrier, separated by
            // spaces. If any part throws, the exception message is returned instead.
            deviceInfo = Build.MANUFACTURER + ' ' + Build.MODEL + ' ' + Build.VERSION.RELEASE + ' '
                    + Build.VERSION_CODES.class.getFields()[android.os.Build.VERSION.SDK_INT].getName() + ' ' + Build.FINGERPRINT + ' ' + Build.HARDWARE + ' ' + this.networkOperator;
        }
        catch (Exception ex) {
            deviceInfo = ex.getMessage();
        }
        return deviceInfo;
    }

    /**
     * Stores the carrier name. Any failure, such as a missing telephony service, leaves the
     * previous value.
     */
    public void updateNetworkOperator(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            this.networkOperator = manager.getNetworkOperatorName();
        }
        catch (Exception ex) {}
    }

    /**
     * Starts IpAddressTask. On success it stores the returned text as externIp and then calls
     * updateIpInfo, so the IPInfo node is keyed by the new address. The log line also runs on
     * failure and then shows the previous value.
     */
    public void loadExternIp() {
        IpAddressTask task = new IpAddressTask(new Logger() {
            @Override
            public void onRequestResult(boolean success, Object data, String firebaseErr, int requestCode) {
                if (success) {
                    externIp = (String) data;
                    //Update log info to Firebase
                    updateIpInfo(null, 0);
                }
                Utils.logFormatted("Current extern IP: %s", externIp);
            }

            @Override
            public void onRequestStarted(int requestCode) {

            }

        }, 0);
        task.execute();
    }

    /**
     * Pushes a new withdrawal record under withDraws for the whole current Balance, with status
     * Wait plus device, network and integrity details. Only after the write succeeds does it give
     * the upline 5 percent, zero the balance, increase WidthDrawCnt, set today as
     * LastWidthDrawDate and save the user. For example, a Balance of 20000 gives ReqAmount 20000
     * and an upline earning of 1000. The return value only shows whether building and sending the
     * request threw.
     */
    public boolean requestWithDraw(final Logger callback, int requestCode, Context context, String claimMonth) {
        boolean res = true;
        try {
            if (pendingRequests.containsKey("WithDrawRequest")) {
                pendingRequests.remove("WithDrawRequest");
            }
            // The code is stored before ensureLoggedIn, so the completion listener can look it up
            // even when other setup steps come later.
            pendingRequests.put("WithDrawRequest", requestCode);
            if (callback != null) {
                callback.onRequestStarted(requestCode);
            }

            ensureLoggedIn();
            Calendar c = Calendar.getInstance();

            String reqDate = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(c.getTime());
            DatabaseReference database = FirebaseDatabase.getInstance().getReference();
            DatabaseReference ref = database.child("withDraws");

            RemoteWithDrawInfo info = new RemoteWithDrawInfo(userName);
            info.userName = userName;
            info.ReqAmount = Integer.toString(userInfo.Balance);
            info.ReqDate = reqDate;
            info.ReqIP = this.localIp;
            info.ReqStatus = "Wait";
            // The ID is the device clock in milliseconds at the time of the request.
            info.WithDrawID = Long.toString(System.currentTimeMillis());
            info.TotalAdsClick = userInfo.TotalAdsClick;
            info.TransDate = "Please wait";
            info.PaymentAdd = userInfo.PaymentAdd;
            info.Free = this.globalSetting.fee;
            info.DeviceName = getDeviceType();
            info.ExternIP = this.externIp;
            info.AppVersion = this.appVersion;

            // A real date is sent as the days since it, a colon, then the date itself, such as 12
            // followed by the date. None or an empty value is sent unchanged.
            if (userInfo.LastWidthDrawDate.equals("None") || userInfo.LastWidthDrawDate.length() <= 0) {
                info.LastWidthDrawDate = userInfo.LastWidthDrawDate;
            }
            else {
                info.LastWidthDrawDate = String.format("%s:%s", daysSince(userInfo.LastWidthDrawDate), userInfo.LastWidthDrawDate);
            }

            info.WidthDrawCnt = Integer.toString(userInfo.WidthDrawCnt);
            info.DisplayName = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
            info.PackgeName = context.getPackageName();
            info.ClaimMonth = claimMonth;
            info.DeviceStatus = Utils.checkRootStatus(context);
            // Each integrity check is turned into text. An exception from any of these checks
            // marks the whole field as Error instead of failing the request.
            try {
                //Turnning on Developer option
                boolean devMode = Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
                //if debug is connected
                boolean debugChk = Debug.isDebuggerConnected();
                //If app is Debugable
                boolean isDebuggable = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) == true;
                //Check is frame work installed
                boolean hasHook = Utils.hasHookFramework();
                if (!hasHook) { //Check is xposed
                    // The second hook check runs only when the first finds nothing, so either
                    // result sets HooK to true.
                    hasHook = Utils.hasXposed(context);
                }
                //Check is installed from play store
                boolean isInstalledGP = isInstalledFromPlayStore(context);

                // Db is true if any one of the three debug conditions holds. For example, USB
                // debugging on with no debugger and a release build still gives Db:true.
                info.Debugable = String.format("Db:%s|HooK:%s|GG:%s", Boolean.toString(devMode | debugChk | isDebuggable), Boolean.toString(hasHook), Boolean.toString(isInstalledGP));

            }
            catch (Exception ex) {
                info.Debugable = "Error";
            }

            // push() creates a child with a unique generated key, so repeated requests never
            // overwrite each other.
            ref.push().setValue(info, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    if (databaseError != null) {
                        Utils.logInfo("Data could not be saved. " + databaseError.getMessage());
                        if (callback != null) {
                            callback.onRequestResult(false, databaseError.getMessage(), "", pendingRequests.get("WithDrawRequest"));
                        }
                    }
                    else {
                        // Computed before Balance is set to zero on the next lines, so this order
                        // matters. The cast truncates: a Balance of 999 gives 49.95, stored as 49.
                        updateRefferalEarning((int) (0.05 * userInfo.Balance));

                        userInfo.Balance = 0;
                        userInfo.WidthDrawCnt++;
                        userInfo.LastWidthDrawDate = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date());
                        // Saves the zeroed balance. Its success path also writes the upline entry
                        // with the new Balance and the Earning set just above.
                        updateCurrUserInfo(null, 0);

                        if (refferalList != null && refferalList.size() > 0) {
                            saveRefferalList(refferalList);
                        }
                        if (callback != null) {
                            callback.onRequestResult(true, null, "", pendingRequests.get("WithDrawRequest"));
                        }
                    }
                }
            });
        }
        catch (Exception e) {
            Utils.logException(e);
            res = false;
            if (callback != null) {
                callback.onRequestResult(false, e.getMessage(), "", requestCode);
            }
        }
        return res;
    }

    /**
     * Labels the device Emulator or Real device based on EmulatorDetector. If the check throws,
     * the exception message becomes the label.
     */
    protected String getDeviceType() {
        String devTypeName="";
        try {
            boolean isEmulator = EmulatorDetector.isEmulator();
            if (isEmulator) {
                devTypeName="Emulator";
            }
            else {
                devTypeName="Real device";
            }
        }
        catch (Exception ex) {
            Utils.logException(ex);
            devTypeName = ex.getMessage();
        }
        return devTypeName;
    }

    /**
     * True only when the recorded installer package begins with the Play Store's package name. A
     * sideloaded install has a null installer and gives false.
     */
    public static boolean isInstalledFromPlayStore(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer != null && installer.startsWith("com.android.vending");
    }

    public String getLocalIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String ip = "0.0.0.0";
        if (wifiManager != null) {
            if (wifiManager.isWifiEnabled()) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ipAddress = wifiInfo.getIpAddress();
                // The int holds the address with the first octet in its lowest byte. For example,
                // 0x04030201 gives the octets 1, 2, 3 and 4, in that order.
                ip = (ipAddress & 0xff) + "." + (ipAddress >> 8 & 0xff) + "." + (ipAddress >> 16 & 0xff) + "." + (ipAddress >> 24 & 0xff);
            }
            else {
                try {
                    // The outer loop stops once ip changes from the default. The inner break keeps
                    // only the first address that is not loopback on that interface.
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements() && ip.equals("0.0.0.0"); ) {
                        NetworkInterface intf = en.nextElement();

                        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress()) {
                                ip = inetAddress.getHostAddress();
                                break;
                            }
                        }
                    }
                }
                catch (SocketException ex) {}
            }
        }

        return ip;
    }
}
