/*
 * Pairs a list of titles with a list of descriptions for intro content.
 */
package com.zennolor.SmartRAC.model;

import java.util.ArrayList;

public class CommonIntroModel {
    private ArrayList<String> titleList;
    private ArrayList<String> descriptionList;

    /**
     * Stores the caller's list references directly, so later changes to those lists show through
     * the getters.
     */
    public CommonIntroModel(ArrayList<String> title, ArrayList<String> description) {
        this.titleList = title;
        this.descriptionList = description;
    }

    public ArrayList<String> getDescriptionList() {
        return descriptionList;
    }

    public ArrayList<String> getTitleList() {
        return titleList;
    }
}
