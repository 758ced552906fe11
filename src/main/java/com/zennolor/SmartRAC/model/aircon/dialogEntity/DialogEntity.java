/*
 * Holds one selectable dialog entry: a name and a click flag, plus at most one extra value. The
 * constructor that is called decides whether that extra is an appliance id, a time or a type.
 */
package com.zennolor.SmartRAC.model.aircon.dialogEntity;

public class DialogEntity {
    public DialogEntity(String name, boolean click) {
        this.click = click;
        this.name = name;
    }

    /**
     * Prints all five fields, so unset extras show as null or 0.
     */
    @Override
    public String toString() {
        return "DialogEntity{" +
                "click=" + click +
                ", name='" + name + '\'' +
                ", applianceId='" + applianceId + '\'' +
                ", time=" + time +
                ", type='" + type + '\'' +
                '}';
    }

    public boolean click;
    public String name;
    public String applianceId;
    public int time;
    public String type;

    public DialogEntity(String name, boolean click, String applianceId) {
        this.click = click;
        this.name = name;
        this.applianceId = applianceId;
    }

    /**
     * Java picks the overload by parameter types and order. (int, String, boolean) sets time,
     * while (String, String, boolean) sets type.
     */
    public DialogEntity(int time, String name, boolean click) {
        this.time = time;
        this.click = click;
        this.name = name;
    }

    public DialogEntity(String type, String name, boolean click) {
        this.type = type;
        this.click = click;
        this.name = name;
    }

}
