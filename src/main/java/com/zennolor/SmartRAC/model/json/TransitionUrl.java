/*
 * Holds the web addresses the app receives as one JSON object, in String fields that Gson binds to
 * JSON keys through @SerializedName annotations. The String constants above the fields supply
 * those key names, so a key and its field are tied by the constant, not by the field's Java name.
 * Gson fills the fields by reflection when it parses the object; callers then read values through
 * getters or, where a field is public, directly. Setters replace single entries afterwards and
 * derive nothing else. No value is checked or combined, so a key absent from the JSON leaves its
 * field null.
 */
package com.zennolor.SmartRAC.model.json;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * The public static final Strings are JSON key names, not addresses; Gson skips static fields by
 * default, so the constants themselves are neither read from nor written to the JSON. Public keys
 * can be used by other classes to look entries up by name, while private ones can be used only
 * inside this class. Serializable lets a filled instance be passed whole through Java
 * serialization, which covers its String instance fields.
 */
public class TransitionUrl implements Serializable {
    /**
     * A constant's Java name and its key text do not always match letter for letter, so when
     * tracing an entry in the JSON, search by the string value rather than by the constant name.
     */
    public static final String CHECK_USER_URL = "check_user_url";
    public static final String ERROR_DETAIL_URL = "error_detail_url";
    public static final String GUIDE_MONITOR_MENU_URL = "guide_monitor_menu_url";
    public static final String GUIDE_SETTING_MENU_URL = "guide_setting_menu_url";
    public static final String GUIDE_OPERATION_MENU1_URL = "guide_operation_menu1_url";
    public static final String GUIDE_OPERATION_MENU2_URL = "guide_operation_menu2_url";
    public static final String GUIDE_OPERATION_MENU3_URL = "guide_operation_menu3_url";
    public static final String GUIDE_FIRMWARE_URL = "guide_firmware_url";
    public static final String GUIDE_AIR_QUALITY_URL = "guide_air_quality_url";
    public static final String GUIDE_ECO_URL = "guide_eco_url";
    public static final String GUIDE_AUTO_MENU_URL = "guide_auto_menu_url";
    public static final String GUIDE_ROOM_MONITER_URL = "guide_room_moniter_url";
    /**
     * This constant holds the key guide_vitalmonitor_history_url; the field bound to it and that
     * field's getter and setter are named after the key, not after this constant.
     */
    public static final String GUIDE_HUMAN_DETECT_URL = "guide_vitalmonitor_history_url";
    public static final String GUIDE_ELEC_HISTORY_URL = "guide_elec_history_url";
    public static final String GUIDE_OP_RATIO_URL = "guide_op_ratio_url";
    public static final String GUIDE_AIR_QUALITY_HISTORY_URL = "guide_airquality_history_url";
    public static final String GUIDE_WEEKLYTIMER_URL = "guide_weeklytimer_url";
    public static final String GUIDE_DOUBLE_MODE_TEMP_URL = "guide_double_mode_temp_url";
    public static final String GUIDE_PEAK_CUT_URL = "guide_peak_cut_url";
    public static final String GUIDE_AUTO_GO_URL = "guide_auto_go_url";
    public static final String GUIDE_AUTO_SLEEP_URL = "guide_auto_sleep_url";
    public static final String GUIDE_AUTO_BACK_URL = "guide_auto_back_url";
    public static final String GUIDE_NOTIFICATION_MENU_URL = "guide_notification_menu_url";
    public static final String GUIDE_NOTIFICATION_URL = "guide_notification_url";
    public static final String GUIDE_INFOMATION_URL = "guide_infomation_url";
    public static final String GUIDE_LOCATION_INFORMATION_URL = "guide_location_information_url";
    public static final String GUIDE_INSTALLSETTING_URL = "guide_installsetting_url";
    public static final String GUIDE_AISCENE_URL = "guide_aiscene_url";
    public static final String GUIDE_DEVICELINK_URL = "guide_devicelink_url";
    public static final String GUIDE_WIDGET_URL = "guide_widget_url";
    public static final String GUIDE_VPA_URL = "guide_vpa_url";
    /**
     * This key and GUIDE_ELECTRICITY_CHARGE_PREDICTION further down differ only by the _url
     * suffix, so Gson treats them as two separate entries bound to two separate fields; a JSON
     * object may carry either, both or neither.
     */
    public static final String GUIDE_ELECTRICITY_CHARGE_URL = "guide_electricity_charge_prediction_url";
    public static final String CLUB_PANASONIC_OFFICIAL_REGISTRATION = "club_panasonic_official_registration";
    public static final String CLUB_PANASONIC_TEMPORARY_REGISTRATION = "club_panasonic_temporary_registration";

