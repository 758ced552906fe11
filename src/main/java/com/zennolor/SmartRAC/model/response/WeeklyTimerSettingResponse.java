package com.zennolor.SmartRAC.model.response;

/**
 * 機器ごと週間ブラぶ詳細設定レスポンス
 */
public class WeeklyTimerSettingResponse extends BaseResponse {
    /**
     * Token string returned after the weekly timer settings call.
     */
    public String operation_token;
}
