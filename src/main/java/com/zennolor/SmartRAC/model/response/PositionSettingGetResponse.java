/*
 * Carries a position-setting reply: a placement value, a wall-side setting and two lists of
 * furniture entries, all kept as plain strings.
 */
package com.zennolor.SmartRAC.model.response;

import java.util.List;

public class PositionSettingGetResponse extends BaseResponse {
    /**
     * These are the four values listed for setting. Nothing here checks that setting holds one of
     * them.
     */
    public static final String CENTER = "center";
    public static final String RIGHT_SIDE = "right_side";
    public static final String LEFT_SIDE = "left_side";
    public static final String NOT_SET = "not_set";

    public String cvalue; //設置位置の設定値(直置き設定)
    public String setting; //壁際設定値(center, right_side, left_side, not_set)
    public FurnitureBean furniture; //周辺家具データ

    public static class FurnitureBean {
        public List<String> center; // 体調監視設置位置を家具中心に配置（0個以上存在）
        public List<String> nearby;
    }
}