    public static final String CLUB_PANASONIC_ADDITIONAL_APPLICATION = "club_panasonic_additional_application";

    public static final String CLUB_PANASONIC_ADDITIONAL_REGISTRATION = "club_panasonic_additional_registration";

    /**
     * The constant name is shorter than its key text; the field and its getter and setter follow
     * the key text.
     */
    public static final String CLUB_CHANGE_REGISTRATION = "club_panasonic_change_registration";

    /**
     * This key ends in _uri rather than _url, so a lookup that assumes the _url suffix on every
     * key would miss this entry.
     */
    public static final String CONTENT_TOKEN_GET_URI = "content_token_get_uri";

    public static final String EOLIA_FAQ_URL = "eolia_faq_url";

    public static final String PRIVACY_POLICY_URL = "privacy_policy_url";

    public static final String TERMS_OF_SERVICE_URL = "terms_of_service_url";

    public static final String CLUB_PANASONIC_TERMS_URL = "club_panasonic_terms_url";

    public static final String ABOUT_APP_URL = "about_app_url";

    public static final String PRECAUTIONS_OF_FIRMWARE_URL = "precautions_of_firmware_url";

    public static final String FIRMWARE_GUIDE_URLBASE = "firmware_guide_urlbase";

    /**
     * Private, so other classes cannot name this key through the constant, but the field bound to
     * it is public and can be read directly.
     */
    private static final String ABOUT_ACTIVECLEAN_FILTER_URL = "about_activeclean_filter_url";

    /**
     * Key without the _url suffix; see GUIDE_ELECTRICITY_CHARGE_URL above for the separate key
     * that has it.
     */
    public static final String GUIDE_ELECTRICITY_CHARGE_PREDICTION = "guide_electricity_charge_prediction";
    /**
     * The constant name starts with GUIDE_ while its key text does not; the field is named after
     * the key text.
     */
    private static final String GUIDE_AI_AIRQUALITY_CLEANSIGNLAMP_URL = "ai_airquality_cleansignlamp_url";

    private static final String GOOGLE_MAP_URL = "google_map_url";

    public static final String GUIDE_ALL_IN_ONE_URL = "guide_all_in_one_url";

    /**
     * Instance fields may sit anywhere in the class body; this one is declared among the key
     * constants yet Gson fills it like the other annotated fields.
     */
    @SerializedName(GOOGLE_MAP_URL)
    private String google_map_url;


    /**
     * Private keys from here on are bound to fields further down; other classes reach those values
     * through the fields' getters and setters or, where the field is public, directly.
     */
    private static final String CLUB_PANASONIC_REG_URL = "club_panasonic_reg_url";
    private static final String CLUB_PANASONIC_ID_PASS_INQUIRY = "club_panasonic_id_pass_inquiry";
    private static final String CLUB_PANASONIC_UPD_URL = "club_panasonic_upd_url";
    private static final String CLUB_PANASONIC_URL = "club_panasonic_url";
    private static final String CLUB_PANASONIC_REPAIR_URL = "club_panasonic_repair_url";
    /**
     * The constant's spelling differs from its key text, which reads app_guide; the field and its
     * accessors follow the key text.
     */
    private static final String EOLIA_APP_QUIDE_URL = "eolia_app_guide_url";
    /**
     * The constant name and its key text differ in one letter; the field pana_qa_url matches the
     * key text.
     */
    private static final String PABA_QA_URL = "pana_qa_url";
    private static final String PANASONIC_STORE_URL = "panasonic_store_url";
    public static final String GUIDE_MAIN_URL = "guide_main_url";
    private static final String USERS_GUIDE_URL = "users_guide_url";
    private static final String GUIDE_DETAIL_URL = "guide_detail_url";
    private static final String INFO_SERVICE_TERMINATION_URL = "info_service_termination_url";
    private static final String EOLIA_SETUP_URL = "eolia_setup_url";
    /**
     * The constant is private while the field it binds, users_guide_urlbase, is public, so other
     * code reads that value directly.
     */
    private static final String USERS_GUIDE_URLBASE = "users_guide_urlbase";
    public static final String GUIDE_MY_AIRCON_URL = "guide_my_aircon_url";
    /**
     * Distinct from GUIDE_NOTIFICATION_URL: the two keys differ in one letter, so Gson binds them
     * to separate fields and a JSON object may fill either one without touching the other.
     */
    public static final String GUIDE_NITIFICATION_URL = "guide_nitification_url";
    private static final String GUIDE_COPYRIGHT_URL = "guide_copyright_url";

