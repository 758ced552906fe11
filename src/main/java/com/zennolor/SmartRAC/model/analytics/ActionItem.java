/*
 * Pairs a text label with an Integer value. The "lable" spelling is used in both the field and the
 * accessor names.
 */
package com.zennolor.SmartRAC.model.analytics;

public class ActionItem {

    public ActionItem(String  lable, int value){
        this.lable = lable;
        this.value = value;
    }

    public String getLable() {
        return lable;
    }

    /**
     * setValue accepts null. After that, unboxing this result into an int throws.
     */
    public Integer getValue() {
        return value;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    private String lable;
    private Integer value;
}
