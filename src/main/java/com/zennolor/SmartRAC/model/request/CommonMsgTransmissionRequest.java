package com.zennolor.SmartRAC.model.request;

/**
 * Marks a common message as sent to the user: its id goes into the path and the body.
 */
public class CommonMsgTransmissionRequest extends BaseRequest {
    private String message_id;

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }
}
