/*
 * Describes one user account, carrying balances, ad click count, payout address, referral links
 * and the ad network in use; @IgnoreExtraProperties lets Firebase Realtime Database mapping skip
 * stored keys that have no matching field. It derives a referral code from the user name and also
 * serves as a comparator that orders users by TotalBalance, highest first.
 */
package com.lanrero.model;

import com.google.firebase.database.IgnoreExtraProperties;
import com.lanrero.ClaimFreeDashcoin.Utils.AdNetwork;

import java.util.Comparator;

@IgnoreExtraProperties
public class UserInfo implements Comparator<UserInfo> {

    public String userName;
    public int Balance;
    public int TotalBalance;
    public String lastActDate;
    public String Status;
    public String PaymentAdd;
    public int TotalAdsClick;
    public String CurrPrice;
    public long lastClaimTime;
    public com.lanrero.ClaimFreeDashcoin.Utils.AdNetwork currAds;

    public int WidthDrawCnt;
    public String LastWidthDrawDate;
    public String Upline;
    public int ReferalEarn;

    public static final String TAG = "com.lanrero.model.UserInfo";

    public UserInfo(){
        this.userName = "";
        this.Balance = 0;
        this.TotalBalance = 0;
        this.lastActDate = "";
        this.Status = "OK";
        this.PaymentAdd = "None";
        this.TotalAdsClick = 0;
        this.CurrPrice = "100";
        this.lastClaimTime = 0;
        this.currAds = AdNetwork.Admob;

        WidthDrawCnt = 0;
        LastWidthDrawDate = "None";
        Upline = "None";
        ReferalEarn = 0;
    }

    /**
     * Sets the same defaults as the no-argument constructor apart from the three given values and
     * lastActDate, which stays null.
     */
    public  UserInfo(String userName, int balance, String status){
        this.userName = userName;
        this.Balance = balance;
        this.Status = status;
        this.PaymentAdd = "None";
        this.TotalAdsClick = 0;
        this.TotalBalance = 0;
        this.CurrPrice = "100";
        this.lastClaimTime = 0;
        this.currAds = AdNetwork.Admob;
        WidthDrawCnt = 0;
        LastWidthDrawDate = "None";
        Upline = "None";
        ReferalEarn = 0;

    }

    /**
     * Appends the decimal value of each byte of userName in the default charset, with no
     * separator, so "ab" gives "9798"; Java bytes are signed, so each non-ASCII byte adds a minus
     * sign to the code.
     */
    public String GetReferralCode(){
        byte[] bytes = userName.getBytes();
        StringBuffer referralCode = new StringBuffer();
        for (int i = 0; i < bytes.length; i++)
        {
            referralCode.append(String.format("%d", bytes[i]));
        }

        return referralCode.toString();
    }

    /**
     * Returns true for any non-empty string, including the default "None".
     */
    public  boolean IsPaymentAddValid(){
        return (PaymentAdd.length() > 0);
    }

    @Override
    public String toString(){
        String log = String.format(
                "UserName: %s, Balance: %s, Ads click %s, Status: %s, AdsType: %s",
                userName, Balance, TotalAdsClick, Status, currAds.toString()
        );
        return log;
    }

    /**
     * Highest TotalBalance first.
     */
    @Override
    public int compare(UserInfo u1, UserInfo u2) {
        return Integer.compare(u2.TotalBalance, u1.TotalBalance);
    }
}