    /**
     * The one camelCase field name in the class; the annotation alone ties it to the about_app_url
     * key, so renaming the field leaves the JSON format unchanged.
     */
    @SerializedName(ABOUT_APP_URL)
    private String aboutAppUrl;

    // Returns the JSON key of the registration URL, not the URL itself.
    public static String getClubPanasonicRegUrl() {
        // Static, so it needs no loaded instance; the value Gson read under this key comes from
        // the instance getter getClub_panasonic_reg_url instead.
        return CLUB_PANASONIC_REG_URL;
    }

    @SerializedName(CLUB_PANASONIC_ID_PASS_INQUIRY)
    private String club_panasonic_id_pass_inquiry;

    @SerializedName(CLUB_PANASONIC_REG_URL)
    private String club_panasonic_reg_url;

    @SerializedName(CLUB_PANASONIC_UPD_URL)
    private String club_panasonic_upd_url;

    @SerializedName(CLUB_PANASONIC_URL)
    private String club_panasonic_url;

    @SerializedName(CLUB_PANASONIC_REPAIR_URL)
    private String club_panasonic_repair_url;

    @SerializedName(EOLIA_APP_QUIDE_URL)
    private String eolia_app_guide_url;

    @SerializedName(PABA_QA_URL)
    private String pana_qa_url;

    @SerializedName(CLUB_PANASONIC_OFFICIAL_REGISTRATION)
    public String club_panasonic_official_registration;

    @SerializedName(CLUB_PANASONIC_TEMPORARY_REGISTRATION)
    public String club_panasonic_temporary_registration;

    @SerializedName(CLUB_CHANGE_REGISTRATION)
    public String club_panasonic_change_registration;

    /**
     * Public field that also has a getter and setter; writing the field directly and calling the
     * setter have the same effect.
     */
    @SerializedName(CONTENT_TOKEN_GET_URI)
    public String content_token_get_uri;

    @SerializedName(CLUB_PANASONIC_ADDITIONAL_APPLICATION)
    public String club_panasonic_additional_application;

    @SerializedName(CLUB_PANASONIC_ADDITIONAL_REGISTRATION)
    public String club_panasonic_additional_registration;

    @SerializedName(PRIVACY_POLICY_URL)
    public String privacy_policy_url;

    @SerializedName(TERMS_OF_SERVICE_URL)
    private String terms_of_service_url;

    /**
     * Public with no getter or setter, so callers read this entry straight from the field.
     */
    @SerializedName(ABOUT_ACTIVECLEAN_FILTER_URL)
    public String about_activeclean_filter_url;

    @SerializedName(PRECAUTIONS_OF_FIRMWARE_URL)
    public String precautions_of_firmware_url;

    @SerializedName(EOLIA_FAQ_URL)
    public String eolia_faq_url;

    @SerializedName(CHECK_USER_URL)
    public String check_user_url;

    @SerializedName(GUIDE_ECO_URL)
    private String guide_eco_url;

    @SerializedName(GUIDE_AIR_QUALITY_URL)
    private String guide_air_quality_url;

    @SerializedName(GUIDE_AUTO_MENU_URL)
    public String guide_auto_menu_url;

    @SerializedName(GUIDE_ALL_IN_ONE_URL)
    private String guide_all_in_one_url;

    @SerializedName(GUIDE_FIRMWARE_URL)
    public String guide_firmware_url;

    @SerializedName(GUIDE_ROOM_MONITER_URL)
    public String guide_room_moniter_url;

    @SerializedName(GUIDE_MONITOR_MENU_URL)
    public String guide_monitor_menu_url;

    /**
     * The three operation menu fields are independent entries; a JSON object may fill one, two or
     * all three, and the unfilled ones stay null.
     */
    @SerializedName(GUIDE_OPERATION_MENU1_URL)
    private String guide_operation_menu1_url;
    @SerializedName(GUIDE_OPERATION_MENU2_URL)
    private String guide_operation_menu2_url;

