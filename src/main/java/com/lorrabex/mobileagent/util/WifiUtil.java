/*
 * Reads the current Wi-Fi IP and MAC address through the system WifiManager, and returns null
 * whenever that lookup throws.
 */
package com.lorrabex.mobileagent.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.lorrabex.app.GlobalAppContext;

public class WifiUtil {
    private static WifiInfo getWifiInfo(){
        WifiManager wifiManager = (WifiManager) GlobalAppContext.get().getSystemService(Context.WIFI_SERVICE);
        // A null manager also ends up in the catch, because the call then throws inside the try.
        try{
            return wifiManager.getConnectionInfo();
        }catch(Exception e){
           return null;
        }
    }
    public static String getIp(){
        WifiInfo wifiInfo = getWifiInfo();
        if(wifiInfo==null) return null;
        return intToIp(wifiInfo.getIpAddress());
    }
    public static String getMac(){
        WifiInfo wifiInfo = getWifiInfo();
        if(wifiInfo==null) return null;
        return wifiInfo.getMacAddress();
    }

    public static String intToIp(int i) {

        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }
}
