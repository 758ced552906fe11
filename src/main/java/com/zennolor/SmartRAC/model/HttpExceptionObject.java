/*
 * Pairs an HTTP error with a type tag naming which device request failed, and optionally a gateway
 * id. The constants list the tag values.
 */
package com.zennolor.SmartRAC.model;

import com.zennolor.SmartRAC.model.aircon.BaseModel;

import app.error.HttpErrorException;

public class HttpExceptionObject extends BaseModel {
    public HttpErrorException http_exception;
    public String http_type;
    public static final String AIRCON_DEVICES = "AIRCON_DEVICES";
    public static final String GW_DEVICES = "GW_DEVICES";
    public static final String CONNECT_AIRCON_DEVICES = "CONNECT_AIRCON_DEVICES";
    public String gw_product_id;
    /**
     * The gateway id is not given here, so gw_product_id stays null.
     */
    public HttpExceptionObject(HttpErrorException exception, String type) {
        this.http_exception = exception;
        this.http_type = type;
    }
    /**
     * The third argument is stored in gw_product_id.
     */
    public HttpExceptionObject(HttpErrorException exception, String type, String gwGroupId) {
        this.http_exception = exception;
        this.http_type = type;
        this.gw_product_id = gwGroupId;
    }
}
