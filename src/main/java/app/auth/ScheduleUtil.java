/*
 * Helpers for a weekly timer schedule stored as one timer list per day, with days indexed from 0.
 * isSameTimer defines when two timers match, ignoring their day. The lookup methods build on it to
 * find where a timer sits across the week. isTimeConflict checks a proposed start time against the
 * chosen days and against a separate list of timers. applyUpdate returns a copied schedule in
 * which an edited timer is replaced, removed or added day by day, never growing a day past 6
 * entries.
 */
package app.auth;

import com.zennolor.SmartRAC.model.response.WeeklyTimerInfoResponse.RemoteControlTimerInfo;
import com.zennolor.SmartRAC.model.response.WeeklyTimerInfoResponse.WeeklyTimerInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;

public class ScheduleUtil {
    /**
     * Timer that can be filled from any WeeklyTimerInfo, plus an extra marked flag; copyFrom
     * overwrites the seven schedule fields and returns this so it can be chained after
     * construction.
     */
    public static class CopyableTimerInfo extends WeeklyTimerInfo {
        public boolean marked = false;

        public CopyableTimerInfo copyFrom(WeeklyTimerInfo data, boolean marked) {
            this.time = data.time;
            this.operation_status = data.operation_status;
            this.operation_mode = data.operation_mode;
            this.temperature = data.temperature;
            this.wind_direction = data.wind_direction;
            this.wind_volume = data.wind_volume;
            this.day_of_week = data.day_of_week;
            this.marked = marked;
            return this;
        }
    }

