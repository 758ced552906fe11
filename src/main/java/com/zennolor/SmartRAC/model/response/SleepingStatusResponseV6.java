package com.zennolor.SmartRAC.model.response;

import java.io.Serializable;
import java.util.List;

import app.json.JsonName;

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
     * Sleep temperature band as two doubles; nothing here checks that low is at most high.
     */
    public static class SleepingTempItem implements Serializable {

        private static final String KEY_LOW  = "low";
        private static final String KEY_HIGH = "high";

        @JsonName(KEY_HIGH)
        public double high;

        @JsonName(KEY_LOW)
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
     * Control and notice learning entries share the same JSON keys but stay separate types, so
     * each nested object maps to its own class.
     */
    public static class ControlSleepItem implements Serializable {

        @JsonName(IS_LEARNING)
        public boolean isLearning;

        /**
         * Execution time is kept as the raw string; no parsing is done here.
         */
        @JsonName(SCHEDULE)
        public String scheduledExecutionTime;

        public String getScheduledExecutionTime() {
            return scheduledExecutionTime;
        }

        public boolean isLearning() {
            return isLearning;
        }
    }

    public static class NoticeSleepItem implements Serializable {

        @JsonName(IS_LEARNING)
        public boolean isLearning;

        @JsonName(SCHEDULE)
        public String scheduledExecutionTime;

        public String getScheduledExecutionTime() {
            return scheduledExecutionTime;
        }

        public boolean isLearning() {
            return isLearning;
        }
    }

    /**
     * Either entry may be null if the response leaves it out; callers must check before use.
     */
    public static class LearningStatus implements Serializable {

        @JsonName(CONTROL_SLEEPING)
        public ControlSleepItem controlSleeping;

        @JsonName(NOTICE_SLEEPING)
        public NoticeSleepItem noticeSleeping;

        public ControlSleepItem getControlSleeping() {
            return controlSleeping;
        }

        public NoticeSleepItem getNoticeSleeping() {
            return noticeSleeping;
        }
    }

    /**
     * A named on/off flag from the param list.
     */
    public static class StatusItem implements Serializable {

        @JsonName(PARAM_NAME)
        public String paramName;

        @JsonName(PARAM_VALUE)
        public boolean paramValue;

        public String getParamName() {
            return paramName;
        }

        public boolean isParamValue() {
            return paramValue;
        }
    }

    /**
     * Any of these three fields stays null when the response leaves it out.
     */
    @JsonName(LEARNING_STATUS)
    public LearningStatus learningStatus;

    @JsonName(PARAM_LIST)
    public List<StatusItem> paramList;

    @JsonName(SLEEPING_TEMP)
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
