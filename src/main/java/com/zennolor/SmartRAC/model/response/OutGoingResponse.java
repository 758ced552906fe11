/*
 * Carries the pre-departure alert settings as a list of name-value parameters read from
 * "param_list". The list elements are SleepingStatusResponseV6.StatusItem. The nested StatusItem
 * here has the same two fields but is a separate type.
 */
package com.zennolor.SmartRAC.model.response;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * お出かけ前の確認アラート一括情報送信定義
 */
public class OutGoingResponse extends BaseResponse
{
	/** ステータスリスト */
	@SerializedName(value = PARAM_LIST)
	public List<SleepingStatusResponseV6.StatusItem> paramList;


    /** ★レスポンスキー：お出かけ前の確認アラートパラメータ */
	private static final String PARAM_LIST = "param_list";
	/** ★レスポンスキー：パラメータ名 */
	private static final String PARAM_NAME = "param_name";
	/** ★レスポンスキー：パラメータ値 */
	private static final String PARAM_VALUE = "param_value";

	public List<SleepingStatusResponseV6.StatusItem> getParamList() {
		return paramList;
	}

	/**
	 * Maps "param_name" to paramName and "param_value" to the boolean paramValue, which is false
	 * when absent.
	 */
	public static class StatusItem implements Serializable
	{
	    /** パラメータ名(連携コード) */
	    @SerializedName(value = PARAM_NAME)
	    public String paramName;
	    /** パラメータ値 */
	    @SerializedName(value = PARAM_VALUE)
	    public boolean paramValue;

		public String getParamName() {
			return paramName;
		}

		public boolean isParamValue() {
			return paramValue;
		}
	}
}
