/*
 * Models the energy-saving advice response: minutes since the user left the room, a weather list,
 * an auto-off prediction, the unit's current operation and its location. Gson fills each level
 * from the key named in its annotation. PredictionInfo nests KeepOnPrediction and
 * AfterBackPrediction for the two forecast cases. Every nested type is a non-static inner class
 * that extends BaseResponse like the outer one. The public KEEP_ON_PREDICTION and
 * AFTER_BACK_PREDICTION constants hold the same key strings that PredictionInfo keeps private.
 */
package com.zennolor.SmartRAC.model.response;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * 省エネアドバイス情報
 */
public class EcoPredictionResponse extends BaseResponse {

	/** 離房_経過分数 */
	@SerializedName(value= ABSENCE_MINUTES)
	public int absence_minutes;
	/** 天気情報 */
	@SerializedName(value= WEATHER_INFO)
	public ArrayList<Weather> weather_info;
	/**
	 * One weather sample per entry of "weather_info". weather and temp are Integer, so a missing
	 * value stays null and can be told apart from 0. elapsed_minutes is an int and falls back to
	 * 0.
	 */
	public class Weather extends BaseResponse{
		/** 経過分数 */
		@SerializedName(value= ELAPSED_MINUTES)
		public int elapsed_minutes;
		/** 気象ステータス */
		@SerializedName(value= WEATHER)
		public Integer weather;
		/** 温度 */
		@SerializedName(value= TEMP)
		public Integer temp;

		/** ★レスポンスキー：経過分数 */
		private static final String ELAPSED_MINUTES = "elapsed_minutes";
		/** ★レスポンスキー：気象ステータス */
		private static final String  WEATHER = "weather";
		/** ★レスポンスキー：温度 */
		private static final String  TEMP = "temp";
	}

	/** 自動OFF(切忘れ)予測データ **/
	@SerializedName(value= PREDICTION_INFO)
	public PredictionInfo prediction_info;

	/** エアコンの動作情報  **/
	@SerializedName(value= OPERATION_INFO)
	public OperationInfo operation_info;

	/** 位置情報データ **/
	@SerializedName(value= LOCATION_INFO)
	public LocationInfo location_info;

	/**
	 * All four location values are strings, including the codes, so a code such as "01" keeps its
	 * leading zero.
	 */
	public class LocationInfo extends BaseResponse {
		/** 都道府県コード */
		@SerializedName(value= PREF_CODE)
		public String pref_code;
		/** 都道府県名 */
		@SerializedName(value= PREF_NAME)
		public String pref_name;
		/** 気象庁の地点コード */
		@SerializedName(value= POINT_CODE)
		public String point_code;
		/** 地点名 */
		@SerializedName(value= POINT_NAME)
		public String point_name;

		/** ★レスポンスキー：都道府県コード */
		private static final String PREF_CODE = "pref_code";
		/** ★レスポンスキー：都道府県名 */
		private static final String PREF_NAME = "pref_name";
		/** ★レスポンスキー：気象庁の地点コード */
		private static final String POINT_CODE = "point_code";
		/** ★レスポンスキー：地点・観測所名 */
		private static final String POINT_NAME = "point_name";
	}

	/**
	 * Current state of the unit. temperature and inside_temp are doubles, so half-degree values
	 * such as 26.5 are kept. operation_mode is raw text and is not checked against any set of
	 * modes.
	 */
	public class OperationInfo extends BaseResponse {
		/** エアコンの運転・停止状態 */
		@SerializedName(value= OPERATION_STATUS)
		public boolean operation_status;
		/*	エアコンの運転モード	*/
		@SerializedName(value= OPERATION_MODE)
		public String operation_mode;
		/*	エアコンの設定温度	*/
		@SerializedName(value= TEMPERATURE)
		public double temperature;
		/*	エアコンの内部温度 */
		@SerializedName(value= INSIDE_TEMP)
		public double inside_temp;

