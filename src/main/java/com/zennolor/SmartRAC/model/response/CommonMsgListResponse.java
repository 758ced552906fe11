/*
 * Holds message summaries grouped by category. Each category is parsed into its own object with
 * total, read and unread counts and a message list. The AIMsg shape nests messages per appliance
 * in AirconInfo instead of keeping a flat list. Personal messages carry only a list and an unread
 * count, and settingCountUnread can recompute that count on the client from the list.
 */
package com.zennolor.SmartRAC.model.response;

import com.zennolor.SmartRAC.model.response.Entity.CommonMsg;
import com.zennolor.SmartRAC.model.response.Entity.PersonalMsg;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class CommonMsgListResponse extends BaseResponse {

    private static final String APPCONCERGE_HOME = "approach_home";
    private static final String AI_MESSAGE = "ai";
    private static final String SERVICE_MESSAGE = "service";
    private static final String AI_REST = "ai_rest";
    private static final String READY_LEARNING = "ready_learning";
    private static final String PERSONAL_MESSAGES = "message_list";
    private static final String AIR_LETTER = "air_letter";
    private static final String AIR_CONCERGE = "air_concerge";

    @SerializedName(AIR_LETTER)
    public AirLetter air_letter;

    @SerializedName(AIR_CONCERGE)
    public AirConcerge air_concerge;

    @SerializedName(APPCONCERGE_HOME)
    public AIMsg approachHome;

    @SerializedName(AI_MESSAGE)
    public AIMsg ai_message;

    @SerializedName(SERVICE_MESSAGE)
    public ServiceMsg service_message;

    @SerializedName(AI_REST)
    public AIMsg aiRest;

    @SerializedName(READY_LEARNING)
    public AIMsg readyLearning;

    @SerializedName(PERSONAL_MESSAGES)
    public PersonalMessages personalMessages;


    public static class AirLetter extends BaseResponse {
        public int count_total;
        public int count_already_read;
        public int count_unread;
        public ArrayList<CommonMsg> message_list;
    }

    public static class AirConcerge extends BaseResponse {
        public int count_total;
        public int count_already_read;
        public int count_unread;
        public ArrayList<CommonMsg> message_list;
    }

    /**
     * The approach_home, ai, ai_rest and ready_learning members all parse into this shape.
     */
    public static class AIMsg extends BaseResponse {
        public int count_total;
        public int count_already_read;
        public int count_unread;
        public ArrayList<AirconInfo> appliance_info_list;
    }

    public static class ServiceMsg extends BaseResponse {
        public int count_total;
        public int count_already_read;
        public int count_unread;
        public ArrayList<CommonMsg> message_list;
    }

    public static class AirconInfo extends BaseResponse {
        public String appliance_id;
        public ArrayList<CommonMsg> message_list;
    }

    public static class PersonalMessages extends BaseResponse {
        public ArrayList<PersonalMsg> message_list;
        public int count_unread;

        /**
         * Resets the count to zero before counting, so repeated calls give the same result.
         * Example: three messages with one read yield 2. message_list must be non-null, because
         * the loop iterates it directly.
         */
        public void settingCountUnread() {
            count_unread = 0;
            for (PersonalMsg msg : message_list) {
                if (!msg.isRead()) {
                    count_unread++;
                }
            }
        }

        /**
         * Works in place on every personal message. It sets type to 8 and passes each getter
         * result to its matching setter: title to message title, notice URL to message URL,
         * priority to message priority, and post time to message time. Banner URL, thumbnail URL
         * and read state are passed back to their own setters. Nothing is returned.
         */
        public void settingPersonalMessagesToCommonMsg() {
            for (PersonalMsg msg : message_list) {
                msg.type = 8;
                msg.setMsgTitle(msg.getTitle());
                msg.setMsgUrl(msg.getNoticeUrl());
                msg.setBannerUrl(msg.getBannerUrl());
                msg.setThumbnailUrl(msg.getThumbnailUrl());
                msg.setRead(msg.isRead());
                msg.setMessagePriority(msg.getPriority());
                msg.setMessageTime(msg.getPostTime());
            }
        }
    }
}
