/*
 * Holds the company master list, each CategoryItem pairing a company ID with its name. Gson reads
 * the list from "shop_category_list" and each item from "shop_category_id" and
 * "shop_category_name". The key constants live in the outer class and are reached from the nested
 * one.
 */
package com.zennolor.SmartRAC.model.response;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * 企業データ一括取得
 */

public class MasterShopCategoryResponse extends BaseResponse
{
	/** マスタ：企業一覧 */
	@SerializedName(value= LIST)
	private ArrayList<CategoryItem> shopCategoryList;

	/**
	 * Returns the stored list itself, or null when the response had no list.
	 */
	public ArrayList<CategoryItem> getShopCategoryList()
    {
        return shopCategoryList;
    }

    public void setShopCategoryList(ArrayList<CategoryItem> shopCategoryList)
    {
        this.shopCategoryList = shopCategoryList;
    }

    //★レスポンスキー
    /** マスタ：企業情報 */
    private static final String LIST = "shop_category_list";
    /** マスタ：企業 ID */
    private static final String SHOP_CATEGORY_ID = "shop_category_id";
    /** マスタ：企業名 */
    private static final String SHOP_CATEGORY_NAME = "shop_category_name";

    /**
	 * 企業情報構造体
	 */
    public static class CategoryItem implements Serializable
    {
        /**
         * Read from the same "shop_category_id" key that DevicesResponse.Device uses for its
         * shopId.
         */
        @SerializedName(value= SHOP_CATEGORY_ID)
        private String shopCategoryId;

        @SerializedName(value= SHOP_CATEGORY_NAME)
        private String shopCategoryName;

        public String getShopCategoryId()
        {
            return shopCategoryId;
        }

        public String getShopCategoryName()
        {
            return shopCategoryName;
        }

        public void setShopCategoryId(String shopCategoryId)
        {
            this.shopCategoryId = shopCategoryId;
        }

        public void setShopCategoryName(String shopCategoryName)
        {
            this.shopCategoryName = shopCategoryName;
        }

    }

};
