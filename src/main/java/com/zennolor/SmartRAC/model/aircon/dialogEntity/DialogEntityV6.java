/*
 * The same entry shape as DialogEntity with one more int image field. The constructor chosen
 * decides which optional value is filled in.
 */
package com.zennolor.SmartRAC.model.aircon.dialogEntity;

public class DialogEntityV6 {
    public DialogEntityV6(String name, boolean click) {
        this.click = click;
        this.name = name;
    }

    public boolean click;
    public String name;
    public String applianceId;
    public int time;
    public String type;
    public int image;


    public DialogEntityV6(String name, boolean click, String applianceId) {
        this.click = click;
        this.name = name;
        this.applianceId = applianceId;
    }

    public DialogEntityV6(int time, String name, boolean click) {
        this.time = time;
        this.click = click;
        this.name = name;
    }

    public DialogEntityV6(String type, String name, boolean click) {
        this.type = type;
        this.click = click;
        this.name = name;
    }

    /**
     * Differs from the appliance-id constructor only in its third parameter type. Passing an int
     * lands here, and passing a String lands there.
     */
    public DialogEntityV6(String name, boolean click, int image) {

        this.click = click;
        this.name = name;
        this.image = image;
    }
}
