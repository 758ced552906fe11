/*
 * Keeps a list of past operation records together with the index of the one currently shown; the
 * index is stored as given and not checked against the list. Each OperationInfo holds raw start
 * and stop timestamps in yyyy-MM-dd'T'HH:mm:ss form, plus bill, temperature and time-offset
 * series, and derives Japanese display text from them. Duration text is built in steps:
 * getOperatingTime gives whole minutes, getOperatingTimeHour and getOperatingTimeMinute round that
 * to the nearest ten minutes, and getOperatingTimeToDisplay joins them or switches to the
 * 24-hours-or-more text. The date and time getters parse the stored timestamp again on every call.
 */
package com.zennolor.SmartRAC.pocky.model.viewinfo;

import app.auth.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class OperationHistoryInfo {

    private int currentDisplayIndex = 0;
    private List<OperationInfo> history;

    public int getCurrentDisplayIndex() {
        return currentDisplayIndex;
    }

    public List<OperationInfo> getHistory() {
        return history;
    }

    public void setCurrentDisplayIndex(int currentDisplayIndex) {
        this.currentDisplayIndex = currentDisplayIndex;
    }

    public void setHistory(List<OperationInfo> history) {
        this.history = history;
    }

    public static class OperationInfo {

        private int bill;
        private List<Integer> billList;
        private String driveModeString;
        private List<Integer> outsideTempList;
        private double outsideTempMax;
        private double outsideTempMin;
        private List<Double> settingTempList;
        private double settingTempMax;
        private double settingTempMin;
        private List<Integer> shiftTimeOffset;
        private String startTime;
        private String stopTime;
        private List<Integer> timeOffset;

        public int getBill() {
            return bill;
        }

        public List<Integer> getBillList() {
            return billList;
        }

        /**
         * Cuts only the final character when the text ends with " 他", so the space stays: "A 他"
         * gives "A ". Null gives an empty string.
         */
        public String getDriveModeMain() {
            if (driveModeString == null) {
                return "";
            }
            if (driveModeString.endsWith(" 他")) {
                return driveModeString.substring(0, driveModeString.length() - 1);
            } else {
                return driveModeString;
            }
        }

        /**
         * Removes the main part to leave the suffix: "A 他" gives "他", and text without the suffix
         * gives an empty string. replace drops every occurrence of the main text, not only the
         * leading one.
         */
        public String getDriveModeOther() {
            if (driveModeString != null) {
                return driveModeString.replace(getDriveModeMain(), "");
            } else {
                return "";
            }
        }

        public String getDriveModeString() {
            if (driveModeString == null) {
                return "";
            }
            return driveModeString;
        }

        /**
         * Returns the last element, which is the largest only when the list is ascending; an empty
         * list gives 0, and the list must not be null.
         */
        public int getMaxTimeoffset() {
            if (timeOffset.size() == 0) {
                return 0;
            }
            return timeOffset.get(timeOffset.size() - 1);
        }

        /**
         * Parses both timestamps with the same pattern and divides the millisecond gap by 60000,
         * truncating: 09:00:00 to 10:29:59 gives 89. A missing timestamp or any exception gives 0,
         * while a stop before the start gives a negative count.
         */
        int getOperatingTime() {
            if (StringUtils.isEmpty(startTime) || StringUtils.isEmpty(stopTime)) {
                return 0;
            }
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.JAPAN);
                long start = format.parse(startTime).getTime();
                long stop = format.parse(stopTime).getTime();
                return (int) ((stop - start) / (1000 * 60)); // time to minutes
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        public int getOperatingTimeHour() {
            // Rounds the leftover minutes to tens and carries into the hour when they round to 60:
            // 175 minutes is 2 h 55 min, 55 rounds to 60, so this returns 3, while 125 minutes
            // keeps 2. The result is capped at 24.
            int hour = getOperatingTime() / 60;
            int minute = getOperatingTime() % 60;
            if (Math.round(minute / 10f) * 10 == 60) {
                hour++;
            }
            if (hour > 24) {
                hour = 24;
            }
            return hour;
        }

        public int getOperatingTimeMinute() {
            // Rounds to the nearest ten with halves going up, so 5 becomes 10. A result of 60
            // becomes 0 because getOperatingTimeHour has already carried it: 175 minutes gives 0
            // and 125 gives 10.
            int minute = Math.round((getOperatingTime() % 60) / 10f) * 10;
            return (minute == 60 ? 0 : minute);
        }

        /**
         * Checks the 24-hour case first; otherwise it prefixes 約 and appends only the non-zero
         * hour and minute parts, so 175 minutes gives 約3時間 and anything under 5 minutes gives just
         * 約.
         */
        public String getOperatingTimeToDisplay() {
            String result = "約";
            if (isOperatingTime24Over()) {
                return "24時間 以上";
            }
            long hour = getOperatingTimeHour();
            long minute = getOperatingTimeMinute();
            if (0 < hour) {
                result += hour + "時間";
            }
            if (0 < minute) {
                result += minute + "分";
            }
            return result;
        }

        public List<Integer> getOutsideTempList() {
            return outsideTempList;
        }

        public double getOutsideTempMax() {
            return outsideTempMax;
        }

        public double getOutsideTempMin() {
            return outsideTempMin;
        }

        public List<Double> getSettingTempList() {
            return settingTempList;
        }

        public double getSettingTempMax() {
            return settingTempMax;
        }

        public double getSettingTempMin() {
            return settingTempMin;
        }

        public List<Integer> getShiftTimeOffset() {
            return shiftTimeOffset;
        }

        public String getStartDate() {
            String result = "";
            // Re-reads startTime in the stored pattern and formats month, day and the Japanese
            // short weekday; on a ParseException it logs and returns an empty string.
            SimpleDateFormat orgFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.JAPAN);
            final DateFormat format = new SimpleDateFormat("M月d日(E)", Locale.JAPAN);
            try {
                result = format.format(orgFormat.parse(startTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return result;
        }

        public String getStartTime() {
            String result = "";
            SimpleDateFormat orgFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.JAPAN);
            // Formats the hour without a leading zero, then a full-width colon, then two-digit
            // minutes; a parse failure gives an empty string.
            final DateFormat format = new SimpleDateFormat("H：mm", Locale.JAPAN);
            try {
                result = format.format(orgFormat.parse(startTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return result;
        }

        public String getStartTimeOrg() {
            return startTime;
        }

        /**
         * Same formatting as getStartDate, applied to stopTime.
         */
        public String getStopDate() {
            String result = "";
            SimpleDateFormat orgFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.JAPAN);
            final DateFormat format = new SimpleDateFormat("M月d日(E)", Locale.JAPAN);
            try {
                result = format.format(orgFormat.parse(stopTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Same formatting as getStartTime, applied to stopTime.
         */
        public String getStopTime() {
            String result = "";
            SimpleDateFormat orgFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.JAPAN);
            final DateFormat format = new SimpleDateFormat("H：mm", Locale.JAPAN);
            try {
                result = format.format(orgFormat.parse(stopTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return result;
        }

        public String getStopTimeOrg() {
            return stopTime;
        }

        public List<Integer> getTimeOffset() {
            return timeOffset;
        }

        /**
         * Because the hour is capped at 24, this is true for any duration that rounds to 24 hours
         * or more, for example 23 h 55 min.
         */
        public boolean isOperatingTime24Over() {
            return (getOperatingTimeHour() >= 24);
        }

        public void setBill(int bill) {
            this.bill = bill;
        }

        public void setBillList(List<Integer> billList) {
            this.billList = billList;
        }

        public void setDriveModeString(String driveModeString) {
            this.driveModeString = driveModeString;
        }

        public void setOutsideTempList(List<Integer> outsideTempList) {
            this.outsideTempList = outsideTempList;
        }

        public void setOutsideTempMax(double outsideTempMax) {
            this.outsideTempMax = outsideTempMax;
        }

        public void setOutsideTempMin(double outsideTempMin) {
            this.outsideTempMin = outsideTempMin;
        }

        public void setSettingTempList(List<Double> settingTempList) {
            this.settingTempList = settingTempList;
        }

        public void setSettingTempMax(double settingTempMax) {
            this.settingTempMax = settingTempMax;
        }

        public void setSettingTempMin(double settingTempMin) {
            this.settingTempMin = settingTempMin;
        }

        public void setShiftTimeOffset(List<Integer> shiftTimeOffset) {
            this.shiftTimeOffset = shiftTimeOffset;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setStopTime(String stopTime) {
            this.stopTime = stopTime;
        }

        public void setTimeOffset(List<Integer> timeOffset) {
            this.timeOffset = timeOffset;
        }
    }
}
