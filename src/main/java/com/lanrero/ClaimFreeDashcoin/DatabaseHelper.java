/*
 * Stores app settings and claim history in a local SQLite database named claimHistory. Settings
 * are name/value text rows. updateSetting asks settingExists, then either inserts through
 * saveSetting or updates every row with that name. getSetting reads the first match and falls back
 * to a default. History rows are keyed by the epoch millis of the current minute, so saveHistory
 * looks the key up through getHistory and overwrites that row instead of adding a second row in
 * the same minute.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "claimHistory", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creation errors are logged and swallowed, so a failing statement leaves the tables after
        // it uncreated and the caller sees no error.
        try {
            //save setting
            db.execSQL("CREATE TABLE setting(" + "id INTEGER PRIMARY KEY AUTOINCREMENT," + "name TEXT," + "value TEXT" + ")");
            //save history
            db.execSQL("CREATE TABLE history(" + "id INTEGER PRIMARY KEY AUTOINCREMENT," + "amount TEXT," + "date TEXT," + "time TEXT" + ")");
            db.execSQL("CREATE TABLE withdraw(" + "id INTEGER PRIMARY KEY AUTOINCREMENT," + "amount TEXT," + "date TEXT," + "time TEXT," + "status TEXT" + ")");
        } catch (Exception e) {
            Utils.logException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Upgrades keep nothing: all three tables are dropped and rebuilt empty by onCreate,
        // whatever the old and new versions are.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "history");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "withdraw");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "setting");
        onCreate(sqLiteDatabase);
    }

    /**
     * Always inserts, even when the name already exists; callers that want one row per name go
     * through updateSetting.
     */
    public void saveSetting(String name,String value){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("name",name);
        values.put("value",value);

        // Inserting Row
        db.insert("setting", null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }

    /**
     * Returns true when at least one row has this name, so duplicates still count as existing; the
     * database is closed before returning.
     */
    public boolean settingExists(String name){
        String selectQuery = "SELECT  * FROM setting WHERE "
                + "name=?";
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{name});

        if (cursor.getCount() <= 0){
            cursor.close();
            db.close();
            return false;
        }
        else {
            cursor.close();
            db.close();
            return true;
        }
    }

    /**
     * Column 2 is value (the columns are id, name, value). When several rows share a name, the
     * first row returned wins. A null or empty stored value, a missing row or any exception all
     * yield defaultValue.
     */
    public String getSetting(String name,String defaultValue){
        try{
            String selectQuery = "SELECT  * FROM setting WHERE "
                    + "name=?";
            SQLiteDatabase db = this.getWritableDatabase();

            Cursor cursor = db.rawQuery(selectQuery, new String[]{name});

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String value = cursor.getString(2);
                cursor.close();
                return value!=null && value.length()!=0?value:defaultValue;
            }
            cursor.close();
        }catch (Exception err){
            Utils.logException(err);
        }
        return defaultValue;
    }

    /**
     * Returns true unless an exception is thrown; an existing name updates every row carrying it,
     * including duplicates inserted by saveSetting.
     */
    public boolean updateSetting(String name,String value){
        try{
            if (!settingExists(name)){
                saveSetting(name,value);
            }else {
                SQLiteDatabase db = this.getWritableDatabase();

                ContentValues values = new ContentValues();

                values.put("name",name);
                values.put("value",value);

                // updating row
                db.update("setting",values,"name = ? ",new String[]{name});
            }
            return true;
        }catch (Exception e){
            Utils.logException(e);
            return false;
        }
    }

    /**
     * Records one history row per clock minute, with value in the time column and dayid, as text,
     * in the amount column. Any exception, including a date parse failure, is ignored without
     * logging.
     */
    public void saveHistory(String value, int dayid) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy:MM:dd:HH:mm");

            // Formatting to minute precision and parsing back drops seconds and milliseconds: a
            // call at 10:15:42.123 yields the millis of 10:15:00.000, so every call within that
            // minute produces the same key.
            Date d = simpleDateFormat.parse(simpleDateFormat.format(new Date()));
            Calendar c = Calendar.getInstance();
            c.setTime(d);

            String date = Long.toString(c.getTimeInMillis());
            ListItem item = getHistory(date);

            values.put("date", date);
            values.put("time", value);
            values.put("amount", Integer.toString(dayid));

            if (item == null)
                // Inserting Row
                db.insert("history", null, values);
            else
                db.update("history",values,"date = ? ",new String[]{date});

            db.close(); // Closing database connection
        }catch (Exception err){

        }
    }

    /**
     * Maps the columns id, amount, date and time to position, value, title and subtitle; returns
     * null when no row has this date.
     */
    public ListItem getHistory(String date) {
        String selectQuery = "SELECT  * FROM history WHERE "
                + "date=?";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{date});

        ListItem item = null;

        if(cursor != null)
        {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                item = new ListItem();
                item.setPosition(cursor.getInt(0));
                item.setValue(cursor.getString(1));
                item.setTitle(cursor.getString(2));
                item.setSubtitle(cursor.getString(3));
            }
            cursor.close();
        }

        return item;
    }
}
