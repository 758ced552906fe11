/*
 * Sends feedback or read state for one personal message, found by its message id. Unlike most
 * other requests, its fields are private and reached only through getters and setters.
 */
package com.zennolor.SmartRAC.model.request;

import com.google.gson.annotations.SerializedName;

public class PersonalMessageRequest extends BaseRequest {

    public static final String FEEDBACK = "feedback";
    public static final String IS_READ = "is_read";
    public static final String MESSAGE_ID = "message_id";

    @SerializedName(FEEDBACK)
    private String feedback;

    /**
     * Boolean rather than boolean, so the read state can be left null when only feedback is being
     * sent.
     */
    @SerializedName(IS_READ)
    private Boolean isRead;

    @SerializedName(MESSAGE_ID)
    private String messageId;

    /**
     * Leaves every field null; the setters fill in only what a given call needs.
     */
    public PersonalMessageRequest() {

    }

    public String getFeedback() {
        return feedback;
    }

    public String getMessageId() {
        return messageId;
    }

    /**
     * Returns the boxed value, so a caller that unboxes it must handle null.
     */
    public Boolean getRead() {
        return isRead;
    }

    public void setFeedback(String value) {
        feedback = value;
    }

    public void setMessageId(String value) {
        messageId = value;
    }

    public void setRead(Boolean value) {
        isRead = value;
    }
}
