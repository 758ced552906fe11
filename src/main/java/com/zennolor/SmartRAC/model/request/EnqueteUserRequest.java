/*
 * Models the questionnaire upload as a request body: an envelope with a survey id, a version and
 * one nested answer bean. Every field carries a Gson @SerializedName whose key comes from a
 * constant, so renaming a Java field leaves the JSON key unchanged. Most answers are coded as
 * boxed integers, several have a companion free-text field, and the appliance answer is a list of
 * codes.
 */
package com.zennolor.SmartRAC.model.request;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class EnqueteUserRequest extends BaseRequest {

    /**
     * Package-private keys, so other classes in this package can refer to the same JSON names.
     */
    static final String ENQUETE_ID= "enquete_id";
    static final String VERSION = "version";
    static final String DATA = "data";

    @SerializedName(ENQUETE_ID)
    public String enquete_id = "enq-0001";

    @SerializedName(VERSION)
    public String version = "1.0.0";

    @SerializedName(DATA)
    public QuestionnaireBean data;

    /**
     * Serializable as well as Gson-mapped, so an answer set can be passed by Java serialization,
     * for example between Android components. The constants and the fields are declared in
     * different orders; each JSON key comes only from the annotation on its field.
     */
    public static class QuestionnaireBean implements Serializable {

        static final String USER_AGE = "user_age";
        static final String USER_GENDER = "user_gender";
        static final String EXERCISE_HABITS = "exercise_habits";
        static final String HEAT_CONSTITUTION = "heat_constitution";

        static final String WIND_TASTE_COOLING = "wind_taste_cooling";
        static final String WIND_TASTE_HEATING = "wind_taste_heating";

        static final String SUNNY_INSIDE = "sunny_inside";
        static final String SUNNY_OUTSIDE = "sunny_outside";

        static final String WORK_STYLE_FREETEXT = "work_style_freetext";

        static final String WORK_STYLE = "work_style";
        static final String AIRCON_USER = "aircon_user";
        static final String AIRCON_USER_FREETEXT = "aircon_user_freetext";
        static final String SLEEP_BED_TIME = "sleep_bed_time";
        static final String SLEEP_WAKEUP_TIME = "sleep_wakeup_time";

        static final String AIRCON_USER_COUNT = "aircon_user_count";
        static final String HOUSE_AGE = "house_age";
        static final String ROOM_SIZE= "room_size";
        static final String ROOM_HEIGHT = "room_height";

        static final String HOUSE_TYPE_FREETEXT = "house_type_freetext";
        static final String HOUSE_TYPE = "house_type";

        static final String HOUSE_CONSTRUCTION_FREETEXT = "house_construction_freetext";
        static final String HOUSE_CONSTRUCTION = "house_construction";
        static final String ROOM_LAYOUT_FREETEXT = "room_layout_freetext";

        static final String COMBI_APPLIANCE = "combi_appliance";
        static final String COMBI_APPLIANCE_FREETEXT = "combi_appliance_freetext";
        static final String ROOM_LAYOUT = "room_layout";
        static final String VENTILATION_FREQ = "ventilation_freq";

        /**
         * Answers use Integer rather than int, so a question left unanswered stays null instead of
         * becoming 0.
         */
        @SerializedName(USER_AGE)
        public Integer user_age;

        @SerializedName(USER_GENDER)
        public Integer user_gender;

        @SerializedName(EXERCISE_HABITS)
        public Integer exercise_habits;

        @SerializedName(HEAT_CONSTITUTION)
        public Integer heat_constitution;

        @SerializedName(WIND_TASTE_COOLING)
        public Integer  wind_taste_cooling;

        @SerializedName(WIND_TASTE_HEATING)
        public Integer wind_taste_heating;

        @SerializedName(SUNNY_INSIDE)
        public Integer sunny_inside;

        @SerializedName(SUNNY_OUTSIDE)
        public Integer sunny_outside;

        @SerializedName(WORK_STYLE)
        public Integer work_style;

        /**
         * Free text that goes with the coded work_style answer; the same pairing holds for
         * aircon_user, house_type, house_construction, room_layout and combi_appliance.
         */
        @SerializedName(WORK_STYLE_FREETEXT)
        public String work_style_freetext;


        @SerializedName(AIRCON_USER)
        public Integer aircon_user;

        @SerializedName(AIRCON_USER_FREETEXT)
        public String aircon_user_freetext;

        /**
         * Bed and wake-up times are held as strings, so their format is whatever the caller writes
         * into them.
         */
        @SerializedName(SLEEP_BED_TIME)
        public String sleep_bed_time;

        @SerializedName(SLEEP_WAKEUP_TIME)
        public String sleep_wakeup_time;

        @SerializedName(AIRCON_USER_COUNT)
        public Integer aircon_user_count;

        @SerializedName(HOUSE_AGE)
        public Integer house_age;

        @SerializedName(ROOM_SIZE)
        public Integer room_size;

        @SerializedName(ROOM_HEIGHT)
        public Integer room_height;


        @SerializedName(HOUSE_TYPE)
        @Nullable
        public Integer house_type;

        @SerializedName(HOUSE_TYPE_FREETEXT)
        public String house_type_freetext;

        @SerializedName(HOUSE_CONSTRUCTION)
        public Integer house_construction;

        @SerializedName(HOUSE_CONSTRUCTION_FREETEXT)
        public String house_construction_freetext;


        @SerializedName(ROOM_LAYOUT)
        public Integer room_layout;

        @SerializedName(ROOM_LAYOUT_FREETEXT)
        public String room_layout_freetext;

        @SerializedName(VENTILATION_FREQ)
        public Integer ventilation_freq;

        /**
         * A list, so several appliance codes can be sent for this one question.
         */
        @SerializedName(COMBI_APPLIANCE)
        public List<Integer> combi_appliance;

        @SerializedName(COMBI_APPLIANCE_FREETEXT)
        public String combi_appliance_freetext;

    }
}