		/** ★レスポンスキー：エアコンの運転・停止状態 */
		private static final String OPERATION_STATUS = "operation_status";
		/*	エアコンの運転モード	*/
		private static final String OPERATION_MODE = "operation_mode";
		/*	エアコンの設定温度	*/
		private static final String TEMPERATURE = "temperature";
		/*	エアコンの内部温度 */
		private static final String INSIDE_TEMP = "inside_temp";
	}

	/** 自動OFF(切忘れ)予測データ **/
	public class PredictionInfo extends BaseResponse{
		/** 予測結果 */
		@SerializedName(value= RESULT)
		public String result;
		/** 運転し続けた場合の予測結果 */
		@SerializedName(value= KEEP_ON_PREDICTION)
		public KeepOnPrediction keep_on_prediction;
		/** 1度切りで戻ってきた場合の予測結果 */
		@SerializedName(value= AFTER_BACK_PREDICTION)
		public AfterBackPrediction after_back_prediction;

		/** ★レスポンスキー：予測結果 */
		private static final String RESULT = "result";
		/** ★レスポンスキー：運転し続けた場合の予測結果 */
		private static final String KEEP_ON_PREDICTION = "keep_on_prediction";
		/** ★レスポンスキー：1度切りで戻ってきた場合の予測結果 */
		private static final String AFTER_BACK_PREDICTION = "after_back_prediction";
	}

    /**
     * Forecast for the case where the unit keeps running: inside temperature as a double and
     * charge as an int.
     */
    public class KeepOnPrediction extends BaseResponse{
		/** 内部温度 */
		@SerializedName(value= INSIDE_TEMP)
		public double inside_temp;
		/** 再開後使用最大 */
		@SerializedName(value= CHARGE)
		public int charge;

		/** ★レスポンスキー：内部温度 */
		private static final String INSIDE_TEMP = "inside_temp";
		/** ★レスポンスキー：再開後使用最大 */
		private static final String CHARGE = "charge";
	}

	/**
	 * Forecast for the case where the unit is switched off once and the user comes back. duration
	 * and charge are ints, inside_temp is a double, and over is a flag that defaults to false when
	 * absent.
	 */
	public class AfterBackPrediction extends BaseResponse{
		/** 経過時間 */
		@SerializedName(value= DURATION)
		public int duration;
		/** 内部温度 */
		@SerializedName(value= INSIDE_TEMP)
		public double inside_temp;
		/** 再開後使用最大 */
		@SerializedName(value= CHARGE)
		public int charge;
		/** 使用が一定量を超過 */
		@SerializedName(value= OVER)
		public boolean over;

		/** ★レスポンスキー：経過時間 */
		private static final String DURATION = "duration";
		/** ★レスポンスキー：内部温度 */
		private static final String INSIDE_TEMP = "inside_temp";
		/** ★レスポンスキー：再開後使用最大 */
		private static final String CHARGE = "charge";
		/** ★レスポンスキー：使用が一定量を超過 */
		private static final String OVER = "over";
	}

    /** ★レスポンスキー：自動OFF(切忘れ)予測データ */
	private static final String PREDICTION_INFO = "prediction_info";
	/** ★レスポンスキー：運転し続けた場合の予測結果 */
	public static final String KEEP_ON_PREDICTION = "keep_on_prediction";
	/** ★レスポンスキー：1度切りで戻ってきた場合の予測結果 */
	public static final String AFTER_BACK_PREDICTION = "after_back_prediction";
	/** ★レスポンスキー：エアコンの動作情報 */
	private static final String OPERATION_INFO = "operation_info";
	/** ★レスポンスキー：エリア・最寄りの気象庁地点 */
	private static final String LOCATION_INFO = "location_info";
	/** ★レスポンスキー：離房_経過分数 */
	private static final String ABSENCE_MINUTES = "absence_minutes";
	/** ★レスポンスキー：天気情報 */
	private static final String  WEATHER_INFO = "weather_info";

}