    @SerializedName(GUIDE_OPERATION_MENU3_URL)
    private String guide_operation_menu3_url;
    
    @SerializedName(GUIDE_MAIN_URL)
    private String guide_main_url;
    
    @SerializedName(USERS_GUIDE_URL)
    private String users_guide_url;
    
    @SerializedName(GUIDE_DETAIL_URL)
    private String guide_detail_url;

    @SerializedName(GUIDE_AI_AIRQUALITY_CLEANSIGNLAMP_URL)
    public String ai_airquality_cleansignlamp_url;

    @SerializedName(GUIDE_AUTO_GO_URL)
    public String guide_auto_go_url;

    @SerializedName(GUIDE_AUTO_SLEEP_URL)
    public String guide_auto_sleep_url;

    @SerializedName(GUIDE_AUTO_BACK_URL)
    public String guide_auto_back_url;

    @SerializedName(GUIDE_NOTIFICATION_MENU_URL)
    public String guide_notification_menu_url;

    @SerializedName(GUIDE_NOTIFICATION_URL)
    public String guide_notification_url;

    @SerializedName(GUIDE_INFOMATION_URL)
    public String guide_infomation_url;

    @SerializedName(GUIDE_LOCATION_INFORMATION_URL)
    public String guide_location_information_url;

    /**
     * Bound to the key without the _url suffix. The getter and setter named with _prediction_url
     * read and write the other field, declared near the end of the class, not this one.
     */
    @SerializedName(GUIDE_ELECTRICITY_CHARGE_PREDICTION)
    public String guide_electricity_charge_prediction;
    
    @SerializedName(INFO_SERVICE_TERMINATION_URL)
    private String info_service_termination_url;
    
    @SerializedName(EOLIA_SETUP_URL)
    private String eolia_setup_url;
    
    /**
     * Public with no accessor; its firmware counterpart below also has a getter and setter.
     */
    @SerializedName(USERS_GUIDE_URLBASE)
    public String users_guide_urlbase;

    @SerializedName(FIRMWARE_GUIDE_URLBASE)
    public String firmware_guide_urlbase;

    @SerializedName(GUIDE_DOUBLE_MODE_TEMP_URL)
    public String guide_double_mode_temp_url;

    @SerializedName(GUIDE_AIR_QUALITY_HISTORY_URL)
    public String guide_airquality_history_url;

    @SerializedName(GUIDE_ELEC_HISTORY_URL)
    public String guide_elec_history_url;

    @SerializedName(GUIDE_COPYRIGHT_URL)
    private String guide_copyright_url;

    @SerializedName(GUIDE_OP_RATIO_URL)
    public String guide_op_ratio_url;

    @SerializedName(GUIDE_WEEKLYTIMER_URL)
    public String guide_weeklytimer_url;

    @SerializedName(GUIDE_PEAK_CUT_URL)
    public String guide_peak_cut_url;

    @SerializedName(GUIDE_SETTING_MENU_URL)
    public String guide_setting_menu_url;

    @SerializedName(GUIDE_INSTALLSETTING_URL)
    public String guide_installsetting_url;

    @SerializedName(GUIDE_AISCENE_URL)
    public String guide_aiscene_url;

    @SerializedName(GUIDE_DEVICELINK_URL)
    public String guide_devicelink_url;

    @SerializedName(GUIDE_WIDGET_URL)
    public String guide_widget_url;

    @SerializedName(GUIDE_VPA_URL)
    public String guide_vpa_url;

    @SerializedName(CLUB_PANASONIC_TERMS_URL)
    public String club_panasonic_terms_url;

    /**
     * Getters return the stored String unchanged, which is null when the key was absent from the
     * JSON or was set to null, so callers must handle null themselves.
     */
    public String getGoogle_map_url() {
        return google_map_url;
    }

    /**
     * error_detail_url is declared near the end of the class; Java resolves field names across the
     * whole class body, so a method may refer to a field declared after it.
     */
    public String getError_detail_url() {
        return error_detail_url;
    }

    public String getGuide_setting_menu_url() {
        return guide_setting_menu_url;
    }
    
    public String getClub_panasonic_id_pass_inquiry() {
        return club_panasonic_id_pass_inquiry;
    }

    
    public String getClub_panasonic_upd_url() {
        return club_panasonic_upd_url;
    }
    
