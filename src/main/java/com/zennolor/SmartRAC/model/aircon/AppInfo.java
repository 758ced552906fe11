/*
 * Serializable app-wide snapshot holding the Aircon list, the last-used appliance id, app state
 * and start-mode codes, the logged-in user and a notice list. Getters return the stored references
 * themselves, so changing the returned list changes this object. noticeList is a public field with
 * no accessors.
 */
package com.zennolor.SmartRAC.model.aircon;

import com.zennolor.SmartRAC.model.response.CommonMsgListResponse;

import java.util.ArrayList;

public class AppInfo extends BaseModel {
    private ArrayList<Aircon> airconArray;
    private int appState;
    private String latestApplianceId;
    public CommonMsgListResponse noticeList;
    private int startMode;
    private UserLogin userLogin;

    public ArrayList<Aircon> getAirconArray() {
        return this.airconArray;
    }

    public int getAppState() {
        return this.appState;
    }

    public String getLatestApplianceId() {
        return this.latestApplianceId;
    }

    public int getStartMode() {
        return this.startMode;
    }

    public UserLogin getUserLogin() {
        return this.userLogin;
    }

    public void setAirconArray(ArrayList<Aircon> airconArray) {
        this.airconArray = airconArray;
    }

    public void setAppState(int appState) {
        this.appState = appState;
    }

    public void setLatestApplianceId(String latestApplianceId) {
        this.latestApplianceId = latestApplianceId;
    }

    public void setStartMode(int startMode) {
        this.startMode = startMode;
    }

    public void setUserLogin(UserLogin userLogin) {
        this.userLogin = userLogin;
    }
}
