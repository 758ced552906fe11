package com.zennolor.SmartRAC.model;

/**
 * A sign-in error as the app shows it: the service's error code, the error type worked out from
 * the code and description, and the dialog title and message for that type.
 */
public class PanaAuth0Error {
    /**
     * All four fields stay null until set. Nothing here derives the type, title or message from
     * the code.
     */
    private String code;
    private String type;
    private String title;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
