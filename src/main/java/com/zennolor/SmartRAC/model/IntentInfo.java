/*
 * Wraps an Intent with a flag and request code that tell whether it is to be started for a result.
 */
package com.zennolor.SmartRAC.model;

import android.content.Intent;

import com.zennolor.SmartRAC.model.aircon.BaseModel;

public class IntentInfo extends BaseModel {
    public Intent intent;
    public boolean isForResultFlag;
    public int requestCode;

    /**
     * Plain launch: the flag is false and the request code is 0.
     */
    public IntentInfo(Intent intent) {
        this.intent = intent;
        this.isForResultFlag = false;
        this.requestCode = 0;
    }

    /**
     * Sets the flag to true whenever a request code is supplied, including 0.
     */
    public IntentInfo(Intent intent, int requestCode) {
        this.intent = intent;
        this.isForResultFlag = true;
        this.requestCode = requestCode;
    }
}
