/*
 * Records a single withdrawal request together with its device and app details, keeping most
 * values as strings, including the amount and the withdrawal count.
 */
package com.lanrero.model;

public class RemoteWithDrawInfo {
    public String ReqIP;
    public String ExternIP;
    public String ReqDate;
    public String ReqAmount;
    public String ReqStatus;
    public String userName;
    public String WithDrawID;
    public String PaymentAdd;
    public String TransDate;
    public String PackgeName;
    public String DisplayName;
    public String DeviceName;
    public String AppVersion;
    public int TotalAdsClick;

    public String WidthDrawCnt;
    public String LastWidthDrawDate;
    public String ClaimMonth;
    public int Free;
    public String DeviceStatus;
    public String Debugable;

    /**
     * The request, IP, user and amount fields stay null here, and toString prints them as "null"
     * until they are assigned.
     */
    public RemoteWithDrawInfo(){
        TransDate = "Wait";
        PackgeName = "None";
        DisplayName = "";

        WidthDrawCnt = "0";
        LastWidthDrawDate = "";
        ClaimMonth = "";

        DeviceStatus = "None";
        Debugable = "None";
    }

    /**
     * Unlike the no-argument constructor, this one sets no defaults, so every field except
     * userName is null or 0.
     */
    public RemoteWithDrawInfo(String userName){
        this.userName = userName;
    }

    @Override
    public  String toString(){
        String log = String.format("UserName: %s, ReqDate: %s, ReqAmount: %s, ReqStatus: %s, ReqIP: %s, WithDrawID: %s",
                userName, ReqDate, ReqAmount, ReqStatus, ReqIP, WithDrawID);
        return log;
    }
}