    /**
     * Returns the address Gson read under the key, whereas the static getClubPanasonicRegUrl
     * returns the key name itself.
     */
    public String getClub_panasonic_reg_url() {
        return club_panasonic_reg_url;
    }

    
    public String getClub_panasonic_url() {
        return club_panasonic_url;
    }

    
    public String getClub_panasonic_repair_url() {
        return club_panasonic_repair_url;
    }


    /**
     * Returns the field bound to about_app_url despite its camelCase name.
     */
    public String getAboutAppUrl() {
        return aboutAppUrl;
    }


    public String getEolia_app_guide_url() {
        return eolia_app_guide_url;
    }


    public String getPana_qa_url() {
        return pana_qa_url;
    }

    
    public String getGuide_eco_url() {
        return guide_eco_url;
    }

    
    public String getGuide_firmware_url() {
        return guide_firmware_url;
    }

    
    public String getGuide_monitor_menu_url() {
        return guide_monitor_menu_url;
    }

    
    /**
     * Returns only the first operation menu entry; the second and third have their own getters and
     * are not combined here.
     */
    public String getGuide_operation_menu1_url() {
        return guide_operation_menu1_url;
    }

    
    public String getGuide_operation_menu2_url() {
        return guide_operation_menu2_url;
    }

    
    public String getGuide_operation_menu3_url() {
        return guide_operation_menu3_url;
    }

    
    public String getGuide_main_url() {
        return guide_main_url;
    }

    
    public String getUsers_guide_url() {
        return users_guide_url;
    }
    
    
    public String getGuide_air_quality_url() {
        return guide_air_quality_url;
    }


    public String getGuide_auto_menu_url() {
        return guide_auto_menu_url;
    }


    public String getGuide_all_in_one_url() {
        return guide_all_in_one_url;
    }

    
    public String getGuide_detail_url() {
        return guide_detail_url;
    }

    
    public String getEolia_setup_url() {
        return eolia_setup_url;
    }

    /**
     * The field is public, so this getter and direct access return the same value.
     */
    public String getFirmware_guide_urlbase() {
        return firmware_guide_urlbase;
    }

    /**
     * Setters overwrite one field and derive nothing from it, so no other value needs updating.
     * Passing null clears the entry, and by default Gson leaves null fields out when it writes the
     * object back to JSON.
     */
    public void setGoogle_map_url(String google_map_url) {
        this.google_map_url = google_map_url;
    }

    public void setGuide_setting_menu_url(String guide_setting_menu_url) {
        this.guide_setting_menu_url = guide_setting_menu_url;
    }

    public void setClub_panasonic_id_pass_inquiry(String club_panasonic_id_pass_inquiry) {
        this.club_panasonic_id_pass_inquiry = club_panasonic_id_pass_inquiry;
    }


    public void setClub_panasonic_upd_url(String club_panasonic_upd_url) {
        this.club_panasonic_upd_url = club_panasonic_upd_url;
    }


    public void setClub_panasonic_reg_url(String club_panasonic_reg_url) {
        this.club_panasonic_reg_url = club_panasonic_reg_url;
    }


    public void setClub_panasonic_url(String club_panasonic_url) {
        this.club_panasonic_url = club_panasonic_url;
    }


    public void setClub_panasonic_repair_url(String club_panasonic_repair_url) {
        this.club_panasonic_repair_url = club_panasonic_repair_url;
    }


    public void setAboutAppUrl(String aboutAppUrl) {
        this.aboutAppUrl = aboutAppUrl;
    }


    public void setEolia_app_guide_url(String eolia_app_guide_url) {
        this.eolia_app_guide_url = eolia_app_guide_url;
    }


    public void setPana_qa_url(String pana_qa_url) {
        this.pana_qa_url = pana_qa_url;
    }


    public void setGuide_eco_url(String guide_eco_url) {
        this.guide_eco_url = guide_eco_url;
    }


    public void setGuide_firmware_url(String guide_firmware_url) {
        this.guide_firmware_url = guide_firmware_url;
    }


    public void setGuide_monitor_menu_url(String guide_monitor_menu_url) {
        this.guide_monitor_menu_url = guide_monitor_menu_url;
    }


    public void setGuide_operation_menu1_url(String guide_operation_menu1_url) {
        this.guide_operation_menu1_url = guide_operation_menu1_url;
    }


