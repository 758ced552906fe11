package com.zennolor.SmartRAC.model.response;

import com.zennolor.SmartRAC.model.request.BaseRequest;

import x5.c_2;

/**
 * GUID取得レスポンス定義
 */
public class GuidResponse extends BaseRequest
{
	/**商品コード*/
	@c_2(value= PRODUCT_CODE )
	public String productCode;

	/** ★レスポンスキー：商品コード */
	private static final String PRODUCT_CODE = "product_code";
}