    /**
     * Check if a timer data conflicts a time with an existing timer.
     * @param oldTimer the timer being editing.
     */
    public static boolean isTimeConflict(ArrayList<ArrayList<WeeklyTimerInfo>> scheduleList, ArrayList<Boolean> dayOfWeek,
                                         WeeklyTimerInfo oldTimer, WeeklyTimerInfo timer,
                                         HashSet<Integer> checkDays,
                                         ArrayList<RemoteControlTimerInfo> avoidConflictList) {
        // A timer with no time can never clash, so a null timer or null time returns false before
        // any list is touched.
        if (timer == null || timer.time == null) {
            return false;
        }
        // dayOfWeek is indexed like scheduleList and must be at least as long, or get throws; only
        // days flagged true are searched.
        for (int day = 0; day < scheduleList.size(); day++) {
            if (!dayOfWeek.get(day)) {
                continue;
            }
            ArrayList<WeeklyTimerInfo> weeklyTimerInfoList = scheduleList.get(day);
            // When editing without changing the time, a whole day listed in checkDays is skipped
            // so the old timer does not clash with itself. For example, old 08:00 on day 2 with
            // checkDays {2} and new time 08:00 skips day 2, but day 3 is still checked.
            if (oldTimer != null && timer.time.equals(oldTimer.time) && (checkDays != null && checkDays.contains(day))) {
                // if we are editing this timer, we can skip later check to see if the time is conflict, as the searching
                // of this old timer is not what we want to avoid.
                continue;
            }
            for (int i1 = 0; i1 < weeklyTimerInfoList.size(); i1++) {
                WeeklyTimerInfo otherTimer = weeklyTimerInfoList.get(i1);
                // A clash is equal start time only; mode, temperature and the other fields are not
                // compared here.
                if (timer.time.equals(otherTimer.time)) {
                    return true;
                }
            }
        }

        // We cannot set a timer with the start time matching an existing running timer.
        if (avoidConflictList != null) {
            // These entries are checked whatever days are selected, and a match on any one is a
            // conflict.
            for (RemoteControlTimerInfo info : avoidConflictList) {
                if (timer.time.equals(info.time)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean containsEntry(ArrayList<ArrayList<WeeklyTimerInfo>> weeklyTimerInfoList,
                                        int day, WeeklyTimerInfo timer) {
        return indexOfEntry(weeklyTimerInfoList, day, timer) != null;
    }

    /**
     * Find a specific timer {@code timer} in the given timer list for a date {@code day}.
     */
    public static Integer indexOfEntry(ArrayList<ArrayList<WeeklyTimerInfo>> weeklyTimerInfoList,
                                       int day, WeeklyTimerInfo timer) {
        // A null timer has no position, which containsEntry reports as false.
        if (timer == null) {
            return null;
        }
        // day must be a valid index into the outer list.
        ArrayList<WeeklyTimerInfo> weeklyTimerInfoList1 = weeklyTimerInfoList.get(day);
        for (int i = 0; i < weeklyTimerInfoList1.size(); i++) {
            WeeklyTimerInfo otherTimer = weeklyTimerInfoList1.get(i);
            // The first matching position is returned, so later duplicates on the same day are
            // never reported.
            if (isSameTimer(timer, otherTimer)) {
                return i;
            }
        }
        return null;
    }

    public static boolean existsOnOtherDay(ArrayList<ArrayList<WeeklyTimerInfo>> weeklyTimerInfoList,
                                    int day, WeeklyTimerInfo timer) {
        // Every day except the given one is searched; an out-of-range day simply skips nothing.
        for (int d = 0; d < weeklyTimerInfoList.size(); d++) {
            if (d == day) {
                continue;
            }
            if (containsEntry(weeklyTimerInfoList, d, timer)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Modes in which wind settings, and below temperature, play no part in timer matching; lookups
     * use exact, case-sensitive equals, so a null or unknown mode counts as needing both.
     */
    private static final String[] MODE_WITHOUT_WIND_DIRECTION = {"Stop", "Cleaning"};
    private static final String[] MODE_WITHOUT_TEMPERATURE = {"Blast", "Stop", "Cleaning"};

    private static boolean needWindDirection(String mode) {
        for (String str : MODE_WITHOUT_WIND_DIRECTION) {
            if (str.equals(mode)) {
                return false;
            }
        }
        return true;
    }

    private static boolean needTemperature(String mode) {
        for (String str : MODE_WITHOUT_TEMPERATURE) {
            if (str.equals(mode)) {
                return false;
            }
        }
        return true;
    }

    /**
     * "deep" comparison of two timer, ignores the value of day_of_week.
     */
    public static boolean isSameTimer(WeeklyTimerInfo lhs, WeeklyTimerInfo rhs) {
        // Two nulls match, while a single null never matches.
        if (lhs == null && rhs == null) {
            return true;
        }
        if ((lhs == null && rhs != null) || (lhs != null && rhs == null)) {
            return false;
        }
        // Times are compared with Objects.equals, so two null times count as equal.
        if (!Objects.equals(lhs.time, rhs.time)) {
            return false;
        }
        // Two timers that are both switched off match on time alone. For example, both off at
        // 07:00 with different modes and temperatures returns true.
        if (!lhs.operation_status && !rhs.operation_status) {
            return true;
        }

        if (lhs.operation_status != rhs.operation_status) {
            return false;
        }

        if (!Objects.equals(lhs.operation_mode, rhs.operation_mode)) {
            return false;
        }

        // Temperature is ignored for Blast, Stop and Cleaning; the mode is already known to be
        // equal, so checking lhs's mode is enough.
        if (needTemperature(lhs.operation_mode) && lhs.temperature != rhs.temperature) {
            return false;
        }

        if (needWindDirection(lhs.operation_mode) && !Objects.equals(lhs.wind_direction, rhs.wind_direction)) {
            return false;
        }

        // Wind volume is gated by the same wind-direction check, so Stop and Cleaning ignore it as
        // well.
        if (needWindDirection(lhs.operation_mode) && !Objects.equals(lhs.wind_volume, rhs.wind_volume)) {
            return false;
        }
        return true;
    }

    /**
     * Days whose timer list contains the given timer.
     */
    public static HashSet<Integer> daysContaining(ArrayList<ArrayList<WeeklyTimerInfo>> weeklyTimerInfoList, WeeklyTimerInfo initData) {
        // The result holds 0-based day indexes and is empty when the timer is null or found
        // nowhere.
        HashSet<Integer> days = new HashSet<>();
        for (int day = 0; day < weeklyTimerInfoList.size(); day++) {
            if (containsEntry(weeklyTimerInfoList, day, initData)) {
                days.add(day);
            }
        }
        return days;
    }

    /**
     * Days that still have room for another timer (at most 6 per day) or already contain the given timer.
     */
    public static HashSet<Integer> everyDay(ArrayList<ArrayList<WeeklyTimerInfo>> weeklyTimerInfoList, WeeklyTimerInfo initData) {
        HashSet<Integer> days = newIntSet();
        for (int day = 0; day < weeklyTimerInfoList.size(); day++) {
            // A full day (6 timers) still qualifies when it already holds this timer, since
            // editing it in place does not add an entry.
            if (weeklyTimerInfoList.get(day).size() < 6 || containsEntry(weeklyTimerInfoList, day, initData)) {
                days.add(day);
            }
        }
        return days;
    }

    public static HashSet<Integer> singleDay(int day) {
        HashSet<Integer> days = newIntSet();
        days.add(day);
        return days;
    }

    public static HashSet<Integer> newIntSet() {
        return new HashSet<>();
    }

    /**
     * Returns a new outer list with copied per-day lists; the timer objects already in them are
     * shared, not copied. oldDaysOfWeek and daysOfWeek must be non-null. For example, old days
     * {0,1} and new days {1,2} remove the timer from day 0, replace it on day 1 and append it on
     * day 2 if that day has fewer than 6 entries.
     */
    public static ArrayList<ArrayList<WeeklyTimerInfo>> applyUpdate(
            ArrayList<ArrayList<WeeklyTimerInfo>> weeklyTimerInfoList,
            WeeklyTimerInfo oldData, HashSet<Integer> oldDaysOfWeek, WeeklyTimerInfo data, HashSet<Integer> daysOfWeek) {
        ArrayList<ArrayList<WeeklyTimerInfo>> newList = new ArrayList<>();

        for (int day = 0; day < weeklyTimerInfoList.size(); day++) {
            ArrayList<WeeklyTimerInfo> weeklyTimerInfoList1 = new ArrayList<>(weeklyTimerInfoList.get(day));
            newList.add(weeklyTimerInfoList1);

            // A separate object is built for each day so each can carry its own day_of_week, which
            // is 1-based (day index plus one).
            WeeklyTimerInfo newInfo = new WeeklyTimerInfo();
            if (data != null) {
                newInfo.setData(data);
                newInfo.day_of_week = day + 1;
            }

            if (oldDaysOfWeek.contains(day)) {
                // The lookup runs on the copy just added, which still matches the original for
                // this day.
                Integer idx = indexOfEntry(newList, day, oldData);
                // If the old timer is not found on one of its listed days, that day is left
                // unchanged even when it is in daysOfWeek.
                if (idx != null) {
                    if (daysOfWeek.contains(day)) {
                        // update with the new data
                        if (data != null) {
                            weeklyTimerInfoList1.set(idx, newInfo);
                        }
                    } else {
                        // The int cast picks remove-by-index rather than remove-by-object.
                        weeklyTimerInfoList1.remove((int) idx);
                    }
                }
            } else {
                // On a new day the timer is appended only below the 6-entry limit; otherwise the
                // day is silently left as is.
                if (daysOfWeek.contains(day) && weeklyTimerInfoList1.size() < 6) {
                    if (data != null) {
                        weeklyTimerInfoList1.add(newInfo);
                    }
                }
            }
        }
        return newList;
    }
}
