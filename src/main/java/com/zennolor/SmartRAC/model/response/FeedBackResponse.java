/*
 * Has no SerializedName annotations, so Gson matches each string field to a JSON key of the same
 * name.
 */
package com.zennolor.SmartRAC.model.response;

public class FeedBackResponse extends BaseResponse
{
    public String feedback_result;
    public String registable;
    public String message;
    public String message_url;
    public String appliance_id;

    public String date;
}
