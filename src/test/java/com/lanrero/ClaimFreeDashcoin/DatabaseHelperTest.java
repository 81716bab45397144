/*
 * Checks DatabaseHelper's settings and history tables and how FirebaseRepository.loadLocalSettings
 * reads the stored settings back. Each test uses a fresh helper over the Robolectric application
 * context. Settings act as a keyed store that returns the caller's default when a key is absent or
 * empty. History keeps a single row, and a load only fills repository fields that are still unset.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.database.Cursor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** J21: the local store of settings and claim history. */
public class DatabaseHelperTest extends AppTestBase {

    /**
     * Counts rows by running SELECT * and reading the cursor's size. The table name is pasted
     * straight into the SQL, so callers pass only fixed names.
     */
    private static int rows(DatabaseHelper db, String table) {
        Cursor cursor = db.getReadableDatabase().rawQuery("SELECT * FROM " + table, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void settingsAreInsertedOnceThenUpdated() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        assertEquals("7", db.getSetting("MinimumPay", "7"));

        db.updateSetting("MinimumPay", "100");
        db.updateSetting("MinimumPay", "200");
        // The two MinimumPay writes leave one row holding 200. The empty Status value reads back
        // as the default OK. That leaves two rows in all.
        db.updateSetting("Status", "");

        assertEquals("200", db.getSetting("MinimumPay", "7"));
        assertEquals("OK", db.getSetting("Status", "OK"));
        assertEquals(2, rows(db, "setting"));
    }

    @Test
    public void historyKeepsOneRowAMinute() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

        db.saveHistory("100", 1);
        db.saveHistory("200", 2);

        // The second save replaces the first. Its amount column holds "2" and its time column
        // "200", so the first argument lands in time and the second in amount.
        assertEquals(1, rows(db, "history"));
        Cursor cursor = db.getReadableDatabase().rawQuery("SELECT amount, time FROM history", null);
        cursor.moveToFirst();
        assertEquals("2", cursor.getString(0));
        assertEquals("200", cursor.getString(1));
        cursor.close();
    }

    @Test
    public void localSettingsFillWhatIsNotLoaded() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.updateSetting("MinimumPay", "15");
        db.updateSetting("Balance", "42");
        db.updateSetting("PaymentAdd", "XdashAddress");
        FirebaseRepository session = repository();
        // The userName "zed" asserted below comes from the part of this e-mail before the @.
        session.initFirebaseUser("zed@mail.com");

        session.loadLocalSettings(RuntimeEnvironment.getApplication());

        assertEquals(15, session.globalSetting.MinimumPay);
        assertEquals(50, session.globalSetting.TotalAdsPerDay);
        assertEquals(42, session.userInfo.Balance);
        assertEquals("XdashAddress", session.userInfo.PaymentAdd);
        assertEquals("zed", session.userInfo.userName);
        // The second load keeps the in-memory Balance of 7 rather than the stored 42.
        session.userInfo.Balance = 7;
        session.loadLocalSettings(RuntimeEnvironment.getApplication());
        assertEquals(7, session.userInfo.Balance);
    }
}
