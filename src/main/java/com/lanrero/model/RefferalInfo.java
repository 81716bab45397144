/*
 * Holds one downline's name, registration date, earnings and balance; RegDate starts null, so
 * toString prints "null" until it is set.
 */
package com.lanrero.model;

public class RefferalInfo {

    public String DownLineName;
    public String RegDate;
    public int Earning;
    public int Balance;

    public RefferalInfo(){
        DownLineName = "Default";
        Earning = 0;
        Balance = 0;
    }

    @Override
    public String toString(){
        String log = String.format("DownLineName: %s, RegDate: %s, Earning: %d, Balance=%d",
                DownLineName, RegDate, Earning, Balance);
        return log;
    }

}
