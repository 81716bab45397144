package com.lanrero.ClaimFreeDashcoin;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends AppTestBase {

    /** J1: the launcher opens the entry screen; with no one signed in it sends the user to sign up. */
    @Test
    public void launcherOpensTheEntryScreen() throws Exception {
        EthereumFreeApplication app = (EthereumFreeApplication) RuntimeEnvironment.getApplication();
        assertNotNull(app.getDataManager());
        assertNotNull(AnalyticsTrackers.getInstance2().getTracker(AnalyticsTrackers.TrackerTarget.APP));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();

        System.out.println("First screen, " + screen.getTitle() + ":\n" + screenText(screen));
        assertEquals(LoginActivity.class, launcher);
        assertTrue(screenText(screen).contains("Button: Login"));
        assertEquals(SignupActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
