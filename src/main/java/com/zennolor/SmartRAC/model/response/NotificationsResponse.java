/*
 * Holds the term ID read from "term_id" and stores the whole object through AppPrefs. It extends
 * BaseRequest, not BaseResponse.
 */
package com.zennolor.SmartRAC.model.response;

import android.content.Context;

import app.cache.AppPrefs;

import com.zennolor.SmartRAC.model.request.BaseRequest;

import com.google.gson.annotations.SerializedName;

/**
 * お知らせ送信処理定義
 */
public class NotificationsResponse extends BaseRequest
{
	/**お知らせ用管理キー*/
    @SerializedName(value= TERM_ID)
	public String termId;


	/**
     * データを保存します.
     * @param context コンテキスト
     */
    public void saveData(Context context){
    	// Passes this whole object to AppPrefs, not just termId.
    	AppPrefs.saveNotificationTermId(context, this);
    }


    /** ★レスポンスキー：TERM_ID */
    private static final String TERM_ID = "term_id";
}
