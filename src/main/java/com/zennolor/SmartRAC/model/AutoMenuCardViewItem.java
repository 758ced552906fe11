/*
 * Holds the display state of one auto menu card: icon resource, texts, update time, data and
 * switch flags. The constructor fills the fixed content, and setters update the card afterwards.
 */
package com.zennolor.SmartRAC.model;

public class AutoMenuCardViewItem {
    /**
     * Defaults to 0 until setDate is called. The constructor does not set it.
     */
    private long date;
    private int imgTitle;
    private String title;
    private String subtitle;
    private String updateTime;
    /**
     * Whether data was obtained for this card. It is set by the constructor and by setGotData.
     */
    private boolean isGotData;
    private boolean isUpdatedUI; // update flag only for updating UI
    private boolean isSwitchOn; // auto menu switch state

    /**
     * Each new card starts with isUpdatedUI true, so it begins marked for a UI update. date stays
     * 0, updateTime stays null and isSwitchOn stays false until their setters run.
     */
    public AutoMenuCardViewItem(int imgTitle, String title, String subtitle, boolean isGotData) {
        this.imgTitle = imgTitle;
        this.title = title;
        this.subtitle = subtitle;
        this.isGotData = isGotData;
        this.isUpdatedUI = true;
    }

    public long getDate() {
        return date;
    }

    public int getImgTitle() {
        return imgTitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public boolean isGotData() {
        return isGotData;
    }

    public boolean isSwitchOn() {
        return isSwitchOn;
    }

    public boolean isUpdatedUI() {
        return isUpdatedUI;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setGotData(boolean gotData) {
        isGotData = gotData;
    }

    public void setImgTitle(int imgTitle) {
        this.imgTitle = imgTitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSwitchOn(boolean switchOn) {
        isSwitchOn = switchOn;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * The only way to change the flag after construction. It stays true until a caller sets it to
     * false.
     */
    public void setUpdatedUI(boolean updatedUI) {
        isUpdatedUI = updatedUI;
    }




}
