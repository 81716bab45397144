/*
 * Drives the login screen. A Google account picked through the Play Services sign-in intent is
 * exchanged for a Firebase credential, and once Firebase reports a user, updateUI starts a batch
 * of asynchronous loads through FirebaseRepository plus two price and version tasks. Each load is
 * keyed by a request code and recorded as false in taskResults when it starts. onRequestResult,
 * the Logger callback, flips that entry to true, and only when every entry is true does it pick
 * the next step. That step either creates the user record, which re-enters the wait, or sums
 * referral earnings and opens the Play Store listing or MainActivity. onStart runs the same
 * updateUI path, so an already signed-in user never sees the button and goes straight to loading.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.lanrero.callback.Logger;
import com.lanrero.model.RefferalInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Signs in with Google through Firebase Authentication, then loads the user's data
 * before opening the main screen.
 */
public class GoogleSignInActivity extends BaseProgressActivity implements
        View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener, Logger {

    /**
     * Request code that onActivityResult matches to recognise the result of the Google sign-in
     * intent.
     */
    private static final int RC_SIGN_IN = 9001;

    private GoogleApiClient googleApiClient;

    private FirebaseAuth auth;
    private FirebaseRepository userManager;
    private ImageView googleIcon=null;
    LinearLayout adContainer;
    /**
     * Request codes for the asynchronous loads. Each one is both a key in taskResults and the
     * requestCode handed back to onRequestResult, so they must stay distinct.
     */
    private final  int taskSettings=1024;
    private final  int taskInitUser=1025;
    private final  int taskDayInfo=1026;
    private final  int taskVersionCheck=1028;
    private final  int taskReferrals=1029;
    private final  int taskServerTime=1030;
    private final  int taskRate=1031;

    private boolean updateRequired = false;
    /**
     * Completion map: an entry is put as false when its load starts and set to true when
     * onRequestResult sees that code. The screen moves on only when no false value remains, and an
     * empty map also counts as done.
     */
    private HashMap<Integer,Boolean> taskResults=new HashMap<Integer,Boolean>();
    /**
     * Referral list from the taskReferrals load. It stays null if that load returned null, and
     * then ReferalEarn is left unchanged.
     */
    private ArrayList<RefferalInfo> referrals=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google);
        adContainer = (LinearLayout) findViewById(R.id.adContainerLogin);
        findViewById(R.id.sign_in_button).setOnClickListener(this);
        findViewById(R.id.sign_out_button).setOnClickListener(this);
        findViewById(R.id.disconnect_button).setOnClickListener(this);
        googleIcon=(ImageView)findViewById(R.id.google_icon);

        userManager= EthereumFreeApplication.getInstance().getDataManager();

        // Runs before the sign-in client is built. If the user cannot resolve the Play Services
        // problem, the activity finishes.
        checkPlayServices();

        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and routes connection errors to onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();



        auth = FirebaseAuth.getInstance();

    }

    @Override
    public void onStart() {
        super.onStart();

        // A user already signed into Firebase goes straight to data loading, while null shows the
        // sign-in button.
        FirebaseUser user = auth.getCurrentUser();
        userManager= EthereumFreeApplication.getInstance().getDataManager();
        updateUI(user);
    }

    @Override
    public void onResume() {
        super.onResume();

        if(userManager==null){
            userManager= EthereumFreeApplication.getInstance().getDataManager();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // A failed or cancelled picker takes the else branch, which shows a toast and restores
            // the sign-in button through updateUI(null).
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                GoogleSignInAccount account = result.getSignInAccount();
                firebaseAuthWithGoogle(account);
            } else {
                Utils.logFormatted("Signin fail: %s", result.getStatus().getStatusMessage());
                Toast.makeText(getApplicationContext(), "Sigin fail, please try again", Toast.LENGTH_LONG).show();

                updateUI(null);
            }
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Utils.logInfo("firebaseAuthWithGoogle:" + acct.getId());
        startSpinner();

        // Only the Google ID token, requested through requestIdToken in onCreate, is used; the
        // access-token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        auth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        // On success the spinner keeps running because updateUI starts the loads,
                        // and onRequestResult stops it once all of them finish.
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Utils.logInfo("signInWithCredential:success");
                            FirebaseUser user = auth.getCurrentUser();
                            updateUI(user);
                        } else {
                            // If sign in fails, display a message to the user.
                            Utils.logMessage(GoogleSignInActivity.this, task.getException().getMessage());
                            Utils.logFailure("signInWithCredential:failure", task.getException());
                            updateUI(null);

                            stopSpinner();
                        }
                    }
                });
    }

    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void signOut() {
        auth.signOut();

        // Google sign out
        Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        updateUI(null);
                    }
                });
    }

    private void revokeAccess() {
        auth.signOut();

        // Google revoke access
        Auth.GoogleSignInApi.revokeAccess(googleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        updateUI(null);
                    }
                });
    }

    /**
     * A non-null user starts six pending loads, four through loadUserData and two tasks here, and
     * hides the sign-in button. A null user only resets the buttons.
     */
    private void updateUI(FirebaseUser user) {

        try {
            if (user != null ) {
                startSpinner();

                loadUserData(user);

                // The version and rate lookups run alongside the repository loads, and both report
                // back to onRequestResult with their own codes.
                new PlayStorePriceTask(this, taskVersionCheck).start("");
                new CoinPriceTask(this, taskRate).start("");

                taskResults.put(taskVersionCheck,false);
                taskResults.put(taskRate,false);

                findViewById(R.id.sign_in_button).setVisibility(View.GONE);
                findViewById(R.id.sign_out_and_disconnect).setVisibility(View.GONE);
            } else {
                findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
                findViewById(R.id.sign_out_and_disconnect).setVisibility(View.GONE);
            }
        } catch (Exception eex) {
            findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
            Utils.logException(eex);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Utils.logInfo("onConnectionFailed:" + connectionResult);
        Toast.makeText(this, "Google Play Services error.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.sign_in_button) {
            signIn();
        } else if (i == R.id.sign_out_button) {
            signOut();
        } else if (i == R.id.disconnect_button) {
            revokeAccess();
        }
    }




    /**
     * Resolvable errors show the Play Services dialog and the screen stays open. Otherwise the
     * user gets a toast, an install is prompted and the activity finishes. Exceptions are
     * swallowed.
     */
    protected void checkPlayServices(){
        try {
            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            int result = googleAPI.isGooglePlayServicesAvailable(getApplicationContext());
            if (result != ConnectionResult.SUCCESS) {
                if (googleAPI.isUserResolvableError(result)) {
                    googleAPI.getErrorDialog(this, result, 9000).show();
                }else{
                    Toast.makeText(getApplicationContext(),"You need install google play service to use DASH farm",Toast.LENGTH_LONG).show();
                    googleAPI.makeGooglePlayServicesAvailable(this);
                    this.finish();
                }

            }
        }catch (Exception ex)
        {}
    }

    protected void startSpinner() {
        // Turns the Google icon a full circle each second around its centre and repeats until
        // stopSpinner clears it. Calling it again replaces the running animation.
        RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(1000);

        googleIcon.startAnimation(anim);

    }

    /**
     * Starts four repository loads that all report to this activity with their request codes, then
     * marks each one pending. A null user does nothing.
     */
    protected void loadUserData(FirebaseUser user){
        if(user==null)
            return;

        if(userManager==null)
            userManager= EthereumFreeApplication.getInstance().getDataManager();

        // Called before the loads so the repository has the signed-in email.
        userManager.initFirebaseUser(user.getEmail());
        userManager.loadServerTimeInfo(GoogleSignInActivity.this,taskServerTime);
        userManager.loadAppSetting(GoogleSignInActivity.this,taskSettings);

        userManager.loadUserInfo(GoogleSignInActivity.this, taskInitUser,this);
        userManager.loadRefEarn(GoogleSignInActivity.this, taskReferrals);


        taskResults.put(taskSettings,false);
        taskResults.put(taskInitUser,false);
        taskResults.put(taskServerTime,false);
        taskResults.put(taskReferrals,false);

    }

    protected void stopSpinner() {
        googleIcon.setAnimation(null);
    }

    /**
     * Runs on the UI thread whatever thread calls it. Finishing keeps the login screen off the
     * back stack.
     */
    protected void openMainActivity(){
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent = new Intent(GoogleSignInActivity.this, MainActivity.class);
                GoogleSignInActivity.this.startActivity(mainIntent);
                GoogleSignInActivity.this.finish();
            }
        });
    }

    /**
     * Called once for each finished load. It marks the code done and handles any code-specific
     * result. Then, if any entry in taskResults is still false, it returns early. The success flag
     * is never read, so a failed load still counts as finished.
     */
    @Override
    public void onRequestResult(boolean success, Object result, String method, int requestCode) {
        try {
            // Marked before the handling below, so a load whose handling throws still counts as
            // finished.
            taskResults.put(requestCode,true);
            if(requestCode==taskVersionCheck){
                // Stores the installed version name on the repository and sets updateRequired when
                // Utils.isNewerVersion(installed, store) returns true.
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                userManager.appVersion=pInfo.versionName;
                String newVer=(String)result;
                Utils.logFormatted("Current version: %s, PlayStore version: %s", pInfo.versionName,newVer);
                if(Utils.isNewerVersion(pInfo.versionName, newVer)){
                    updateRequired=true;
                }
            } else if(requestCode==taskReferrals){
                if(result!=null){
                    referrals=(ArrayList<RefferalInfo>)result;
                }
            } else if(requestCode==taskServerTime){
                // Day info is requested only after server time arrives, and it is added as a new
                // pending entry. The all-done check below therefore cannot pass until day info
                // also returns.
                userManager.loadDayInfo(GoogleSignInActivity.this, taskDayInfo);
                taskResults.put(taskDayInfo,false);
            } else if(requestCode==taskRate && result!=null) {
                String rate = (String) result;
                // A rate of "0" leaves defaultLimit unchanged. Any other value is parsed as a
                // double, and a non-numeric one throws into the catch below.
                if(!rate.equals("0"))
                    userManager.defaultLimit=Double.parseDouble(rate);
            }
        }catch (Exception ex){
            Utils.logException(ex);
        }

        boolean done=true;
        for(boolean res: taskResults.values()){
            if(!res){
                done=false;
                break;
            }
        }

        if(!done){
            return;
        }

        // With no stored user record, one is created and taskInitUser goes back to pending. The
        // all-done check then runs again when creation reports back.
        if(userManager.userInfo==null){
            Utils.logInfo("Init user for the first time...");

            userManager.initNewUser(GoogleSignInActivity.this, taskInitUser, this);
            taskResults.put(taskInitUser,false);
            return;
        }

        // ReferalEarn is rebuilt as the sum of each referral's Earning, e.g. earnings of 0.5 and
        // 1.5 give 2.0. An empty list keeps the existing value, because the reset to 0 happens
        // only when the size is above 0.
        if(referrals!=null) {
            if(referrals.size()>0){
                Utils.logInfo("Update ref earn...");

                userManager.userInfo.ReferalEarn=0;
            }
            for (int i = 0; i < referrals.size(); i++) {
                userManager.userInfo.ReferalEarn = userManager.userInfo.ReferalEarn + referrals.get(i).Earning;
            }
        }

        stopSpinner();

        // A newer store version sends the user to the Play Store listing and closes this screen
        // instead of opening MainActivity.
        if(updateRequired){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.lanrero.ClaimFreeDashcoin"));
            startActivity(intent);
            finish();
        }else
            openMainActivity();
    }

    @Override
    public void onRequestStarted(int requestCode) {
        startSpinner();
    }
}
