/*
 * Models a reply with two nested objects, control_sleeping and notice_sleeping, each holding a
 * boxed learning flag and a scheduled execution time kept as an unparsed string. The two nested
 * classes share the same fields, JSON keys and accessors, so code can handle them alike apart from
 * their type. Both print themselves through JsonUtils.toJson, as BaseResponse does.
 */
package com.zennolor.SmartRAC.model.response;

import app.auth.JsonUtils;

import com.google.gson.annotations.SerializedName;

public class AiSceneGetSupprortSleepStatusResponse extends BaseResponse {
    @SerializedName("control_sleeping")
    private ControlSleeping controlSleeping;
    @SerializedName("notice_sleeping")
    private NoticeSleeping  noticeSleeping;

    public ControlSleeping getControlSleeping() {
        return controlSleeping;
    }

    public NoticeSleeping getNoticeSleeping() {
        return noticeSleeping;
    }

    public void setControlSleeping(ControlSleeping controlSleeping) {
        this.controlSleeping = controlSleeping;
    }

    public void setNoticeSleeping(NoticeSleeping noticeSleeping) {
        this.noticeSleeping = noticeSleeping;
    }

    /**
     * Either nested object is null when its key is absent from the reply, so check before reading
     * its fields.
     */
    public static class ControlSleeping extends BaseResponse {
        @SerializedName("is_learning")
        private Boolean      isLearning;
        @SerializedName("scheduled_execution_time")
        private String       scheduledExecutionTime;

        /**
         * The accessors drop the is prefix of isLearning, while the annotation keeps the key
         * is_learning, so renaming the field or accessors does not change the JSON names.
         */
        public Boolean getLearning() {
            return isLearning;
        }

        public String getScheduledExecutionTime() {
            return scheduledExecutionTime;
        }

        public void setLearning(Boolean learning) {
            isLearning = learning;
        }

        public void setScheduledExecutionTime(String scheduledExecutionTime) {
            this.scheduledExecutionTime = scheduledExecutionTime;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

    /**
     * Same shape as ControlSleeping but a separate type, so one cannot be passed where the other
     * is expected.
     */
    public static class NoticeSleeping extends BaseResponse {
        @SerializedName("is_learning")
        private Boolean      isLearning;
        @SerializedName("scheduled_execution_time")
        private String       scheduledExecutionTime;

        public Boolean getLearning() {
            return isLearning;
        }

        public String getScheduledExecutionTime() {
            return scheduledExecutionTime;
        }

        public void setLearning(Boolean learning) {
            isLearning = learning;
        }

        public void setScheduledExecutionTime(String scheduledExecutionTime) {
            this.scheduledExecutionTime = scheduledExecutionTime;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }
}
