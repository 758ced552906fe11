/*
 * Carries a content token together with a code, description and message.
 */
package com.zennolor.SmartRAC.model;

public class ContentToken {
    /**
     * Package-private fields without annotations. Code in the same package can set them directly
     * as well as through the setters.
     */
    String code;
    String contentToken;
    String description;
    String message;

    public String getCode() {
        return code;
    }

    public String getContentToken() {
        return contentToken;
    }

    public String getDescription() {
        return description;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setContentToken(String contentToken) {
        this.contentToken = contentToken;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
