/*
 * Drives the faucet's home screen: once a countdown has run out and a one-line sum is answered
 * correctly, the claim button shows a rewarded ad from the network currently chosen for the user.
 * When that ad closes, the screen reloads the user's data and credits a computed amount. The
 * countdown lives in TimerService, which setupViews starts, onStart binds and onStop unbinds,
 * while a broadcast receiver registered in onResume redraws the circular progress on each tick.
 * User, day and global settings are shared through the repository held in appSession, which
 * computeClaimAmount, awardBalance and recordClaim read and change in turn. Every ad path ends in
 * loadReferralsThenClaim, which leads to onClaimSuccess, rotation to the next ad network and a
 * server update.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAdListener;
import com.github.lzyzsd.circleprogress.CircleProgress;
import com.google.android.gms.ads.reward.RewardItem;
import com.lanrero.ClaimFreeDashcoin.TimerService.LocalBinder;
import com.lanrero.ClaimFreeDashcoin.TimerService.TimerState;
import com.lanrero.ClaimFreeDashcoin.Utils.AdNetwork;
import com.lanrero.callback.Logger;
import com.lanrero.model.RefferalInfo;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.ads.banner.bannerstandard.BannerStandard;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import static com.lanrero.ClaimFreeDashcoin.Utils.logException;
import static com.lanrero.ClaimFreeDashcoin.Utils.logFormatted;
import static com.lanrero.ClaimFreeDashcoin.Utils.logInfo;

/**
 * The activity is itself the listener for Facebook and Admob rewarded video, for Unity Ads and for
 * repository requests. Its own onRequestResult is what answers the request that loadAppSettings
 * sends with firstRequestCode.
 */
