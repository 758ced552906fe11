/*
 * Request body for an application (agreement): a service type, an agreement version and a list of
 * extra name/value pairs. The public constants give the service type strings the app can put in
 * service_type.
 */
package com.zennolor.SmartRAC.model.request;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 *  申請時のリクエスト
 */
public class PeopleMonitorAgreementRequest extends BaseRequest {
    private static final String SERVICE_TYPE = "service_type";
    private static final String AGREEMENT_VER = "agreement_ver";
    private static final String EXT = "ext";

    // サービス種別
    public static final String VITAL_MONITOR =  "vitalmonitor";
    public static final String TCONNECT = "tconnect";
    public static final String LINKS = "links";
    public static final String VPA = "vpa";
    public static final String AISCENE = "aiscene";


    /**
     * Expected to hold one of the service type constants above; the field is a plain String, so
     * nothing checks this.
     */
    @SerializedName(SERVICE_TYPE)
    public String service_type;

    @SerializedName(AGREEMENT_VER)
    public String agreement_ver;

    /**
     * Null unless assigned; a caller builds the list and adds Ext entries to it.
     */
    @SerializedName(EXT)
    public ArrayList<Ext> ext;

    /**
     * A non-static inner class, so creating one needs an enclosing request, as in request.new
     * Ext(name, value).
     */
    public class Ext{
        private static final String NAME = "name";
        private static final String VALUE = "value";

        public Ext(@NonNull String name, @NonNull String value) {
            this.name = name;
            this.value = value;
        }

        @SerializedName(NAME)
        public String name;

        @SerializedName(VALUE)
        public String value;
    }

}