    public void setGuide_operation_menu2_url(String guide_operation_menu2_url) {
        this.guide_operation_menu2_url = guide_operation_menu2_url;
    }


    public void setGuide_operation_menu3_url(String guide_operation_menu3_url) {
        this.guide_operation_menu3_url = guide_operation_menu3_url;
    }


    public void setGuide_main_url(String guide_main_url) {
        this.guide_main_url = guide_main_url;
    }


    public void setUsers_guide_url(String users_guide_url) {
        this.users_guide_url = users_guide_url;
    }


    public void setGuide_air_quality_url(String guide_air_quality_url) {
        this.guide_air_quality_url = guide_air_quality_url;
    }


    public void setGuide_auto_menu_url(String guide_auto_menu_url) {
        this.guide_auto_menu_url = guide_auto_menu_url;
    }


    public void setGuide_all_in_one_url(String guide_all_in_one_url) {
        this.guide_all_in_one_url = guide_all_in_one_url;
    }


    public void setGuide_detail_url(String guide_detail_url) {
        this.guide_detail_url = guide_detail_url;
    }
    
    public void setEolia_setup_url(String eolia_setup_url) {
        this.eolia_setup_url = eolia_setup_url;
    }

    public void setError_detail_url(String error_detail_url) {
        this.error_detail_url = error_detail_url;
    }

    /**
     * The parameter is named firmware_guide_url_base while the field is firmware_guide_urlbase;
     * both hold the same value, and the field keeps the key-text spelling.
     */
    public void setFirmware_guide_urlbase(String firmware_guide_url_base) {
        this.firmware_guide_urlbase = firmware_guide_url_base;
    }

    /**
     * The field is public too, so this setter and a direct write have the same effect.
     */
    public void setClub_panasonic_change_registration(String club_panasonic_change_registration) {
        this.club_panasonic_change_registration = club_panasonic_change_registration;
    }

    public void setContent_token_get_uri(String content_token_get_uri) {
        this.content_token_get_uri = content_token_get_uri;
    }

    public void setGuide_airquality_history_url(String guide_airquality_history_url) {
        this.guide_airquality_history_url = guide_airquality_history_url;
    }

    public void setGuide_auto_back_url(String guide_auto_back_url) {
        this.guide_auto_back_url = guide_auto_back_url;
    }

    public void setGuide_auto_go_url(String guide_auto_go_url) {
        this.guide_auto_go_url = guide_auto_go_url;
    }

    public void setGuide_auto_sleep_url(String guide_auto_sleep_url) {
        this.guide_auto_sleep_url = guide_auto_sleep_url;
    }

    public void setGuide_copyright_url(String guide_copyright_url) {
        this.guide_copyright_url = guide_copyright_url;
    }

    public void setGuide_double_mode_temp_url(String guide_double_mode_temp_url) {
        this.guide_double_mode_temp_url = guide_double_mode_temp_url;
    }

    public void setGuide_elec_history_url(String guide_elec_history_url) {
        this.guide_elec_history_url = guide_elec_history_url;
    }

    /**
     * Writes the field bound to the key with the _url suffix, not the field bound to
     * GUIDE_ELECTRICITY_CHARGE_PREDICTION.
     */
    public void setGuide_electricity_charge_prediction_url(String guide_electricity_charge_prediction_url) {
        this.guide_electricity_charge_prediction_url = guide_electricity_charge_prediction_url;
    }

    public void setGuide_my_aircon_url(String guide_my_aircon_url) {
        this.guide_my_aircon_url = guide_my_aircon_url;
    }

    public void setGuide_nitification_url(String guide_nitification_url) {
        this.guide_nitification_url = guide_nitification_url;
    }

    public void setGuide_notification_menu_url(String guide_notification_menu_url) {
        this.guide_notification_menu_url = guide_notification_menu_url;
    }

    public void setGuide_notification_url(String guide_notification_url) {
        this.guide_notification_url = guide_notification_url;
    }

    public void setGuide_op_ratio_url(String guide_op_ratio_url) {
        this.guide_op_ratio_url = guide_op_ratio_url;
    }

    public void setGuide_peak_cut_url(String guide_peak_cut_url) {
        this.guide_peak_cut_url = guide_peak_cut_url;
    }

