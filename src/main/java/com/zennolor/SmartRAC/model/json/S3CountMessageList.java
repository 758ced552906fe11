/*
 * Gson model for a message list. Each entry pairs a file name with an int upper limit number read
 * from the JSON.
 */
package com.zennolor.SmartRAC.model.json;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class S3CountMessageList implements Serializable {
    public static class S3CountMessage implements Serializable{
        /**
         * These key constants are public, unlike the private key constants in the outer class and
         * the other models.
         */
        public static final String FILE_NAME = "file_name";
        public static final String UPPER_LIMIT_NUMBER = "upper_limit_number";
        @SerializedName(FILE_NAME)
        public String file_name;
        @SerializedName(UPPER_LIMIT_NUMBER)
        public int upper_limit_number;

        /**
         * Only the limit has accessors, and file_name is read through the public field.
         */
        public int getUpper_limit_number() {
            return upper_limit_number;
        }

        public void setUpper_limit_number(int upper_limit_number) {
            this.upper_limit_number = upper_limit_number;
        }
    }
    /**
     * Null when "message_list" is missing from the JSON.
     */
    @SerializedName(MESSAGE_LIST)
    public ArrayList<S3CountMessage> message_list;

    private static final String MESSAGE_LIST = "message_list";
}
