/*
 * Holds app-wide settings that the constructor fills with fixed defaults; toString logs a subset
 * of them.
 */
package com.lanrero.model;

public class GlobalSetting {
    public static final String TAG = "com.lanrero.model.GlobalSetting";
    public int AdsType;
    public double refBasePrice;
    public int MaketPrice;
    public int TimerInternal;
    public int MinimumPay;
    public int fee;
    public int TotalAdsPerDay;
    public int TotalAdsPerDayL2;
    public int TotalAdsPerDayL4;
    public int AmountPerClick;
    public int AmountPerClickL2;
    public int AmountPerClickL3;
    public int AmountPerClickL4;
    public int BonusWhenReg;

    /**
     * refBasePrice is the only field left unset here, so it stays 0.0 until something overwrites
     * it.
     */
    public  GlobalSetting(){
        AdsType = 0;
        MaketPrice = 2000;
        TimerInternal = 30;
        this.MinimumPay = 300000;
        TotalAdsPerDay = 5;
        TotalAdsPerDayL2 = 15;
        TotalAdsPerDayL4 = 24;
        AmountPerClick = 2000;
        AmountPerClickL2 = 1000;
        AmountPerClickL3 = 500;
        AmountPerClickL4 = 100;
        BonusWhenReg = 0;
        fee = 0;
    }

    @Override
    public String toString(){
        // Only AmountPerClick, AmountPerClickL2, MinimumPay, TotalAdsPerDay, TimerInternal and
        // AdsType appear; the other per-level values, fee, MaketPrice and BonusWhenReg are left
        // out of the log.
        String log = String.format("AmountPerClick: %d/%d, MinimumPay: %d, TotalAdsPerDay: %d, TimerInternal: %d, AdsType: %d",
                AmountPerClick, AmountPerClickL2,
                MinimumPay, TotalAdsPerDay, TimerInternal, AdsType
        );
        return  log;
    }

}
