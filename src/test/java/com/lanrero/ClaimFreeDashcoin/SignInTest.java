/*
 * Covers the ways into MainActivity: LoginActivity's e-mail form, start-up while already signed
 * in, SignupActivity, password reset, GoogleSignInActivity and WellcomeActivity's account read.
 * Accounts are usually made through FirebaseAuth and then signed out, so that the form does the
 * real sign-in. Remote records are written and read back through writeRemote and readRemote.
 * Success is judged by the activities started and the users and RefferalInfo records left behind.
 * Failure is judged by the last message shown and by the form staying usable.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.firebase.auth.FirebaseAuth;
import com.lanrero.model.GlobalSetting;
import com.lanrero.model.RefferalInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTestBase {

    /**
     * Builds a fresh LoginActivity, fills e-mail and password and clicks login. idle() then lets
     * the sign-in and the loads it starts finish before the caller asserts.
     */
    private static LoginActivity signInWithForm(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        started(login);
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        idle();
        return login;
    }

    /** J3 with J18: a referred first-time user is created with its upline and bonus, then Main opens once. */
    @Test
    public void firstSignInCreatesTheReferredUser() {
        // BonusWhenReg is 500, which the new user's Balance is expected to equal.
        GlobalSetting settings = new GlobalSetting();
        settings.BonusWhenReg = 500;
        writeRemote("Settings", settings);
        // The upline arrives through an INSTALL_REFERRER broadcast. Here it is encoded with
        // Base64.DEFAULT, not the URL-safe flags of the invite link, and it must still yield
        // upline alice.
        String referrer = Base64.encodeToString("alice".getBytes(), Base64.DEFAULT);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        idle();
        // The account is created and then signed out, so the form's sign-in is bob's first and
        // takes the new-user path.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("bob@mail.com", "secret123");
        FirebaseAuth.getInstance().signOut();

        LoginActivity login = signInWithForm("bob@mail.com", "secret123");

        assertEquals(Collections.singletonList(MainActivity.class.getName()), started(login));
        // The database hands numbers back as Long, hence 500L. The referral record is stored under
        // RefferalInfo/alice/bob, keyed by upline and then downline.
        Map<?, ?> user = (Map<?, ?>) readRemote("users/bob");
        assertEquals("alice", user.get("Upline"));
        assertEquals(500L, user.get("Balance"));
        assertEquals("bob", ((Map<?, ?>) readRemote("RefferalInfo/alice/bob")).get("DownLineName"));
    }

    /** J3: a returning user gets its saved record back, without a second bonus. */
    @Test
    public void secondSignInLoadsTheSavedUser() {
        GlobalSetting settings = new GlobalSetting();
        settings.BonusWhenReg = 500;
        writeRemote("Settings", settings);
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("carol@mail.com", "secret123");
        FirebaseAuth.getInstance().signOut();
        signInWithForm("carol@mail.com", "secret123");
        // Balance is changed remotely between the two sign-ins.
        writeRemote("users/carol/Balance", 1234);
        FirebaseAuth.getInstance().signOut();

        signInWithForm("carol@mail.com", "secret123");

        // The second sign-in loads the stored 1234. It does not write 500 again, which the remote
        // value confirms.
        assertEquals(1234, repository().userInfo.Balance);
        assertEquals(1234L, ((Map<?, ?>) readRemote("users/carol")).get("Balance"));
    }

    /** J3: empty fields and refused sign-ins show their messages and bring the form back. */
    @Test
    public void signInRefusals() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("dan@mail.com", "secret123");
        FirebaseAuth.getInstance().signOut();

        signInWithForm("", "secret123");
        assertEquals("Enter email address!", lastMessage());
        // A password of "wrong" is refused locally with the minimum_password text. "wrongpassword"
        // passes that check, reaches FirebaseAuth and gets its error back.
        signInWithForm("dan@mail.com", "");
        assertEquals("Enter password!", lastMessage());
        signInWithForm("dan@mail.com", "wrong");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.minimum_password), lastMessage());
        LoginActivity login = signInWithForm("dan@mail.com", "wrongpassword");
        assertEquals("The password is invalid or the user does not have a password.", lastMessage());
        // After a refusal the login button is visible again and no activity was started.
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_login).getVisibility());
        assertEquals(Collections.emptyList(), started(login));
    }

    /** J3: a store version newer than the app's 1.0 sends the user to the store page instead; an older one does not. */
    @Test
    public void newerStoreVersionOpensTheStorePage() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("eve@mail.com", "secret123");
        // Each store version is checked against the app's 1.0. "2.0" is newer and leads to an
        // ACTION_VIEW intent, while "0.10" is older and leads to MainActivity.
        for (String storeVersion : new String[]{"2.0", "0.10"}) {
            FirebaseAuth.getInstance().signOut();
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            started(login);
            ((EditText) login.findViewById(R.id.email)).setText("eve@mail.com");
            ((EditText) login.findViewById(R.id.password)).setText("secret123");
            login.findViewById(R.id.btn_login).performClick();
            // Hands the store version straight to the result callback before idle(), so both the
            // loads and this answer are done when the started activities are checked.
            login.onRequestResult(true, storeVersion, "", 1028);
            idle();

            assertEquals(Collections.singletonList(storeVersion.equals("2.0") ? Intent.ACTION_VIEW : MainActivity.class.getName()), started(login));
        }
    }

    /** J4: started while signed in, the form hides and the loads and the store answer lead to MainActivity once. */
    @Test
    public void signedInAtStartGoesToMain() {
        // The dot in "fay.fox" becomes an underscore in userName, giving "fay_fox". Firebase
        // database keys may not contain '.'.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("fay.fox@mail.com", "secret123");
        List<Runnable> heldTasks = new ArrayList<>();
        // AsyncTasks are collected instead of run, so the work they carry stays pending until the
        // test runs it.
        ShadowPausedAsyncTask.overrideExecutor(heldTasks::add);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();

        // Being signed in at start hides the form. Nothing starts until the first held task runs,
        // and then MainActivity starts once.
        assertEquals(View.GONE, login.findViewById(R.id.email).getVisibility());
        assertEquals(Collections.emptyList(), started(login));
        heldTasks.get(0).run();
        idle();
        assertEquals(Collections.singletonList(MainActivity.class.getName()), started(login));
        assertEquals("fay_fox", repository().userInfo.userName);
        assertTrue(readRemote("users/fay_fox") instanceof Map);
    }

    /** J18: the earnings of a user's downlines add up into its ReferalEarn when it signs in; an unreadable one does not stop the sign-in. */
    @Test
    public void downlineEarningsAddUp() {
        // kay's only downline has a fractional Earning of 2.5. The test only requires that kay's
        // sign-in still reaches MainActivity.
        Map<String, Object> fractional = new HashMap<>();
        fractional.put("Earning", 2.5);
        writeRemote("RefferalInfo/kay/lou", fractional);
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("kay@mail.com", "secret123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        assertEquals(Collections.singletonList(MainActivity.class.getName()), started(login));

        // gus has two downlines earning 10 and 15, so ReferalEarn must be their sum, 25.
        RefferalInfo first = new RefferalInfo();
        first.Earning = 10;
        RefferalInfo second = new RefferalInfo();
        second.Earning = 15;
        writeRemote("RefferalInfo/gus/hal", first);
        writeRemote("RefferalInfo/gus/ida", second);

        assertEquals(25, signedIn("gus@mail.com").userInfo.ReferalEarn);
    }

    private static SignupActivity signUpWithForm(String email, String password) {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ((EditText) signup.findViewById(R.id.email)).setText(email);
        ((EditText) signup.findViewById(R.id.password)).setText(password);
        signup.findViewById(R.id.sign_up_button).performClick();
        idle();
        return signup;
    }

    /** J2: a new e-mail and password make an account, and the screen closes. */
    @Test
    public void signUpMakesAnAccount() {
        SignupActivity signup = signUpWithForm("jo@mail.com", "secret123");

        // A successful sign-up finishes the screen and leaves jo signed in with FirebaseAuth.
        assertEquals(true, signup.isFinishing());
        assertEquals("jo@mail.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    /** J2: each mistake shows its message and keeps the screen open. */
    @Test
    public void signUpRefusals() {
        signUpWithForm("", "secret123");
        assertEquals("Enter email address!", lastMessage());
        // A single space counts as an empty password. "abc12" has five characters, one short of
        // the six the message asks for.
        signUpWithForm("kim@mail.com", " ");
        assertEquals("Enter password!", lastMessage());
        signUpWithForm("kim@mail.com", "abc12");
        assertEquals("Password too short, enter minimum 6 characters!", lastMessage());
        signUpWithForm("kim@mail.com", "secret123");

        // kim already exists from the previous call, so FirebaseAuth refuses the e-mail and the
        // screen stays open with its button shown.
        SignupActivity taken = signUpWithForm("kim@mail.com", "other123");

        assertEquals("The email address is already in use by another account.", lastMessage());
        assertEquals(false, taken.isFinishing());
        assertEquals(View.VISIBLE, taken.findViewById(R.id.sign_up_button).getVisibility());
    }

    /** J5: Login and Signup open the reset screen, which asks for the e-mail of a known account. */
    @Test
    public void resetPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        started(login);
        login.findViewById(R.id.btn_reset_password).performClick();
        assertEquals(Collections.singletonList(ResetPasswordActivity.class.getName()), started(login));
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        signup.findViewById(R.id.btn_reset_password).performClick();
        assertEquals(Collections.singletonList(ResetPasswordActivity.class.getName()), started(signup));
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("lea@mail.com", "secret123");
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        EditText email = (EditText) reset.findViewById(R.id.email);

        // With the e-mail field empty, the message comes before any request is sent, so no idle()
        // is needed. An unknown address gets FirebaseAuth's error, and a known one gets the
        // confirmation.
        reset.findViewById(R.id.btn_reset_password).performClick();
        assertEquals("Enter your registered email address!", lastMessage());
        email.setText("nobody@mail.com");
        reset.findViewById(R.id.btn_reset_password).performClick();
        idle();
        assertEquals("There is no user record corresponding to this identifier.", lastMessage());
        email.setText("lea@mail.com");
        reset.findViewById(R.id.btn_reset_password).performClick();
        idle();
        assertEquals("We have sent you instructions to reset your password!", lastMessage());
    }

    /**
     * Clicks sign-in and checks that the picker intent uses ACTION_SIGN_IN. It then feeds the
     * picker a result: a null intent returns RESULT_CANCELED, and any other intent returns
     * RESULT_OK with the chosen e-mail as an extra.
     */
    private static GoogleSignInActivity googleSignIn(Intent result) {
        GoogleSignInActivity google = Robolectric.buildActivity(GoogleSignInActivity.class).setup().get();
        google.findViewById(R.id.sign_in_button).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(google).getNextStartedActivityForResult();
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, picker.intent.getAction());
        started(google);
        shadowOf(google).receiveResult(picker.intent, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        idle();
        return google;
    }

    /** J6: the account chosen in Google sign-in signs in to Firebase, loads and opens MainActivity. */
    @Test
    public void googleSignInOpensMain() {
        GoogleSignInActivity google = googleSignIn(new Intent().putExtra(GoogleSignInApi.EXTRA_EMAIL, "max@gmail.com"));

        assertEquals(Collections.singletonList(MainActivity.class.getName()), started(google));
        assertEquals("max", ((Map<?, ?>) readRemote("users/max")).get("userName"));
    }

    /** J6: a cancelled sign-in shows the failure; sign out and revoke access bring the button back. */
    @Test
    public void googleSignInFailureAndSignOut() {
        // A cancelled picker shows a toast. An empty e-mail gets FirebaseAuth's
        // malformed-credential error. In both cases the sign-in button stays visible.
        GoogleSignInActivity cancelled = googleSignIn(null);
        assertEquals("Sigin fail, please try again", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, cancelled.findViewById(R.id.sign_in_button).getVisibility());
        GoogleSignInActivity refused = googleSignIn(new Intent().putExtra(GoogleSignInApi.EXTRA_EMAIL, ""));
        assertEquals("The supplied auth credential is malformed or has expired.", lastMessage());
        assertEquals(View.VISIBLE, refused.findViewById(R.id.sign_in_button).getVisibility());

        // Sign out and revoke access each show the sign-in button again and leave no current
        // Firebase user.
        for (int button : new int[]{R.id.sign_out_button, R.id.disconnect_button}) {
            GoogleSignInActivity google = googleSignIn(new Intent().putExtra(GoogleSignInApi.EXTRA_EMAIL, "ned@gmail.com"));
            assertEquals(View.GONE, google.findViewById(R.id.sign_in_button).getVisibility());
            google.findViewById(button).performClick();
            idle();
            assertEquals(View.VISIBLE, google.findViewById(R.id.sign_in_button).getVisibility());
            assertNull(FirebaseAuth.getInstance().getCurrentUser());
        }
    }

    /** J7: OK reads the Google account name when allowed; with none, the user-ID dialog asks, and an empty answer closes the screen. */
    @Test
    public void welcomeReadsTheGoogleAccount() {
        // Without the GET_ACCOUNTS permission or an account, OK opens the user-ID dialog instead.
        // Confirming it with nothing typed finishes the screen.
        WellcomeActivity noAccount = Robolectric.buildActivity(WellcomeActivity.class).setup().get();
        noAccount.btnOK.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(noAccount.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(noAccount.isFinishing());

        // Granting GET_ACCOUNTS and adding a com.google account lets OK store that account's name,
        // and the screen stays open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("olga@gmail.com", "com.google"));
        WellcomeActivity welcome = Robolectric.buildActivity(WellcomeActivity.class).setup().get();
        welcome.btnOK.performClick();

        assertEquals("olga@gmail.com", welcome.accountName);
        assertFalse(welcome.isFinishing());
    }
}
