package com.zennolor.SmartRAC.model.response;

import com.zennolor.SmartRAC.model.request.BaseRequest;

import com.google.gson.annotations.SerializedName;

/**
 * GUID取得レスポンス定義
 */
public class GuidResponse extends BaseRequest
{
	/**商品コード*/
	@SerializedName(value= PRODUCT_CODE )
	public String productCode;

	/** ★レスポンスキー：商品コード */
	private static final String PRODUCT_CODE = "product_code";
}
