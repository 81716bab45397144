/*
 * Holds one device's per-day counters and a device description built at construction from
 * android.os.Build; toString logs only the click count, device id and model text.
 */
package com.lanrero.model;

import android.os.Build;

public class DayInfo {
    public static final String TAG = "com.lanrero.model.DayInfo";
    public String DeviceID;
    public String ModelName;
    public int TotalClick;
    public int Balance;
    public int ClaimAmount;
    public String ClaimTime;

    public DayInfo() {
        this.TotalClick = 0;
        this.DeviceID = "None";
        ClaimTime = "";

        //----Save model info
        GetModelName();

        this.Balance = 0;
        this.ClaimAmount = 0;
    }

    @Override
    public String toString() {
        String str = String.format("TotalClick: %d, DeviceID: %s, ModelName: %s",
                this.TotalClick, this.DeviceID, this.ModelName);
        return str;
    }

    /**
     * Joins manufacturer, model, release, the name of the VERSION_CODES field at index SDK_INT,
     * brand and hardware with spaces; if any step throws, for example that index falling past the
     * field array, ModelName holds the exception message instead.
     */
    protected  void GetModelName(){
        try {
            ModelName = android.os.Build.MANUFACTURER
                    + " " + android.os.Build.MODEL
                    + " " + android.os.Build.VERSION.RELEASE
                    + " " + android.os.Build.VERSION_CODES.class.getFields()[android.os.Build.VERSION.SDK_INT].getName()
                    + " " + Build.BRAND
                    + " " + Build.HARDWARE ;
        } catch (Exception ex){
            ModelName = ex.getMessage();
        }
    }
}
