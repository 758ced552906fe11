/*
 * Describes a unit's feature set: a list of Function entries, each pairing a feature ID with an
 * on/off flag. It also carries the electrical safety law label, product code, installation type
 * and remote controller type. Gson fills the fields from the keys named in the annotations.
 * getInstallationType supplies "wall" when no installation type was received.
 */
package com.zennolor.SmartRAC.model.response;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

// 機能一覧の受信
public class FunctionsResponse extends BaseResponse
{
	/** 機能一覧 */
	@SerializedName(value= AC_FUNCTION_LIST)
	private ArrayList<Function> ac_function_list;

	/** 電気用品安全法 */
	@SerializedName(value= ELECTRICAL_LAW)
	private String electrical_law;

	/** 商品コード */
	@SerializedName(value= PRODUCT_CODE)
	private String productCode;

	/** 壁掛用／シーリング用区別 */
	@SerializedName(value= INSTALLATION_TYPE)
	public String installation_type;

    /** リモコン区別 */
    @SerializedName(value= REMOTE_CONTROLLER_TYPE)
    public String remote_controller_type;

	public ArrayList<Function> getAc_function_list() {
		return ac_function_list;
	}
	public String getElectrical_law() {
		return electrical_law;
	}
	/**
	 * A null value reads as "wall", whether it comes from a missing key or from a setter call with
	 * null. Any other value, including an empty string, is returned as is.
	 */
	public String getInstallationType() {
		// 未設定の場合は壁掛用とみなす
		if (installation_type == null) {
			return "wall";
		}
		return installation_type;
	}
	public String getProductCode() {
		return productCode;
	}
    /**
     * Returns the raw value with no default, unlike getInstallationType.
     */
    public String getRemote_controller_type() {
		return remote_controller_type;
	}
	public void setAc_function_list(ArrayList<Function> ac_function_list) {
		this.ac_function_list = ac_function_list;
	}
	public void setElectrical_law(String electrical_law) {
		this.electrical_law = electrical_law;
	}
	public void setInstallationType(String installation_type) {
		this.installation_type = installation_type;
	}
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
    public void setRemote_controller_type(String remote_controller_type) {
		this.remote_controller_type = remote_controller_type;
	}
	/** ★レスポンスキー：機能一覧 */
	private static final String AC_FUNCTION_LIST = "ac_function_list";
	/** ★レスポンスキー：電気用品安全法 */
	private static final String ELECTRICAL_LAW = "electrical_law";
	/** ★レスポンスキー：商品コード */
	private static final String PRODUCT_CODE = "product_code";
	/** ★レスポンスキー：設置場所区分 */
	private static final String INSTALLATION_TYPE = "installation_type";
    /** ★レスポンスキー：リモコン区別 */
    private static final String REMOTE_CONTROLLER_TYPE = "remote_controller_type";

	/**
	 * One feature entry. Despite its name, the boolean field is read from the "function_value"
	 * key, and isFunction_name returns that flag.
	 */
	public static class Function implements Serializable
	{

		/** タイプID */
		@SerializedName(value= FUNCTION_ID)
		private String function_id;

		/** 有効／無効フラグ */
		@SerializedName(value= FUNCTION_NAME)
		private boolean function_name;

		public String getFunction_id() {
			return function_id;
		}
		public boolean isFunction_name() {
			return function_name;
		}
		public void setFunction_id(String function_id) {
			this.function_id = function_id;
		}
		public void setFunction_name(boolean function_name) {
			this.function_name = function_name;
		}

	    /** ★レスポンスキー：タイプID */
	    private static final String FUNCTION_ID = "function_id";

	    /** ★レスポンスキー：有効／無効フラグ */
	    private static final String FUNCTION_NAME = "function_value";
	}

	/**
	 * Prints four fields; installation_type is not included. The list is printed through each
	 * element's toString, which Function does not override.
	 */
	@Override
	public String toString() {
		return "FunctionsResponse{" +
				"ac_function_list=" + ac_function_list +
				", electrical_law='" + electrical_law + '\'' +
				", productCode='" + productCode + '\'' +
                ", remote_controller_type='" + remote_controller_type + '\'' +
				'}';
	}
}
