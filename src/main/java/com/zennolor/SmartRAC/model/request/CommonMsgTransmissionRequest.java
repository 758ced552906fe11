package com.zennolor.SmartRAC.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Marks a common message as sent to (read by) the user; the message id also names the message in
 * the request URL (MessageApi.putCommonMessage).
 */
public class CommonMsgTransmissionRequest extends BaseRequest {

    /**
     * The annotation below refers to this constant, so the JSON key and other uses of the key stay
     * the same string.
     */
    public static final String MESSAGE_ID = "message_id";

    @SerializedName(MESSAGE_ID)
    private String message_id;

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String value) {
        message_id = value;
    }
}
