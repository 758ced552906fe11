package com.zennolor.SmartRAC.model.response;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * ゲートウェイSL判定一覧情報
 */
public class GWSLPRProductCodeResponse extends BaseResponse
{
    /** ゲートウェイSL判定商品コードリスト */
    @SerializedName(value= PRODUCT_CODE_LIST)
	public ArrayList<ProductCode> product_code_list;

	/**ゲートウェイSL判定商品コードリスト*/
	public class ProductCode extends BaseResponse{
	    /** 商品コード */
	    @SerializedName(value= PRODUCT_CODE)
		public String product_code;

        /** ★レスポンスキー：商品コード */
        private static final String PRODUCT_CODE = "product_code";
	}

    /** ★レスポンスキー：ゲートウェイSL判定商品コードリスト */
    private static final String PRODUCT_CODE_LIST = "product_code_list";
}
