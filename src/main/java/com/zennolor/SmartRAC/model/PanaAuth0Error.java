package com.zennolor.SmartRAC.model;

/**
 * A sign-in error as the app shows it: the service's code, the type the app reads from its
 * description, and the dialog title (the app's error code) and message.
 */
public class PanaAuth0Error {
    private String code;
    private String type;
    private String title;
    private String message;

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