public class MainActivity extends AppCompatActivity
        implements RewardedVideoAdListener, com.google.android.gms.ads.reward.RewardedVideoAdListener, Logger, IUnityAdsExtendedListener {

    /**
     * Set to true only in onServiceConnected and back to false in onStop or onServiceDisconnected,
     * so onStop only calls unbindService while a binding exists.
     */
    boolean serviceBound = false;
    /**
     * Null until onServiceConnected hands over the service instance.
     */
    TimerService timerService;
    public final int startMode = 0;
    /**
     * Tags the server-time request sent from loadAppSettings; onRequestResult answers a successful
     * reply with this code by reloading day info.
     */
    private final int firstRequestCode = 8888;
    /**
     * onRequestResult answers a successful reply carrying this code by calling updateIpInfo.
     */
    private final int secondRequestCode = 8889;

    /**
     * These fields are assigned directly by MainActivity$$ViewBinder during ButterKnife.bind in
     * onCreate, so they stay non-private.
     */
    @Bind(R.id.circle_progress)
    CircleProgress CirPro;
    @Bind(R.id.btnClain)
    Button btnClain;
    @Bind(R.id.btnComment)
    Button btnComment;
    @Bind(R.id.btnCompetion)
    Button btnCompetion;
    @Bind(R.id.btnInvite)
    Button btnInvite;
    @Bind(R.id.btnRecentProof)
    Button btnRecentProof;
    @Bind(R.id.btnSetting)
    Button btnSetting;
    @Bind(R.id.btnTrans)
    Button btnTrans;
    @Bind(R.id.btnWithDraw)
    Button btnWithDraw;

    /**
     * appLovinRewardAd serves the primary AppLovin path through preloadAppLovin and
     * showAppLovinAd, while appLovinPreloadAd is used only inside showFallbackAd.
     */
    AppLovinIncentivizedInterstitial appLovinRewardAd;
    AppLovinIncentivizedInterstitial appLovinPreloadAd;
    /**
     * Several methods replace this dialog with a new instance, so dismissProgress and onStop
     * always act on whichever one was created last.
     */
    ProgressDialog progressDialog;
    private StartAppAd startAppInterstitial;
    private StartAppAd startAppFreeAd;
    private FirebaseRepository appSession;
    /**
     * 2000 doubles as an "unset" marker: computeClaimAmount swaps it for the global market price.
     * fetchClaimPrice and setupViews overwrite it with real values.
     */
    private double claimPrice = 2000;
    @Bind(R.id.startAppBanner)
    BannerStandard startAppBanner;
    /**
     * Passed to the ad SDK show calls and to UnityAds.setListener in place of a direct reference
     * to the activity.
     */
    final WeakReference<MainActivity> activityRef = new WeakReference<MainActivity>(this);


    /**
     * Registered in onResume and unregistered in onPause, so the progress ring only updates while
     * the screen is in the foreground.
     */
    private BroadcastReceiver tickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.lanrero.ClaimFreeDashcoin.countdown_br")) {
                if (MainActivity.this.timerService != null) {
                    if (MainActivity.this.timerService.getState() == TimerState.RUNNING) {
                        long millisUntilFinished = MainActivity.this.timerService.getRemainingMillis();

                        // Example: 125000 ms left gives 125 % 60 = 5 seconds and 2 minutes, which
                        // shows as "02:05, ". Minutes wrap at 60, so any whole hours are not
                        // shown.
                        long seconds = millisUntilFinished / 1000 % 60;
                        long minutes = (millisUntilFinished / (1000 * 60)) % 60;

                        MainActivity.this.CirPro.setPrefixText(String.format("%02d:%02d, ", minutes, seconds));
                        // The full interval starts from the local "TimerInternal" setting, which
                        // defaults to 30 minutes (1800000 ms). The server's global setting
                        // replaces it once that setting is loaded.
                        long timerInternalInMs = Long.parseLong(new DatabaseHelper(MainActivity.this).getSetting("TimerInternal", "30")) * 60 * 1000;

                        if (MainActivity.this.appSession.globalSetting != null)
                            timerInternalInMs = MainActivity.this.appSession.globalSetting.TimerInternal * 60 * 1000;

                        // Example: 450000 ms left of 1800000 gives 25 percent remaining and
                        // progress 75. The cast to double keeps the division from truncating to 0.
                        int percent = (int) ((millisUntilFinished / (double) timerInternalInMs) * 100);

                        int progress = 100 - percent;
                        MainActivity.this.CirPro.setProgress(progress);
                    } else if (MainActivity.this.timerService.getState() == TimerState.TIMEOUT) {
                        // A timed-out countdown turns the ring back into the claim button on the
                        // next tick.
                        MainActivity.this.resetClaimButton();
                    }
                }
            }
        }
    };

    /**
     * On every bind, the connection hides the service's foreground notification and then decides
     * whether to resume a countdown or show the claim button.
     */
    private ServiceConnection timerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LocalBinder binder = (LocalBinder) service;
            MainActivity.this.timerService = binder.getService();

            //make sure foreground timerservice is stopped
            MainActivity.this.timerService.hideForegroundNotification();
            // Gives the service this package and its launcher activity name, which it needs to set
            // a launcher badge.
            MainActivity.this.timerService.setBadgeTarget(getApplicationContext().getPackageName(), getLauncherActivityName(getApplicationContext()));

            logFormatted("onServiceConnected: %s", MainActivity.this.timerService.getState());

            MainActivity.this.serviceBound = true;
            // IDLE means the service holds no countdown, so the remaining time is rebuilt from the
            // time of the last claim.
            if (MainActivity.this.timerService.getState() == TimerState.IDLE) {
                long currTime = System.currentTimeMillis();
                //load AppStopTime
                long lastClaimMs = Long.parseLong(new DatabaseHelper(MainActivity.this).getSetting("AppStopTime", "0"));
                int minuteTimeout = 30;

                if (MainActivity.this.appSession.globalSetting != null) {
                    lastClaimMs = MainActivity.this.appSession.userInfo.lastClaimTime;
                    minuteTimeout = MainActivity.this.appSession.globalSetting.TimerInternal;
                }

                // Example: with a 30-minute interval (1800000 ms) and a last claim 600000 ms ago,
                // the claim is not yet due. The else branch then calls startCountdown(30, 600000)
                // so the countdown resumes part way through.
                if ((currTime - lastClaimMs) >= minuteTimeout * 60 * 1000)
                {
                    // The reset touches views, so it is posted to the UI thread.
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.this.resetClaimButton();
                        }
                    });
                } else {
                    MainActivity.this.timerService.startCountdown(minuteTimeout, (int) (currTime - lastClaimMs));
                }
            }
            else if (MainActivity.this.timerService.getState() == TimerState.TIMEOUT) {
                MainActivity.this.resetClaimButton();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            logInfo("onServiceDisconnected");
            MainActivity.this.serviceBound = false;
        }
    };

    /**
     * Views must be bound before setupViews, because every step there uses the bound fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);

        setupViews();
    }


    /**
     * Runs once per creation and does the whole setup inside one try, so any exception is logged
     * and leaves the screen partly set up. It also shows a "Working..." dialog that the 8-second
     * timer below closes at the latest.
     */
    protected void setupViews() {
        try {
            // appSession must be set first, because the claim amount and every click handler read
            // from it.
            appSession = EthereumFreeApplication.getInstance().getDataManager();

            // Starting the service as well as binding it means it keeps running after onStop
            // unbinds, so the countdown carries on while the screen is gone.
            if (!isTimerServiceRunning()) {
                startService(new Intent(getApplicationContext(), TimerService.class));
            } else {
                logInfo("Service already running...");
            }

            AppLovinSdk.initializeSdk(this);
            appLovinRewardAd = AppLovinIncentivizedInterstitial.create(getApplicationContext());
            appLovinPreloadAd = AppLovinIncentivizedInterstitial.create(getApplicationContext());

            // defaultLimit holds the last price that fetchClaimPrice stored, so the button text
            // uses that price on the first draw.
            claimPrice = appSession.defaultLimit;
            btnClain.setText(String.format("Get %d Satoshi", computeClaimAmount()));
            btnClain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a TIMEOUT state leads to the sum check. Otherwise the countdown
                    // restarts from the server's lastClaimTime, the ring replaces the button and
                    // the remaining whole minutes are shown.
                    if (timerService.getState() == TimerState.TIMEOUT)
                        showCaptchaDialog();
                    else {

                        long remainingMs = timerService.getRemainingMillis();
                        // Example: 330000 ms remaining gives 5 minutes, because the division drops
                        // the partial minute.
                        long minute = (remainingMs / (1000 * 60)) % 60;

                        long timerMs = appSession.userInfo.lastClaimTime;
                        timerService.startCountdown(appSession.globalSetting.TimerInternal, (int) (System.currentTimeMillis() - timerMs));

                        btnClain.setVisibility(View.GONE);
                        CirPro.setVisibility(View.VISIBLE);

                        String strMsg = String.format("You can clain after %d minute", minute);
                        Utils.showMessage(MainActivity.this, strMsg);
                    }
                }
            });

            btnComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, AboutActivity.class);
                    MainActivity.this.startActivity(intent);
                }
            });

            btnWithDraw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, CashoutActivity.class);
                    MainActivity.this.startActivity(intent);
                }
            });

            btnSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(MainActivity.this, AccountActivity.class);
                    MainActivity.this.startActivity(intent);
                }
            });

            btnCompetion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(MainActivity.this, CompetionActivity.class);
                    MainActivity.this.startActivity(intent);
                }
            });

            btnTrans.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(MainActivity.this, TransactionActivity.class);
                    MainActivity.this.startActivity(intent);
                }
            });

            btnInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, InviteFriendActivity.class);
                    MainActivity.this.startActivity(intent);
                }
            });


            btnRecentProof.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, RecentProofActivity.class);
                    MainActivity.this.startActivity(intent);
                }
            });

            // A maximum of 100 matches the percentage that tickReceiver computes.
            CirPro.setMax(100);

            //Start app listener
            startAppBanner.setBannerListener(new BannerListener() {
                @Override
                public void onReceiveAd(View view) {
                    logInfo("Baner Ads: onReceiveAd");
                }

                @Override
                public void onFailedToReceiveAd(View view) {
                    logInfo("Baner Ads: onFailedToReceiveAd");
                }

                @Override
                public void onClick(View view) {
                }
            });


            initStartAppAds();

            // After 8 seconds this closes the loading dialog, whether or not the data loads have
            // answered.
            new CountDownTimer(8000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    dismissProgress();
                }
            }.start();


            // The dialog is created after the timer starts, but dismissProgress only reads the
            // field when the timer fires, so it still finds this instance.
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Working...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Builds a no-title dialog asking for the sum of two random digits from 0 to 9, so the answer
     * is between 0 and 18. It stores the answer in the input's tag. A correct answer leads to
     * showRewardAd; a wrong one shows a toast.
     */
    protected void showCaptchaDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.prompts_calc);

        final EditText answerInput = (EditText) dialog.findViewById(R.id.txtUserAnswer);
        final TextView txtQuestion = (TextView) dialog.findViewById(R.id.txtQuestion);
        Random r = new Random();
        int value1 = r.nextInt(10);
        int value2 = r.nextInt(10);
        txtQuestion.setText(String.format("%d + %d = ?", value1, value2));
        // The tag holds an Integer, and its toString is compared with the typed text, so for 3 + 4
        // only the exact string "7" matches; "07" or " 7" does not.
        answerInput.setTag(value1 + value2);

        Button dialogButton = (Button) dialog.findViewById(R.id.btnUserPressAns);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String userAnswer = answerInput.getText().toString();
                String correctAnswer = answerInput.getTag().toString();

                // The dialog closes before either outcome, so a wrong answer means tapping the
                // claim button again for a new sum.
                dialog.cancel();
                dialog.dismiss();

                if (userAnswer.equals(correctAnswer)) {
                    showRewardAd();
                } else {
                    Toast.makeText(MainActivity.this, "Fail, please try again", Toast.LENGTH_LONG).show();
                }

            }
        });

        dialog.show();
    }

    /**
     * Initialises StartApp with the splash and automatic interstitials turned off, so ads appear
     * only when this code asks. It then loads the interstitial that showRewardAd's Appdeal branch
     * shows.
     */
    protected void initStartAppAds(){

        StartAppSDK.init(this, "STARTAPP_APP_ID", false);

        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();

        startAppInterstitial = new StartAppAd(this);
        startAppInterstitial.loadAd(StartAppAd.AdMode.AUTOMATIC, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                logInfo("LoadStartApp: onReceiveAd");
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                logFormatted("LoadStartApp: onFailedToReceiveAd: %s", ad.getErrorMessage());
            }
        });

    }

    /**
     * Only dismisses a dialog that is showing, and ignores any exception raised while closing it.
     */
    protected void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog.cancel();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Posts to the UI thread because it creates a dialog and is called from many ad SDK callbacks.
     * It reloads user, setting, day and referral data, and credits the claim once the referral
     * reply arrives.
     */
    protected void loadReferralsThenClaim() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog = new ProgressDialog(MainActivity.this);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage("Working...");
                progressDialog.setCancelable(false);

                // One loader serves all four requests, and only request code 3, the referral
                // earnings, acts. The claim is therefore credited when that reply arrives, and
                // relies on the earlier loads having set userInfo.
                Logger loader = new Logger() {
                    @Override
                    public void onRequestResult(boolean success, Object data, String mes, int requestCode) {
                        if (requestCode == 3) {
                            dismissProgress();

                            if (data != null) {
                                ArrayList<RefferalInfo> refInfos = ((ArrayList<RefferalInfo>) data);

                                if (refInfos.size() > 0) {
                                    // Earnings are reset and summed again only for a non-empty
                                    // list; an empty list leaves the previous total. Example:
                                    // referrals earning 5 and 12 give ReferalEarn 17.
                                    appSession.userInfo.ReferalEarn = 0;
                                    for (int i = 0; i < refInfos.size(); i++) {
                                        appSession.userInfo.ReferalEarn += refInfos.get(i).Earning;
                                    }
                                }
                            }

                            // awardBalance sets the button text to "Connecting..." when its update
                            // request starts, so this check stops a second credit while one is in
                            // flight.
                            if (appSession.userInfo != null && btnClain.getText().toString().indexOf("Connecting") < 0) {
                                onClaimSuccess();
                            }
                        }
                    }

                    @Override
                    public void onRequestStarted(int requestCode) {

                    }
                };
                // Request codes 0 to 3 let the shared loader tell the replies apart.
                appSession.loadUserInfo(loader, 0, MainActivity.this);
                appSession.loadAppSetting(loader, 1);
                appSession.loadDayInfo(loader, 2);
                appSession.loadRefEarn(loader, 3);

                // The dialog is not shown on an activity that is already finishing.
                if (!MainActivity.this.isFinishing())
                    progressDialog.show();
            }
        });
    }

    /**
     * Runs on every onResume. It refreshes the local IP, the network operator, the server time and
     * the external IP, and loads server-time info when the stored server date is not today. It
     * then either reloads the missing session data or checks the account and prepares ads.
     */
    protected void loadAppSettings() {
        appSession.localIp = appSession.getLocalIp(this);
        appSession.updateNetworkOperator(getApplicationContext());

        appSession.requestServerTime();
        appSession.loadExternIp();

        if (!appSession.isServerDateToday()) {
            appSession.loadServerTimeInfo(this, firstRequestCode);
        }

        // If any of the three session objects is missing, all four loads run again.
        if (appSession.userInfo == null || appSession.globalSetting == null || appSession.dayInfo == null) {
            logInfo("Load app setting from firebase in main activity...");

            boolean toShow = false;
            // A dialog that is already visible is reused rather than stacking a second one.
            if (progressDialog == null || !progressDialog.isShowing()) {
                toShow = true;
            }
            if (toShow) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage("Working...");
                progressDialog.setCancelable(false);
            }

            Logger loader = new Logger() {
                @Override
                public void onRequestResult(boolean success, Object data, String mes, int requestCode) {
                    // Every reply closes the dialog, so the first answer of the four ends the
                    // loading display.
                    dismissProgress();
                    if (requestCode == 3) {
                        if (data != null) {
                            ArrayList<RefferalInfo> refInfos = ((ArrayList<RefferalInfo>) data);

                            if (refInfos.size() > 0) {
                                appSession.userInfo.ReferalEarn = 0;
                                for (int i = 0; i < refInfos.size(); i++) {
                                    appSession.userInfo.ReferalEarn += refInfos.get(i).Earning;
                                }
                            }
                        }
                    }
                }

                @Override
                public void onRequestStarted(int requestCode) {
                }
            };
            appSession.loadUserInfo(loader, 0, this);
            appSession.loadAppSetting(loader, 1);
            appSession.loadDayInfo(loader, 2);
            appSession.loadRefEarn(loader, 3);

            if (toShow && progressDialog != null)
                progressDialog.show();
        } else {

            // Any status other than "OK" shows a dialog whose button finishes the activity, but
            // applyAdsType below still runs.
            if (!appSession.userInfo.Status.equals("OK")) {
                Utils.createDialog(this, "Your account is lock, please contact admin", new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        finish();
                    }
                });
            }

            // Ads are prepared only on this branch. After a fresh load they wait until the next
            // onResume, or until awardBalance calls applyAdsType after a successful claim.
            applyAdsType();
        }
    }

    /**
     * Used when the chosen network has no ad ready. It loads a StartApp ad under a second app id
     * and preloads an AppLovin ad. AppLovin is shown if it loads; otherwise the StartApp ad is
     * shown if ready; otherwise the claim goes ahead with no ad. Every path ends in
     * loadReferralsThenClaim.
     */
    protected void showFallbackAd() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        StartAppSDK.init(this, "STARTAPP_FALLBACK_APP_ID", false);
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();

        startAppFreeAd = new StartAppAd(this);
        startAppFreeAd.loadAd(StartAppAd.AdMode.AUTOMATIC, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                logInfo("ShowAdsWhenFree: onReceiveAd");
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                logFormatted("LoadStartApp: onFailedToReceiveAd: %s", ad.getErrorMessage());
            }
        });


        appLovinPreloadAd.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                logInfo("ShowAdsWhenFree: Applovin adReceived");

                if (progressDialog != null && progressDialog.isShowing()) {
                    dismissProgress();
                }

                // The reward callbacks here do nothing. The claim proceeds only when playback
                // ends.
                appLovinPreloadAd.show(activityRef.get(), new AppLovinAdRewardListener() {
                    @Override
                    public void userRewardVerified(final AppLovinAd appLovinAd, final Map map) {
                    }

                    @Override
                    public void userOverQuota(final AppLovinAd appLovinAd, final Map map) {
                    }

                    @Override
                    public void userRewardRejected(final AppLovinAd appLovinAd, final Map map) {
                    }

                    @Override
                    public void validationRequestFailed(final AppLovinAd appLovinAd, final int i) {
                    }

                    @Override
                    public void userDeclinedToViewAd(final AppLovinAd appLovinAd) {
                    }
                }, new AppLovinAdVideoPlaybackListener() {
                    @Override
                    public void videoPlaybackBegan(final AppLovinAd appLovinAd) {
                    }

                    @Override
                    public void videoPlaybackEnded(final AppLovinAd appLovinAd, final double v, final boolean b) {
                        MainActivity.this.loadReferralsThenClaim();
                    }
                });
            }

            @Override
            public void failedToReceiveAd(final int i) {
                logInfo("ShowAdsWhenFree: Applovin failedToReceiveAd");
                dismissProgress();

                // The StartApp load began moments earlier in this method, so it may not be ready
                // yet; in that case the claim is credited without any ad.
                if (startAppFreeAd.isReady()) {
                    startAppFreeAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {

                            loadReferralsThenClaim();

                        }

                        @Override
                        public void adDisplayed(Ad ad) {

                        }

                        @Override
                        public void adClicked(Ad ad) {

                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {

                        }
                    });
                } else {
                    loadReferralsThenClaim();
                }
            }

        });

        // The dialog is shown after both loads start, and either AppLovin callback closes it.
        progressDialog.show();
    }

    /**
     * AdsType 0 prepares the SDK for the user's current network: AppLovin preloads, Admob and
     * FaceBook both initialise Unity Ads, Appdeal initialises StartApp, and anything else caches
     * Chartboost. Values 1 to 4 and above pin currAds to a fixed network, but only type 2 also
     * preloads its SDK here.
     */
    protected void applyAdsType() {

        logFormatted("Global ads type: %d, Current Ads type: %s", appSession.globalSetting.AdsType, appSession.userInfo.currAds.toString());

        if (appSession.globalSetting.AdsType == 0)//Auto
        {
            if (appSession.userInfo.currAds == AdNetwork.Applovin) {

                preloadAppLovin();
            } else if (appSession.userInfo.currAds == AdNetwork.Admob) {

                // Passes this activity as the Unity listener, so readiness and finish events reach
                // onUnityAdsReady and onUnityAdsFinish.
                UnityAds.initialize(this, "UNITY_GAME_ID", this);
            } else if (appSession.userInfo.currAds == AdNetwork.Appdeal) {

                initStartAppAds();
            } else if (appSession.userInfo.currAds == AdNetwork.FaceBook) {

                UnityAds.initialize(this, "UNITY_GAME_ID", this);

            } else//Chartboost
            {
                cacheChartboostAds();
            }
        } else if (appSession.globalSetting.AdsType == 1)//Admob
        {
            appSession.userInfo.currAds = AdNetwork.Admob;
        } else if (appSession.globalSetting.AdsType == 2)//Applovin
        {
            appSession.userInfo.currAds = AdNetwork.Applovin;
            preloadAppLovin();
        } else if (appSession.globalSetting.AdsType == 3)//Facebook
        {
            appSession.userInfo.currAds = AdNetwork.FaceBook;
        } else//Chartboost
        {
            appSession.userInfo.currAds = AdNetwork.Chartboost;
        }
    }

    /**
     * The delegate is set before caching so that the cache and close callbacks reach
     * chartboostListener. The "Default" location matches the one that showRewardAd checks.
     */
    protected void cacheChartboostAds() {
        Chartboost.setDelegate(chartboostListener);
        Chartboost.cacheRewardedVideo("Default");
        Chartboost.cacheInterstitial("Default");
    }

    /**
     * In auto mode the rotation runs Applovin, Chartboost, Admob, Appdeal, FaceBook and back to
     * Applovin, and any other value goes to Admob. In fixed modes it always picks Admob, and the
     * applyAdsType call after a successful claim sets the fixed network again.
     */
    protected void nextAdsType() {
        if (appSession.globalSetting.AdsType == 0)//Auto
        {
            if (appSession.userInfo.currAds == AdNetwork.Applovin) {
                appSession.userInfo.currAds = AdNetwork.Chartboost;
            } else if (appSession.userInfo.currAds == AdNetwork.Chartboost) {
                appSession.userInfo.currAds = AdNetwork.Admob;
            } else if (appSession.userInfo.currAds == AdNetwork.Admob) {
                appSession.userInfo.currAds = AdNetwork.Appdeal;
            } else if (appSession.userInfo.currAds == AdNetwork.Appdeal) {
                appSession.userInfo.currAds = AdNetwork.FaceBook;
            } else if (appSession.userInfo.currAds == AdNetwork.FaceBook) {
                appSession.userInfo.currAds = AdNetwork.Applovin;
            } else {
                appSession.userInfo.currAds = AdNetwork.Admob;
            }
        } else {
            appSession.userInfo.currAds = AdNetwork.Admob;
        }
    }

    /**
     * Adds one entry of the form hour:minute:amount to the day's "|"-separated claim list, then
     * counts the click, adds the amount, copies the balance and saves the day both remotely and to
     * local history. Example: a claim of 37 at 14:05 appends "14:5:37", because minutes are not
     * zero-padded.
     */
    protected void recordClaim() {
        try {
            Calendar clainTime = Calendar.getInstance(Locale.getDefault());

            // The amount is computed before TotalClick is incremented below, so it falls in the
            // same tier as the credit that onClaimSuccess used.
            int amount = computeClaimAmount();
            String claimTime = String.format("%d:%d:%d", clainTime.get(Calendar.HOUR_OF_DAY), clainTime.get(Calendar.MINUTE), amount);
            appSession.dayInfo.TotalClick += 1;

            if (appSession.dayInfo.ClaimTime.length() > 0) {
                appSession.dayInfo.ClaimTime = String.format("%s|%s", appSession.dayInfo.ClaimTime, claimTime);
            } else {
                appSession.dayInfo.ClaimTime = String.format("%s", claimTime);
            }

            // Each saved day records the value from getMacAddress, including its "Invalid" and
            // "Error" markers.
            appSession.dayInfo.DeviceID = getMacAddress();
            appSession.dayInfo.ClaimAmount += amount;
            appSession.dayInfo.Balance = appSession.userInfo.Balance;

            appSession.saveDayInfo();

            DatabaseHelper db = new DatabaseHelper(getApplicationContext());
            db.saveHistory(Integer.toString(appSession.dayInfo.Balance), appSession.dayInfo.TotalClick);

        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * Returns the Wi-Fi MAC address, "Invalid" when it is null or empty, or "Error" if the lookup
     * throws.
     */
    protected String getMacAddress() {
        String mac;
        try {
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            mac = wm.getConnectionInfo().getMacAddress();
            if (mac == null || mac.length() <= 0)
                mac = "Invalid";
        } catch (Exception ex) {
            logException(ex);
            mac = "Error";
        }

        return mac;
    }

    /**
     * Creates the reward ad instance on demand, initialising the SDK first, and then preloads a
     * video. The load result is only logged.
     */
    protected void preloadAppLovin() {
        if (appLovinRewardAd == null) {
            AppLovinSdk.initializeSdk(this);
            appLovinRewardAd = AppLovinIncentivizedInterstitial.create(getApplicationContext());
        }

        appLovinRewardAd.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                logInfo("Rewarded video loaded.");
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                logInfo("Rewarded video failed to load with error code " + errorCode);
            }
        });
    }

    /**
     * Shows an ad from the network in currAds and falls back to showFallbackAd when it has nothing
     * ready. Admob and FaceBook both play Unity placements, trying "rewardedVideo" before "video".
     * Each network's close or finish callback then calls loadReferralsThenClaim.
     */
    protected void showRewardAd() {
        boolean needFallBack = false;
        if (appSession.userInfo.currAds == AdNetwork.Applovin) {
            if (appLovinRewardAd != null) {
                if (appLovinRewardAd.isAdReadyToDisplay())
                    showAppLovinAd();
                else
                    needFallBack = true;
            } else
                needFallBack = true;
        } else if (appSession.userInfo.currAds == AdNetwork.Admob) {

            // The listener is set again before showing, so onUnityAdsFinish on this activity is
            // called when the ad ends.
            UnityAds.setListener(activityRef.get());
            if (UnityAds.isReady("rewardedVideo"))
                UnityAds.show(activityRef.get(), "rewardedVideo");
            else if (UnityAds.isReady("video"))
                UnityAds.show(activityRef.get(), "video");
            else
                needFallBack = true;

        } else if (appSession.userInfo.currAds == AdNetwork.Appdeal) {

            if (startAppInterstitial != null) {
                if (startAppInterstitial.isReady()) {
                    startAppInterstitial.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {
                            loadReferralsThenClaim();
                        }

                        @Override
                        public void adDisplayed(Ad ad) {

                        }

                        @Override
                        public void adClicked(Ad ad) {

                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {

                        }
                    });
                } else
                    needFallBack = true;
            } else
                needFallBack = true;
        } else if (appSession.userInfo.currAds == AdNetwork.Chartboost) {
            // A rewarded video is preferred over an interstitial. Completion arrives through
            // chartboostListener's close callbacks.
            if (Chartboost.hasRewardedVideo("Default"))
                Chartboost.showRewardedVideo("Default");
            else if (Chartboost.hasInterstitial("Default"))
                Chartboost.showInterstitial("Default");
            else
                needFallBack = true;
        } else if (appSession.userInfo.currAds == AdNetwork.FaceBook) {

            UnityAds.setListener(activityRef.get());
            if (UnityAds.isReady("rewardedVideo"))
                UnityAds.show(activityRef.get(), "rewardedVideo");
            else if (UnityAds.isReady("video"))
                UnityAds.show(activityRef.get(), "video");
            else
                needFallBack = true;
        }

        if (needFallBack) {
            logFormatted("Ads type %s not avaliable", appSession.userInfo.currAds.toString());
            showFallbackAd();
        }
    }

    /**
     * Readiness is checked again even though showRewardAd has already checked it. The claim
     * proceeds when the display listener reports adHidden, not on reward verification; the other
     * listeners only log.
     */
    protected void showAppLovinAd() {
        if (appLovinRewardAd.isAdReadyToDisplay()) {
            AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener() {
                public void userRewardVerified(AppLovinAd ad, Map response) {
                    // The response map values are cast to String for logging.
                    String currency = (String) response.get("currency");
                    String amountGivenStr = (String) response.get("amount");

                    logInfo("Rewarded " + amountGivenStr + " " + currency);
                }

                public void userOverQuota(AppLovinAd ad, Map response) {
                    logInfo("Reward validation request exceeded quota with response: " + response);
                }

                public void userRewardRejected(AppLovinAd ad, Map response) {
                    logInfo("Reward validation request was rejected with response: " + response);
                }

                public void validationRequestFailed(AppLovinAd ad, int errorCode) {
                    logInfo("Reward validation request failed with error code: " + errorCode);
                }

                public void userDeclinedToViewAd(AppLovinAd ad) {
                    logInfo("User declined to view ad");
                }
            };

            AppLovinAdVideoPlaybackListener playbackListener = new AppLovinAdVideoPlaybackListener() {
                public void videoPlaybackBegan(AppLovinAd ad) {
                    logInfo("Video Started");
                }

                public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
                    logInfo("Video Ended");
                }
            };

            AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd ad) {
                    logInfo("Ad Displayed");
                }

                @Override
                public void adHidden(AppLovinAd ad) {
                    logInfo("Ad Dismissed");
                    loadReferralsThenClaim();
                }
            };

            AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd ad) {
                    logInfo("Ad Click");
                }
            };

            appLovinRewardAd.show(activityRef.get(), rewardListener, playbackListener, displayListener, clickListener);
        }
    }

    /**
     * Fetches the coin price in the background. The fetched string is used unless it is null or
     * "0"; then the global MaketPrice is used, or 2000 when no global setting exists. The result
     * goes into both claimPrice and defaultLimit. Example: a reply of "0" with no global setting
     * gives 2000. A non-numeric reply makes Double.parseDouble throw inside the callback.
     */
    protected void fetchClaimPrice() {
        CoinPriceTask priceTask = new CoinPriceTask(new Logger() {
            @Override
            public void onRequestResult(boolean success, Object data, String mes, int requestCode) {
                String marketPrice = "2000";
                if (appSession.globalSetting != null)
                    marketPrice = Double.toString(appSession.globalSetting.MaketPrice);
                if (data != null) {
                    marketPrice = (String) data;
                    if (marketPrice.equals("0")) {
                        if (appSession.globalSetting != null)
                            marketPrice = Double.toString(appSession.globalSetting.MaketPrice);
                        else
                            marketPrice = "2000";
                    }
                }

                claimPrice = Double.parseDouble(marketPrice);
                appSession.defaultLimit = claimPrice;
            }

            @Override
            public void onRequestStarted(int requestCode) {

            }
        }, 0);
        priceTask.start("");
    }

    /**
     * The first tier is refBasePrice * 10000 / claimPrice, and the other tiers are half, a quarter
     * and a tenth of it. Example: base 50 and price 5000 give 100, 50, 25 and 10. The tiers are
     * written into globalSetting. The day's TotalClick then picks the tier: with limits 20, 40 and
     * 60, a count of 45 gives 25. Any exception, such as missing settings, returns 10.
     */
    protected int computeClaimAmount() {
        int result = 10;
        int priceL1, priceL2, priceL3, priceL4, baseClick;
        try {
            logFormatted("GetCurrClaimAmount: %d, %d", (int) claimPrice, (int) appSession.globalSetting.refBasePrice);
            int baseValue = (int) appSession.globalSetting.refBasePrice;
            // 2000 is treated as "no real price yet" and replaced by the market price, which stays
            // in claimPrice for later calls.
            if (claimPrice == 2000) {
                claimPrice = appSession.globalSetting.MaketPrice;
            }

            priceL1 = (int) ((double) baseValue * 10000 / claimPrice);
            priceL2 = priceL1 / 2;
            priceL3 = priceL2 / 2;
            priceL4 = priceL1 / 10;
            baseClick = appSession.dayInfo.TotalClick;

            logFormatted("Price: %d, %d,%d,%d", priceL1, priceL2, priceL3, priceL4);

            result = priceL1;
            // A first tier that rounds down to 0 or below gives 1, and the lower tiers get the
            // same floor.
            if (priceL1 <= 0)
                result = 1;
            if (priceL2 <= 0)
                priceL2 = 1;
            if (priceL3 <= 0)
                priceL3 = 1;
            if (priceL4 <= 0)
                priceL4 = 1;

            appSession.globalSetting.AmountPerClick = result;
            appSession.globalSetting.AmountPerClickL2 = priceL2;
            appSession.globalSetting.AmountPerClickL3 = priceL3;
            appSession.globalSetting.AmountPerClickL4 = priceL4;

            // Counts below TotalAdsPerDay keep the first-tier result. The next two limits,
            // TotalAdsPerDayL2 and TotalAdsPerDayL4, lead to the second and third tiers, and
            // anything beyond them gets the tenth.
            if (baseClick >= appSession.globalSetting.TotalAdsPerDay) {
                if (baseClick < appSession.globalSetting.TotalAdsPerDayL2) {
                    result = priceL2;
                } else if (baseClick < appSession.globalSetting.TotalAdsPerDayL4) {
                    result = priceL3;
                } else {
                    result = priceL4;
                }
            }

        } catch (Exception ex) {
            logException(ex);
            result = 10;
        }

        return result;
    }


    /**
     * The service is bound on every start because onStop unbinds it, and appSession is fetched
     * again if it is still missing.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (appSession == null) {
            appSession = EthereumFreeApplication.getInstance().getDataManager();
        }

        bindTimerService();
        logInfo("onStart");
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running, and the result arrives later in
     * timerConnection.
     */
    public void bindTimerService() {
        bindService(new Intent(this, TimerService.class), timerConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The ad network is rotated before crediting, and the credited amount comes from the current
     * claim tier.
     */
    protected void onClaimSuccess() {
        nextAdsType();
        awardBalance(computeClaimAmount());
    }

    /**
     * Updates the in-memory balance, the totals and the claim time, saves the balance and a zeroed
     * tick count locally, then pushes the user record. On success it restarts the countdown with 0
     * elapsed, shows the amount, records the claim and prepares the next ad. On failure it shows
     * the message carried in data and shows the button again.
     */
    protected void awardBalance(int amount) {
        try {
            DatabaseHelper db = new DatabaseHelper(this);
            db.updateSetting("CurrTickCnt", Long.toString(0));
            appSession.userInfo.Balance += amount;
            appSession.userInfo.TotalBalance += amount;
            appSession.userInfo.TotalAdsClick += 1;

            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formattedDate = df.format(c.getTime());
            appSession.userInfo.lastActDate = formattedDate;
            // lastClaimTime is what onServiceConnected and the claim button later use to work out
            // how much of the countdown is left.
            appSession.userInfo.lastClaimTime = System.currentTimeMillis();

            db.updateSetting("Balance", Integer.toString(appSession.userInfo.Balance));

            this.setTitle(String.format("Your balance: %d", appSession.userInfo.Balance) + " Satoshi");
            // AmountPerClick holds the first-tier value written by the last computeClaimAmount
            // call, which can differ from the tiered amount just credited.
            appSession.userInfo.CurrPrice = Integer.toString(appSession.globalSetting.AmountPerClick);
            appSession.updateCurrUserInfo(new Logger() {
                @Override
                public void onRequestResult(boolean success, Object data, String mes, int requestCode) {
                    if (success) {
                        timerService.startCountdown(appSession.globalSetting.TimerInternal, 0);
                        // The amount is computed again here, after the credit, for the toast text.
                        int amount = computeClaimAmount();
                        Toast.makeText(MainActivity.this, String.format("You get %d Satoshi", amount), Toast.LENGTH_LONG).show();
                        btnClain.setVisibility(View.GONE);
                        CirPro.setVisibility(View.VISIBLE);
                        recordClaim();
                        applyAdsType();
                    } else {
                        Toast.makeText(MainActivity.this, (String) data, Toast.LENGTH_LONG).show();
                        btnClain.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onRequestStarted(int requestCode) {
                    // loadReferralsThenClaim reads this text to avoid starting a second credit
                    // while this request is open.
                    btnClain.setText("Connecting...");
                }
            }, 0);
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * When the balance is positive, the title shows the balance plus referral earnings; otherwise
     * it shows the app name.
     */
    protected void updateTitle() {
        try {
            if (appSession.userInfo.Balance > 0) {

                String strBalance = Integer.toString(appSession.userInfo.Balance + appSession.userInfo.ReferalEarn);
                this.setTitle("Your balance: " + strBalance + " Satoshi");
            } else {

                this.setTitle(R.string.app_name);
            }
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * Refreshes the session and the price, clears notifications and the launcher badge, and
     * registers the tick receiver that onPause unregisters.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (appSession == null) {
            appSession = EthereumFreeApplication.getInstance().getDataManager();
        }

        loadAppSettings();
        fetchClaimPrice();
        cancelNotifications(1234567);
        me.leolin.shortcutbadger.ShortcutBadger.removeCount(getApplicationContext());

        registerReceiver(tickReceiver, new IntentFilter("com.lanrero.ClaimFreeDashcoin.countdown_br"));

        updateTitle();
    }

    /**
     * cancelAll clears every notification this app has posted.
     */
    protected void cancelNotifications(int id) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The tick state is saved before the receiver goes away, while the service still reports
        // its remaining time.
        saveTickState();

        try {
            // Unregistering throws if the receiver is not registered, and that case is ignored
            // here.
            unregisterReceiver(tickReceiver);
        } catch (Exception ex) {

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only a running countdown writes AppStopTime and the remaining milliseconds; otherwise
     * nothing is stored and the log shows a count of 0. onServiceConnected reads AppStopTime back
     * as its fallback last-claim time.
     */
    protected void saveTickState() {
        try {
            long appStopTime = System.currentTimeMillis();

            //Save last tick count
            long tickCount = 0;
            DatabaseHelper db = new DatabaseHelper(MainActivity.this);
            if (timerService != null && timerService.getState() == TimerState.RUNNING) {
                tickCount = timerService.getRemainingMillis();
                db.updateSetting("AppStopTime", Long.toString(appStopTime));
                db.updateSetting("CurrTickCnt", Long.toString(tickCount));
            }

            logFormatted("SaveCurrTickCntInfo: AppStopTime: %s, CurrTickCnt: %s", Long.toString(appStopTime), Long.toString(tickCount));

            db.close();
        } catch (Exception ex) {
            logException(ex);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();

        // Chartboost.onDestroy runs here in onStop rather than in onDestroy.
        Chartboost.onDestroy(this);

        if (serviceBound) {
            // The service is asked to show its foreground notification before unbinding, so the
            // countdown stays visible while the screen is gone.
            timerService.showForegroundNotification();
            unbindService(timerConnection);
            this.serviceBound = false;
        }
        // An open dialog is closed, so none stays attached to a stopped activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result for request code 0 closes this screen; other codes are ignored.
        switch (requestCode) {
            // Check which request we are responding to
            case 0: {
                if (resultCode == RESULT_CANCELED) {
                    finish();
                }
                break;
            }
        }
    }

    /**
     * Scans the running services for TimerService's class name. Any exception counts as not
     * running, so setupViews starts the service again.
     */
    private boolean isTimerServiceRunning() {
        boolean isRunning = false;
        try {
            ActivityManager manager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (TimerService.class.getName().equals(service.service.getClassName())) {
                    isRunning = true;
                    break;
                }
            }
        } catch (Exception ex) {
            logException(ex);
        }

        return isRunning;
    }

    /**
     * Returns the first launcher activity that belongs to this package, or null when none matches.
     */
    public String getLauncherActivityName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> lst = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : lst) {
            if (resolveInfo.activityInfo.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
                return resolveInfo.activityInfo.name;
            }
        }
        return null;
    }

    /**
     * Shows the button with a fresh amount, hides the ring, resets it to 00:00 at 100 percent and
     * marks the service timed out. The claim button later checks that TIMEOUT state to decide
     * whether to show the sum.
     */
    protected void resetClaimButton() {

        btnClain.setText(String.format("Get %d Satoshi", computeClaimAmount()));
        btnClain.setVisibility(View.VISIBLE);
        CirPro.setVisibility(View.GONE);
        CirPro.setPrefixText(String.format("%02d:%02d, ", 0, 0));
        CirPro.setProgress(100);

        timerService.markTimeout();
    }

    @Override
    public void onRequestResult(boolean success, Object data, String mes, int requestCode) {
        // Only successful replies act, and the follow-up loads pass no callback.
        if (success) {
            if (requestCode == firstRequestCode) {
                appSession.loadDayInfo(null, 0);
            } else if (requestCode == secondRequestCode) {
                appSession.updateIpInfo(null, 0);
            }
        }
    }

    @Override
    public void onRequestStarted(int requestCode) {
    }

    @Override
    public void onUnityAdsClick(String s) {

    }

    @Override
    public void onUnityAdsPlacementStateChanged(String s, UnityAds.PlacementState placementState, UnityAds.PlacementState placementState1) {

    }

    @Override
    public void onUnityAdsReady(String s) {
        logFormatted("onUnityAdsReady: %s", s);
    }

    @Override
    public void onUnityAdsStart(String s) {

    }

    /**
     * The claim proceeds whatever the finish state is.
     */
    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
        logFormatted("onUnityAdsFinish: %s", s);
        loadReferralsThenClaim();
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
        logFormatted("onUnityAdsError: %s", s);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // A finished load, successful or failed, closes the loading dialog.
        dismissProgress();
        logInfo("Admob: onRewardedVideoAdLoaded");
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Closing the Admob video starts the claim.
        loadReferralsThenClaim();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        dismissProgress();
        logFormatted("Admob: onRewardedVideoAdFailedToLoad, error code = %d", i);
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onError(com.facebook.ads.Ad ad, AdError adError) {
        // Facebook errors are only logged.
        logFormatted("FaceBookAds: %s", adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(com.facebook.ads.Ad ad) {
        logInfo("FaceBookRWAds: onAdLoaded");
    }

    @Override
    public void onAdClicked(com.facebook.ads.Ad ad) {

    }

    @Override
    public void onLoggingImpression(com.facebook.ads.Ad ad) {

    }

    @Override
    public void onRewardedVideoClosed() {
        // Closing the Facebook rewarded video starts the claim.
        loadReferralsThenClaim();
    }

    /**
     * Allows every request and display. Closing an interstitial, a rewarded video or More Apps
     * starts the claim, while the dismiss and other callbacks only log.
     */
    public ChartboostDelegate chartboostListener = new ChartboostDelegate() {

        @Override
        public boolean shouldRequestInterstitial(String location) {
            logInfo("Should request interstitial at " + location + "?");
            return true;
        }

        @Override
        public boolean shouldDisplayInterstitial(String location) {
            logInfo("Should display interstitial at " + location + "?");
            return true;
        }

        @Override
        public void didCacheInterstitial(String location) {
            logInfo("Interstitial cached at " + location);
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            logInfo("Interstitial failed to load at " + location + " with error: " + error.name());
        }

        @Override
        public void didDismissInterstitial(String location) {
            logInfo("Interstitial dismissed at " + location);
        }

        @Override
        public void didCloseInterstitial(String location) {
            logInfo("Interstitial closed at " + location);
            loadReferralsThenClaim();
        }

        @Override
        public void didClickInterstitial(String location) {
            logInfo("Interstitial clicked at " + location);
        }

        @Override
        public void didDisplayInterstitial(String location) {
            logInfo("Interstitial displayed at " + location);
        }

        @Override
        public void didFailToRecordClick(String location, CBError.CBClickError error) {
            logInfo("Failed to record click " + (location == null ? "null" : location) + ", error: " + error.name());
        }

        @Override
        public boolean shouldDisplayRewardedVideo(String location) {
            logInfo("Should display rewarded video at " + location + "?");
            return true;
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            logInfo("Did cache rewarded video " + location);
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            logInfo("Rewarded Video failed to load at " + location + " with error: " + error.name());
        }

        @Override
        public void didDismissRewardedVideo(String location) {
            logInfo("Rewarded video dismissed at " + location);
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            logInfo("Rewarded video closed at " + location);
            loadReferralsThenClaim();
        }

        @Override
        public void didClickRewardedVideo(String location) {
            logInfo("Rewarded video clicked at " + location);
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            logInfo("Rewarded video completed at " + location + "for reward: " + reward);
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            logInfo("Rewarded video displayed at " + location);
        }

        @Override
        public void willDisplayVideo(String location) {
            logInfo("Will display rewarded video at " + location);
        }

        @Override
        public void didCacheInPlay(String location) {
            logInfo("In Play loaded at " + location);
        }

        @Override
        public void didFailToLoadInPlay(String location, CBError.CBImpressionError error) {
            logInfo("In play failed to load at " + location + ", with error: " + error);
        }

        @Override
        public void didInitialize() {
            logInfo("Chartboost SDK is initialized and ready!");
        }

        @Override
        public void didCloseMoreApps(String location) {
            logInfo("didCloseMoreApps " + location);
            loadReferralsThenClaim();
        }
    };
}