    /**
     * Writes the field that Gson fills under GUIDE_HUMAN_DETECT_URL, whose key text matches this
     * setter's name.
     */
    public void setGuide_vitalmonitor_history_url(String guide_vitalmonitor_history_url) {
        this.guide_vitalmonitor_history_url = guide_vitalmonitor_history_url;
    }

    public void setGuide_widget_url(String guide_widget_url) {
        this.guide_widget_url = guide_widget_url;
    }

    public void setPanasonic_store_url(String panasonic_store_url) {
        this.panasonic_store_url = panasonic_store_url;
    }

    public void setPrecautions_of_firmware_url(String precautions_of_firmware_url) {
        this.precautions_of_firmware_url = precautions_of_firmware_url;
    }

    public void setTerms_of_service_url(String terms_of_service_url) {
        this.terms_of_service_url = terms_of_service_url;
    }


    /**
     * Getters from here on return public fields as well as private ones; for public fields the
     * getter is just one way of reading them.
     */
    public String getGuide_op_ratio_url() {
        return guide_op_ratio_url;
    }

    /**
     * Returns the value read under the key held by GUIDE_HUMAN_DETECT_URL.
     */
    public String getGuide_vitalmonitor_history_url() {
        return guide_vitalmonitor_history_url;
    }

    public String getGuide_auto_go_url() {
        return guide_auto_go_url;
    }

    public String getGuide_peak_cut_url() {
        return guide_peak_cut_url;
    }

    public String getGuide_elec_history_url() {
        return guide_elec_history_url;
    }

    public String getGuide_double_mode_temp_url() {
        return guide_double_mode_temp_url;
    }

    public String getGuide_airquality_history_url() {
        return guide_airquality_history_url;
    }

    public String getGuide_copyright_url() {
        return guide_copyright_url;
    }


    public String getGuide_my_aircon_url() {
        return guide_my_aircon_url;
    }

    /**
     * Returns the entry for the key spelled nitification, a different field from the one
     * getGuide_notification_url returns.
     */
    public String getGuide_nitification_url() {
        return guide_nitification_url;
    }

    public String getPanasonic_store_url() {
        return panasonic_store_url;
    }

    /**
     * Returns the _url-suffixed entry; the field bound to the key without the suffix has no getter
     * and is read directly.
     */
    public String getGuide_electricity_charge_prediction_url() {
        return guide_electricity_charge_prediction_url;
    }

    public String getTerms_of_service_url() {
        return terms_of_service_url;
    }

    public String getPrecautions_of_firmware_url() {
        return precautions_of_firmware_url;
    }

    public String getClub_panasonic_change_registration() {
        return club_panasonic_change_registration;
    }

    public String getContent_token_get_uri() {
        return content_token_get_uri;
    }

    /**
     * The field is public and has no setter, so code that changes it writes the field directly.
     */
    public String getGuide_aiscene_url() {
        return guide_aiscene_url;
    }

    public String getGuide_auto_back_url() {
        return guide_auto_back_url;
    }

    public String getGuide_auto_sleep_url() {
        return guide_auto_sleep_url;
    }

    public String getGuide_notification_menu_url() {
        return guide_notification_menu_url;
    }

    public String getGuide_notification_url() {
        return guide_notification_url;
    }

    public String getGuide_widget_url() {
        return guide_widget_url;
    }

    /**
     * Fields declared after the methods that use them; their position changes neither Java name
     * resolution nor Gson binding, which goes by annotation value.
     */
    @SerializedName(ERROR_DETAIL_URL)
    private String error_detail_url;

    @SerializedName(PANASONIC_STORE_URL)
    private String panasonic_store_url;

    /**
     * Bound through GUIDE_HUMAN_DETECT_URL, whose key text matches this field's name.
     */
    @SerializedName(GUIDE_HUMAN_DETECT_URL)
    public String guide_vitalmonitor_history_url;

    /**
     * Bound through GUIDE_ELECTRICITY_CHARGE_URL, the _url-suffixed key, separately from
     * guide_electricity_charge_prediction above.
     */
    @SerializedName(GUIDE_ELECTRICITY_CHARGE_URL)
    public String guide_electricity_charge_prediction_url;

    @SerializedName(GUIDE_MY_AIRCON_URL)
    private String guide_my_aircon_url;

    /**
     * Bound to the key spelled nitification; the notification entry with the other spelling lives
     * in guide_notification_url.
     */
    @SerializedName(GUIDE_NITIFICATION_URL)
    private String guide_nitification_url;
}
