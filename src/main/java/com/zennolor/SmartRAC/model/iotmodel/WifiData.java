/*
 * A Serializable record of one Wi-Fi network: ssid, encryption, signal strength (rssi) and
 * password, all public.
 */
package com.zennolor.SmartRAC.model.iotmodel;

import java.io.Serializable;

public class WifiData implements Serializable {

    public String ssid;
    public String encryption;
    public int rssi;
    public String password;
}
