/*
 * Carries one area's operation figures for display: a ratio kept as text, today's and past ratio
 * series, monthly History entries and a setting temperature, each set through a setter. The
 * aggregation time marks the end of a one-hour period, and the start hour is derived from it. The
 * two show flags decide, from the ratio text and the temperature, whether those values should
 * appear.
 */
package com.zennolor.SmartRAC.pocky.model.viewinfo;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AreaInfo {
    private String area;
    private Date aggregationTime;
    private String operationRatio;
    private List<Double> todayOperationRatioList;
    private List<Double> pastOperationRatioList;
    private List<History> histories;
    private double settingTemperature;

    public Date getAggregationTime() {
        return aggregationTime;
    }

    public String getArea() {
        return area;
    }

    public List<History> getHistories() {
        return histories;
    }

    /**
     * get hour of time period (to)
     *
     * @return hour
     */
    public int getHourOfTimePeriodEnd() {
        // Reads the hour in the device's default time zone, so aggregationTime must be set before
        // this is called.
        Calendar cal = Calendar.getInstance();
        cal.setTime(aggregationTime);
        return cal.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * get hour of time period (from)
     *
     * @return hour
     */
    public int getHourOfTimePeriodStart() {
        // Steps back one hour and wraps past midnight: an end hour of 0 gives (0 - 1 + 24) % 24 =
        // 23, and 15 gives 14.
        return (getHourOfTimePeriodEnd() - 1 + 24) % 24;
    }

    public String getOperationRatio() {
        return operationRatio;
    }

    public List<Double> getPastOperationRatioList() {
        return pastOperationRatioList;
    }

    public double getSettingTemperature() {
        return settingTemperature;
    }

    public List<Double> getTodayOperationRatioList() {
        return todayOperationRatioList;
    }

    /**
     * Shows the ratio only when the text parses as a number of zero or more: "12.5" gives true,
     * while null, "-1" or text that fails to parse gives false.
     */
    public boolean isShowRecentRatio() {
        if (operationRatio == null) {
            return false;
        }
        try {
            double d = Double.valueOf(operationRatio);
            if (d < 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Both conditions must hold; a settingTemperature that was never set stays 0 and so passes the
     * first check.
     */
    public boolean isShowSettingTemperature() {
        return ((settingTemperature >= 0d) && isShowRecentRatio());
    }

    public void setAggregationTime(Date aggregationTime) {
        this.aggregationTime = aggregationTime;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setHistories(List<History> histories) {
        this.histories = histories;
    }

    public void setOperationRatio(String operationRatio) {
        this.operationRatio = operationRatio;
    }

    public void setPastOperationRatioList(List<Double> pastOperationRatioList) {
        this.pastOperationRatioList = pastOperationRatioList;
    }

    public void setSettingTemperature(double settingTemperature) {
        this.settingTemperature = settingTemperature;
    }

    public void setTodayOperationRatioList(List<Double> todayOperationRatioList) {
        this.todayOperationRatioList = todayOperationRatioList;
    }

    /**
     * Pairs one month's label with its operation ratio; both are fixed at construction.
     */
    public static class History {
        private String month;
        private double operationRatio;

        public History(String month, double operationRatio) {
            this.month = month;
            this.operationRatio = operationRatio;
        }

        public String getMonth() {
            return month;
        }

        public double getOperationRatio() {
            return operationRatio;
        }
    }
}
