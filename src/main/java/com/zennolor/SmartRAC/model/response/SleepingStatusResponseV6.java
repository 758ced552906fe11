/*
 * Maps a sleep-status reply into nested objects: learning state for the control and notice
 * features, a list of named on/off parameters, and a sleeping temperature range. Each nested class
 * reads the outer private key constants, so the two learning items share the same keys. Everything
 * is filled by Gson. The getters only return the stored references.
 */
package com.zennolor.SmartRAC.model.response;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SleepingStatusResponseV6 extends BaseResponse {

    private static final String LEARNING_STATUS = "learning_status";
    private static final String PARAM_LIST = "param_list";
    private static final String SLEEPING_TEMP = "sleeping_temp";
    private static final String CONTROL_SLEEPING = "control_sleeping";
    private static final String NOTICE_SLEEPING = "notice_sleeping";
    private static final String IS_LEARNING = "is_learning";
    private static final String SCHEDULE = "scheduled_execution_time";

    private static final String PARAM_VALUE = "param_value";
    private static final String PARAM_NAME = "param_name";

    /**
     * The low and high bounds are primitive doubles, so a missing key reads as 0.0, not null.
     */
    public static class SleepingTempItem implements Serializable {

        private static final String KEY_LOW  = "low";
        private static final String KEY_HIGH = "high";

        @SerializedName(KEY_HIGH)
        public double high;

        @SerializedName(KEY_LOW)
        public double low;

        public double getHigh() {
            return high;
        }

        public void setHigh(double high) {
            this.high = high;
        }

        public double getLow() {
            return low;
        }

        public void setLow(double low) {
            this.low = low;
        }
    }

    /**
     * isLearning is primitive and reads false when absent. scheduledExecutionTime stays an
     * unparsed string, or null when absent.
     */
    public static class ControlSleepItem implements Serializable {

        @SerializedName(IS_LEARNING)
        public boolean isLearning;

        @SerializedName(SCHEDULE)
        public String scheduledExecutionTime;

        public String getScheduledExecutionTime() {
            return scheduledExecutionTime;
        }

        public boolean isLearning() {
            return isLearning;
        }
    }

    /**
     * Same keys and shape as ControlSleepItem. It is a separate type, so the two values cannot be
     * mixed up.
     */
    public static class NoticeSleepItem implements Serializable {

        @SerializedName(IS_LEARNING)
        public boolean isLearning;

        @SerializedName(SCHEDULE)
        public String scheduledExecutionTime;

        public String getScheduledExecutionTime() {
            return scheduledExecutionTime;
        }

        public boolean isLearning() {
            return isLearning;
        }
    }

    /**
     * Either child is null when its key is missing, so callers must check before reading
     * isLearning or the schedule.
     */
    public static class LearningStatus implements Serializable {

        @SerializedName(CONTROL_SLEEPING)
        public ControlSleepItem controlSleeping;

        @SerializedName(NOTICE_SLEEPING)
        public NoticeSleepItem noticeSleeping;

        public ControlSleepItem getControlSleeping() {
            return controlSleeping;
        }

        public NoticeSleepItem getNoticeSleeping() {
            return noticeSleeping;
        }
    }

    /**
     * A single name/value pair. paramValue is primitive, so an entry without a value reads as
     * false.
     */
    public static class StatusItem implements Serializable {

        @SerializedName(PARAM_NAME)
        public String paramName;

        @SerializedName(PARAM_VALUE)
        public boolean paramValue;

        public String getParamName() {
            return paramName;
        }

        public boolean isParamValue() {
            return paramValue;
        }
    }

    /**
     * These top-level objects are null when their keys are absent. paramList is searched only by
     * callers, since no lookup helper exists here.
     */
    @SerializedName(LEARNING_STATUS)
    public LearningStatus learningStatus;

    @SerializedName(PARAM_LIST)
    public List<StatusItem> paramList;

    @SerializedName(SLEEPING_TEMP)
    public SleepingTempItem sleepingTemp;

    public LearningStatus getLearningStatus() {
        return learningStatus;
    }

    public List<StatusItem> getParamList() {
        return paramList;
    }

    public SleepingTempItem getSleepingTemp() {
        return sleepingTemp;
    }
}
