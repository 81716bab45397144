/*
 * Start-up tests. The first checks that the application holds a repository and an analytics
 * tracker. It then checks that the manifest's launcher is the login screen, which shows a Login
 * button and, with nobody signed in, starts sign-up. The second installs a recording default
 * handler and recreates the application over it. It then checks that a crash is logged under the
 * "Tracker" tag and handed on unchanged.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends AppTestBase {

    /** J1: the launcher opens the entry screen; with no one signed in it sends the user to sign up. */
    @Test
    public void launcherOpensTheEntryScreen() throws Exception {
        EthereumFreeApplication app = (EthereumFreeApplication) RuntimeEnvironment.getApplication();
        assertNotNull(app.getDataManager());
        assertNotNull(AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP));

        // The launcher is read from the manifest's launch intent instead of being named, so the
        // test also proves which activity the manifest marks as entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();

        // The printout only helps when reading test output; the assertions follow.
        System.out.println("First screen, " + screen.getTitle() + ":\n" + screenText(screen));
        assertEquals(LoginActivity.class, launcher);
        assertTrue(screenText(screen).contains("Button: Login"));
        assertEquals(SignupActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** J20: an uncaught exception is sent to the analytics tracker, then to the previous handler. */
    @Test
    public void uncaughtExceptionIsReportedThenPassedOn() throws Exception {
        final Throwable[] passedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                passedOn[0] = throwable;
            }
        });
        // Clearing the tracker singleton makes onCreate build it again, so it wraps the recording
        // handler just installed.
        clearInstance(AnalyticsTrackers.class);
        RuntimeEnvironment.getApplication().onCreate();
        IllegalStateException crash = new IllegalStateException("boom");

        // Calling the current default handler directly simulates an uncaught crash without ending
        // the test thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertSame(crash, passedOn[0]);
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Tracker");
        assertTrue(hits.get(hits.size() - 1).msg.contains("IllegalStateException"));
    }
}
