/*
 * Common parent that makes replies Serializable and prints any subclass through JsonUtils.toJson.
 */
package com.zennolor.SmartRAC.model.response;

import androidx.annotation.NonNull;

import app.auth.JsonUtils;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    @NonNull
    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
