/*
 * Shows the user's balance, minimum payout and fee, and sends a withdraw request when the user
 * taps the cashout button. On start the three fields come from the shared repository's userInfo
 * and globalSetting, or are loaded behind a dialog when either is missing. A tap checks the payout
 * address and balance, then requestAllData() starts three loads whose replies all return to
 * onRequestResult(), and each reply marks its code in pendingRequests. Once all three are marked,
 * the claim history has been folded into a summary string, which is sent with the withdraw
 * request. The withdraw reply closes the dialog and shows a confirmation or the returned message.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanrero.callback.Logger;
import com.lanrero.model.DayInfo;
import com.lanrero.model.RefferalInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class CashoutActivity extends AppCompatActivity implements Logger {
    /**
     * Replaced on each load or tap: loadBalanceInfo() and the tap handler each build a new one,
     * and onRequestStarted() and the withdraw reply act on whichever was built last.
     */
    ProgressDialog progressDialog;

    @Bind(R.id.adViewCashout)
    AdView adView;
    @Bind(R.id.txtYourBalance)
    TextView txtYourBalance;
    @Bind(R.id.txtMinimum)
    TextView txtMinimum;
    @Bind(R.id.txtFee)
    TextView txtFee;
    @Bind(R.id.btnCashout)
    Button btnCashout;
    /**
     * In onRequestResult(), code 1 means the claim-history reply. Any code other than 1, 2 or 3
     * means the withdraw reply, which is requested with settingsRequest (0).
     */
    private final int balanceRequest = 1;
    private final int settingsRequest = 0;
    private final int userInfoRequest = 2;
    private final int earningsRequest =3;
    private FirebaseRepository dataManager;

    /**
     * Sent with the withdraw request; it keeps this starting text, or the text from an earlier
     * tap, when the history reply carries no list.
     */
    private String cashoutSummary = "None";
    /**
     * Keys are request codes 1, 2 and 3; a value turns true once that reply has arrived, whether
     * or not it succeeded.
     */
    private HashMap<Integer,Boolean> pendingRequests = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cashout);
        ButterKnife.bind(this);

        ActionBar appBar = getSupportActionBar();
        if (appBar != null) {
            appBar.setDisplayHomeAsUpEnabled(true);
            appBar.setIcon(R.mipmap.ic_launcher);
            appBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0000FF")));
            appBar.setTitle("Cashout");
        }

        //define adview events
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        //initialize some basic default object
        dataManager = EthereumFreeApplication.getInstance().getDataManager();
        // Both are needed to fill the fields; when either is missing, loadBalanceInfo() fills them
        // as its replies come in. The shown balance adds ReferalEarn to Balance.
        if (dataManager.userInfo != null && dataManager.globalSetting != null){
            int totalBalance = dataManager.userInfo.Balance  + dataManager.userInfo.ReferalEarn;
            txtYourBalance.setText(Integer.toString(totalBalance) +" Satoshi");
            txtMinimum.setText(Integer.toString(dataManager.globalSetting.MinimumPay) + " Satoshi");
            txtFee.setText(Integer.toString(dataManager.globalSetting.fee) + " Satoshi");
        } else {
            loadBalanceInfo();
        }

        btnCashout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is checked first, then the balance. The balance check uses Balance
                // alone, without ReferalEarn. For example, MinimumPay 5000 and Balance 3200 asks
                // the user to collect 1800 more. While either is missing, the tap loads them again.
                if (dataManager.userInfo == null || dataManager.globalSetting == null) {
                    loadBalanceInfo();
                } else if (!dataManager.userInfo.IsPaymentAddValid()) {
                    Utils.showMessage(CashoutActivity.this, "You need enter your valid Dash address");
                } else if (dataManager.userInfo.Balance < dataManager.globalSetting.MinimumPay) {
                    Utils.showMessage(CashoutActivity.this,
                            String.format("You need collect %s Satoshi to cashout",
                                    Integer.toString(dataManager.globalSetting.MinimumPay - dataManager.userInfo.Balance)));
                } else {
                    //prepare a waiting dialog for the withdraw request
                    progressDialog = new ProgressDialog(CashoutActivity.this);
                    // The dialog is not shown here; onRequestStarted() shows it.
                    progressDialog.setIndeterminate(true);
                    progressDialog.setMessage("Process...");
                    progressDialog.setCancelable(false);

                    //request all needed data, then send the combined data to the server
                    requestAllData();

                    txtYourBalance.setText(Integer.toString(dataManager.userInfo.Balance) + " Satoshi");
                }
            }
        });
    }

    /**
     * Loads settings and user info through its own callback rather than the activity, so these
     * replies never touch pendingRequests.
     */
    protected void loadBalanceInfo(){
        if (dataManager.userInfo != null && dataManager.globalSetting != null) { //data already loaded
            return;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Process...");
        progressDialog.setCancelable(false);

        Logger callback = new Logger() {
            @Override
            public void onRequestResult(boolean success, Object result, String errorMsg, int requestCode) {
                // Whichever of the two replies arrives first closes the dialog.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog.cancel();
                }
                // Code 1 here is the user info reply; it reaches only this callback, so it does
                // not clash with code 1 for history in the activity's onRequestResult().
                if (requestCode == balanceRequest && dataManager.userInfo != null) {
                    // Views are changed through runOnUiThread so the update runs on the UI thread
                    // whatever thread delivers the reply.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int totalBalance = dataManager.userInfo.Balance + dataManager.userInfo.ReferalEarn;
                            txtYourBalance.setText(Integer.toString(totalBalance) + " Satoshi");
                        }
                    });
                } else if (requestCode == settingsRequest && dataManager.globalSetting != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            txtMinimum.setText(Integer.toString(dataManager.globalSetting.MinimumPay) + " Satoshi");
                            txtFee.setText(Integer.toString(dataManager.globalSetting.fee) + " Satoshi");
                        }
                    });
                }
            }

            @Override
            public void onRequestStarted(final int requestCode) {

            }
        };
        dataManager.loadAppSetting(callback, settingsRequest);
        dataManager.loadUserInfo(callback, balanceRequest, this);
        // Shown here because this callback's onRequestStarted() does nothing.
        progressDialog.show();
    }

    protected void requestAllData() {
        // The keys match the codes passed below: 1 is history, 2 is user info, 3 is referral
        // earnings. All start as not yet received, before any reply can mark one.
        pendingRequests.put(1,false);
        pendingRequests.put(userInfoRequest,false);
        pendingRequests.put(earningsRequest,false);

        // Replies may come in any order; the withdraw is sent only after the last of the three has
        // arrived.
        dataManager.loadClaimMonthHistory(this, 1);
        dataManager.loadUserInfo(this, userInfoRequest, getApplicationContext());
        dataManager.loadRefEarn(this, earningsRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The app bar's up arrow closes the screen.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onRequestResult(boolean success, final Object result, String errorMsg, int requestCode) {
        // The success flag is not checked here: any reply with one of these codes marks that code
        // as received.
        if (requestCode == 1 || requestCode == userInfoRequest || requestCode == earningsRequest){
            pendingRequests.put(requestCode,true);
        } else {
            // Every other code is the withdraw reply, which is requested with code 0 at the end of
            // this method.
            progressDialog.dismiss();
            progressDialog.cancel();
            if (success) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showMessage(CashoutActivity.this, "Request widthdraw successful. All request payment before sunday will be pay on sunday.");
                        // getParent() gives null unless this screen is embedded in a parent
                        // activity, and the title update is then skipped.
                        MainActivity absparent = (MainActivity)getParent();
                        if (absparent != null) { //force update title after the withdraw
                            absparent.updateTitle();
                        }
                        txtYourBalance.setText(Integer.toString(dataManager.userInfo.Balance) + " Satoshi");
                        txtMinimum.setText(Integer.toString(dataManager.globalSetting.MinimumPay) + " Satoshi");
                        txtFee.setText(Integer.toString(dataManager.globalSetting.fee) + " Satoshi");
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the reply object is shown as the message text, so it is
                        // expected to be a String.
                        Utils.showMessage(CashoutActivity.this, (String) result);
                    }
                });
            }
            return;
        }

        // Load activity info
        if (requestCode == 1) {
            if (result != null) {
                ArrayList<DayInfo> myactivity = (ArrayList<DayInfo>) result;
                // Reset from its starting text. For one day with TotalClick 12, ClaimTime
                // "08:00|08:30|09:15", Balance 400 and ClaimAmount 150, the loop appends
                // "12,3,37,400,150|".
                cashoutSummary = "";
                int payout = 0;
                int clicks = 0;
                for (int i = 0; i < myactivity.size(); i++) {
                    int dayPayout = claimAmount(myactivity.get(i));
                    payout += dayPayout;
                    int cliam = claimCount(myactivity.get(i));
                    int avergage = averageClaimInterval(myactivity.get(i));
                    clicks += myactivity.get(i).TotalClick;
                    cashoutSummary += String.format("%d,%d,%d,%d,%d|",
                            myactivity.get(i).TotalClick,
                            cliam,
                            avergage,
                            myactivity.get(i).Balance,
                            dayPayout);
                }
                if (myactivity.size() > 0) {
                    // The prefix holds the day count, summed payout, the last day's Balance and
                    // summed clicks; for the one-day example it is "[1, 150, 400, 12]:". An empty
                    // list gets no prefix.
                    cashoutSummary = String.format("[%d, %d, %d, %d]:", myactivity.size(), payout, myactivity.get(myactivity.size() - 1).Balance, clicks) + cashoutSummary;
                }
            }
        }   else if (requestCode == earningsRequest) {
                if (result != null){
                    ArrayList<RefferalInfo> referrals = (ArrayList<RefferalInfo>) result;
                    // Recomputed from zero rather than added to, so repeated taps do not pile up;
                    // earnings of 120 and 80 give 200. Needs userInfo to be set.
                    dataManager.userInfo.ReferalEarn = 0;
                    for (int i = 0; i < referrals.size(); i++) {
                        dataManager.userInfo.ReferalEarn += referrals.get(i).Earning;
                    }
                }
        }

        //request widthdraw when all request has been loaded successfully
        boolean finished =true;
        // Any flag still false, meaning that reply has not arrived, holds the withdraw back.
        for (boolean status: pendingRequests.values()) {
            if (!status) {
                finished=false;
                break;
            }
        }

        if (finished) {
            // Code 0 sends the reply to the withdraw branch at the top of this method.
            dataManager.requestWithDraw(this, settingsRequest, getApplicationContext(), cashoutSummary);
        }
    }

    /**
     * Average gap in minutes between consecutive "HH:MM" claim times separated by "|". Any parse
     * failure, or a single claim time, leaves -1.
     */
    protected int averageClaimInterval(DayInfo info) {
        int interval = -1;
        try {
            String[] claimTimes = info.ClaimTime.split("\\|");
            ArrayList<Integer> intTimes = new ArrayList<>();
            int total = 0;
            for (int i = 1; i < claimTimes.length; i++) {
                String[] current = claimTimes[i].split("\\:");
                // Converts "HH:MM" to minutes since midnight, so "08:30" becomes 510.
                int currentTime = Integer.parseInt(current[0]) * 60 + Integer.parseInt(current[1]);

                String[] previous = claimTimes[i - 1].split("\\:");
                int previouTime = Integer.parseInt(previous[0]) * 60 + Integer.parseInt(previous[1]);
                int minutes = currentTime - previouTime;
                // The absolute value keeps a wrap past midnight positive: "23:50" then "00:10"
                // gives 10 - 1430 = -1420, stored as 1420.
                if (minutes < 0) minutes *= -1; //negative interval
                intTimes.add(minutes);
                total += minutes;
            }

            // Integer division truncates, so gaps of 30 and 45 give 37. With one claim time the
            // list is empty, the division throws and the catch leaves -1.
            interval = total / intTimes.size();
        } catch (Exception e) {

        }
        return interval;
    }

    /**
     * Number of "|"-separated claim times; -1 when ClaimTime is null.
     */
    protected int claimCount(DayInfo info) {
        int count = -1;
        try {
            count = info.ClaimTime.split("\\|").length;
        }   catch (Exception e) {

        }
        return count;
    }

    /**
     * Returns the day's ClaimAmount; Balance is only the starting value.
     */
    protected int claimAmount(DayInfo info) {
        int amount = info.Balance;
        try {
            amount = info.ClaimAmount;
        } catch (Exception e) {

        }
        return amount;
    }

    /**
     * Shows the dialog the tap handler built before requestAllData(); the withdraw reply is what
     * dismisses it.
     */
    @Override
    public void onRequestStarted(int requestCode) {
        progressDialog.show();
    }
}
