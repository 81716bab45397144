/*
 * Shared Robolectric base class. Before each test, AsyncTasks run on the calling thread; after
 * each test, three singletons' static instance fields are reset through reflection. Helpers write
 * to and read from the Firebase database and then idle the main looper, so callbacks land before
 * the test goes on. Other helpers read the latest dialog text and the started activities, and
 * chain sign-in, service binding and the main screen in the order the app needs.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a new Application, while static singletons live on in the sandbox: the test
 * clears them as a new process would have them. Background tasks run in place, so their answers
 * are on the main looper when it idles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void runTasksInPlace() {
        // Runnable::run executes background work inline, so results posted to the main looper
        // appear once idle() runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void clearProcessState() throws Exception {
        // Only these three singletons are reset; other static state carries over between tests in
        // the sandbox.
        for (Class<?> type : new Class<?>[]{AnalyticsTrackers.class, FirebaseAuth.class, FirebaseDatabase.class}) {
            clearInstance(type);
        }
    }

    protected static void clearInstance(Class<?> type) throws Exception {
        // Needs a static field named exactly "instance"; without one getDeclaredField throws
        // NoSuchFieldException and the test fails.
        Field instance = type.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    protected static FirebaseRepository repository() {
        return EthereumFreeApplication.getInstance().getDataManager();
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    protected static void writeRemote(String path, Object value) {
        FirebaseDatabase.getInstance().getReference().child(path).setValue(value);
        // Drains the main looper so work the write posted there has run before the caller
        // continues.
        idle();
    }

    /** The value at path, as getValue() gives it, or null. */
    protected static Object readRemote(String path) {
        final Object[] value = new Object[1];
        // A one-off listener fills the array and idle() lets it fire, so a missing value or a
        // cancelled read returns null.
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    /** The text of the latest message dialog that Utils.showMessage shows. */
    protected static String lastMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown; a dialog without R.id.text_dialog makes getText
        // throw.
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.text_dialog)).getText().toString();
    }

    /** The class names of the activities that the activity has started, in order. */
    protected static List<String> started(Activity activity) {
        List<String> names = new ArrayList<>();
        // Each call removes one intent from the shadow, so the loop leaves none behind; inserting
        // at index 0 reverses the order in which they come off.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            names.add(0, intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction());
        }
        return names;
    }

    /** Signs up an account and lets the entry screen load it, as at a start while signed in. */
    protected static FirebaseRepository signedIn(String email) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret123");
        // Drained with started() so the activities the login screen opens aren't counted by a
        // later call.
        started(Robolectric.buildActivity(LoginActivity.class).setup().get());
        return repository();
    }

    /** Android binds MainActivity to the running TimerService; Robolectric is told which one. */
    protected static TimerService bindableTimerService() {
        TimerService service = Robolectric.buildService(TimerService.class).create().get();
        // Maps the service's component to its own binder, so MainActivity's bind receives this
        // instance and tests can inspect its state.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), TimerService.class), service.onBind(null));
        return service;
    }

    protected static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs what the lifecycle steps posted to the main looper before the test continues.
        idle();
        return main;
    }

    /** Signs in and opens the main screen, bound to its countdown service. */
    protected static MainActivity mainOf(String email) {
        // The user must be loaded and the binder registered before MainActivity is created and
        // binds.
        signedIn(email);
        bindableTimerService();
        return startMain().get();
    }

    /** The visible texts of a screen, one line each, as a user reads them. */
    protected static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty text falls back to its hint; a hidden view skips its whole subtree.
            CharSequence shown = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            text.append(view.getClass().getSimpleName()).append(": ").append(shown).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
