/*
 * Holds fixed label strings and the custom dimension names used for analytics. customDimension
 * maps a position to one of the dimension names in the static list.
 */
package com.zennolor.SmartRAC.model;

import java.util.ArrayList;

public class AnalyticsFields {
    public static final String UNIT = "台";
    public static final String TYPE_ALL = "両方";
    public static final String TYPE_WIFI = "Wi-Fi";
    public static final String TYPE_GW = "特小";
    public static final String TYPE_ZERO = "登録なし";

    /**
     * Returns the name at position while it is inside the list, and otherwise clamps to the last
     * entry. For example, 0 gives "mykdn", 1 gives "mykdn_num", and 5 also gives "mykdn_num".
     */
    public static String customDimension(int position) {
        if (position < list.size()) {
            return list.get(position);
        } else {
            return list.get(list.size() - 1);
        }
    }

    /**
     * Filled by the static block below, which runs after this initializer because static members
     * initialize in textual order.
     */
    private static ArrayList<String> list = new ArrayList<>();

    static {
        list.add("mykdn");
        list.add("mykdn_num");
    }
}
