/*
 * Carries one network's ssid, encryption, MAC address and password, together with a list of nearby
 * networks. setSsidList builds that list by copying from onboarding-manager OMWiFiData objects.
 */
package com.zennolor.SmartRAC.model.iotmodel;

import com.zennolor.onboardingmanager.model.OMWiFiData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WifiShareData implements Serializable {

    public String ssid;
    public String encryption;
    public String macAdr;
    public String password;
    public List<WifiData> ssidList;

    /**
     * A null list leaves ssidList as it was. Otherwise the list is replaced by a new one in the
     * same order, with four fields copied from each element. Any null element throws.
     */
    public void setSsidList(List<OMWiFiData> list) {

        if (list != null) {
            ssidList = new ArrayList<>();
            for (OMWiFiData data : list) {
                WifiData wifiData = new WifiData();
                wifiData.encryption = data.getEncryption();
                wifiData.ssid = data.getSsid();
                wifiData.rssi = data.getRssi();
                wifiData.password = data.getPassword();
                ssidList.add(wifiData);
            }
        }
    }
}
