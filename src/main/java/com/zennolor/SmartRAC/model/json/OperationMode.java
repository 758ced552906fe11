/*
 * Holds a mode's settings as strings in two groups. ExclusiveBean covers quiet, powerful, long,
 * shield, AI, econavi, humidifying and nanoe, and WindSettingBean covers wind direction,
 * horizontal direction and volume. Both groups are created when an OperationMode is made, so the
 * getters return non-null objects unless a setter replaces them with null. The public constants
 * are the string values these fields and other model classes use.
 */
package com.zennolor.SmartRAC.model.json;

import com.google.gson.annotations.SerializedName;

public class OperationMode {
    /**
     * The getter hands out this live instance, so changes made through it change this
     * OperationMode.
     */
    private ExclusiveBean exclusive = new ExclusiveBean();
    private WindSettingBean wind_setting = new WindSettingBean();



    /**
     * These state strings serve as field values, and OFF is also the default for ai_control,
     * econavi and OperationInitialValue's humidifying value.
     */
    public static final String OFF = "off";
    public static final String ON_FIXED = "on_fixed";
    public static final String OFF_FIXED = "off_fixed";
    public static final String AUTO = "auto";
    public static final String AUTO_FIXED = "auto_fixed";

    /**
     * "asis" is the starting value for most ExclusiveBean and all WindSettingBean fields.
     */
    public static final String ASIS = "asis";
    public static final String QUIET = "quiet";
    public static final String POWERFUL = "powerful";
    /**
     * The constant is named LONGX because long is a Java keyword. Its value is the plain "long",
     * which is used as the JSON key below.
     */
    public static final String LONGX = "long";
    public static final String DISABLE = "disable";
    public static final String AI_CONTROL = "ai_control";
    public static final String ECONAVI = "econavi";
    public static final String HUMIDIFYING = "humidifying";
    public static final String NANOE = "nanoe";
    public static final String WIND_VOLUME_MANUAL = "wind_volume_manual";
    public static final String WIND_DIRECTION_MANUAL = "wind_direction_manual";
    public static final String WIND_DIRECTION_HORIZON_MANUAL = "wind_direction_horizon_manual";


    /**
     * The same text as the wind_shield_hit key in OperationInitialValue.
     */
    public static final String WIND_SHIELD_HIT = "wind_shield_hit";

    public static final String BEAUTIFUL_SKIN = "beautiful_skin";

    public static final String NONE = "none";

    /**
     * Gson maps each field by its own name, except longX, which maps to "long". Every field starts
     * with a value, so none is null until a setter passes null.
     */
    public static class ExclusiveBean {
        private String quiet = ASIS;
        private String powerful = ASIS;
        @SerializedName(LONGX)
        private String longX = ASIS;
        private String wind_shield_hit = ASIS;
        /**
         * These two start at OFF, while the other six start at ASIS.
         */
        private String ai_control = OFF;
        private String econavi = OFF;
        private String humidifying = ASIS;
        private String nanoe = ASIS;

        public String getAi_control() {
            return ai_control;
        }

        public String getEconavi() {
            return econavi;
        }

        public String getHumidifying() {
            return humidifying;
        }

        public String getLongX() {
            return longX;
        }

        public String getNanoe() {
            return nanoe;
        }

        public String getPowerful() {
            return powerful;
        }

        public String getQuiet() {
            return quiet;
        }

        public String getWind_shield_hit() {
            return wind_shield_hit;
        }

        public void setAi_control(String ai_control) {
            this.ai_control = ai_control;
        }

        public void setEconavi(String econavi) {
            this.econavi = econavi;
        }

        public void setHumidifying(String humidifying) {
            this.humidifying = humidifying;
        }

        public void setLongX(String longX) {
            this.longX = longX;
        }

        public void setNanoe(String nanoe) {
            this.nanoe = nanoe;
        }

        public void setPowerful(String powerful) {
            this.powerful = powerful;
        }

        public void setQuiet(String quiet) {
            this.quiet = quiet;
        }

        public void setWind_shield_hit(String wind_shield_hit) {
            this.wind_shield_hit = wind_shield_hit;
        }
    }

    /**
     * All three start at ASIS and are held as strings, while OperationInitialValue stores
     * wind_direction and wind_volume as ints.
     */
    public static class WindSettingBean {
        private String wind_direction_horizon = ASIS;
        private String wind_volume = ASIS;
        private String wind_direction = ASIS;

        public String getWind_direction() {
            return wind_direction;
        }

        public String getWind_direction_horizon() {
            return wind_direction_horizon;
        }

        public String getWind_volume() {
            return wind_volume;
        }

        public void setWind_direction(String wind_direction) {
            this.wind_direction = wind_direction;
        }

        public void setWind_direction_horizon(String wind_direction_horizon) {
            this.wind_direction_horizon = wind_direction_horizon;
        }

        public void setWind_volume(String wind_volume) {
            this.wind_volume = wind_volume;
        }
    }

    public ExclusiveBean getExclusive() {
        return exclusive;
    }

    public WindSettingBean getWind_setting() {
        return wind_setting;
    }

    /**
     * Replaces the whole group. Passing null makes getExclusive return null.
     */
    public void setExclusive(ExclusiveBean exclusive) {
        this.exclusive = exclusive;
    }

    public void setWind_setting(WindSettingBean wind_setting) {
        this.wind_setting = wind_setting;
    }
}
