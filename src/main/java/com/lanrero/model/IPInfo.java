/*
 * Carries only a device name, which starts as "Default".
 */
package com.lanrero.model;

public class IPInfo {
    public String DeviceName;

    public IPInfo(){
        DeviceName = "Default";
    }
}
