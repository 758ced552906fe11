/*
 * Holds the shop area master list, each CategoryItem pairing an area ID with its name. Gson reads
 * the list from "shop_area_list" and each item's fields from "shop_area_id" and "shop_area_name",
 * even though the constants naming those keys say SHOP_CATEGORY.
 */
package com.zennolor.SmartRAC.model.response;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class MasterShopAreaResponse extends BaseResponse
{
	/** マスタ：店エリア一覧 */
	@SerializedName(value= LIST)
	private ArrayList<MasterShopAreaResponse.CategoryItem> shopAreaList;

	/**
	 * Returns the stored list itself, or null when the response had no list.
	 */
	public ArrayList<MasterShopAreaResponse.CategoryItem> getShopAreaList()
    {
        return shopAreaList;
    }

    public void setShopAreaList(ArrayList<MasterShopAreaResponse.CategoryItem> shopAreaList)
    {
        this.shopAreaList = shopAreaList;
    }

    //★レスポンスキー
    /** マスタ：店エリア情報 */
    private static final String LIST = "shop_area_list";
    /** マスタ：店エリア ID */
    private static final String SHOP_CATEGORY_ID = "shop_area_id";
    /** マスタ：店エリア名 */
    private static final String SHOP_CATEGORY_NAME = "shop_area_name";

    /**
	 * 店エリア情報構造体
	 */
    public static class CategoryItem implements Serializable
    {
        /**
         * Filled from "shop_area_id" through SHOP_CATEGORY_ID, which is declared in the outer
         * class.
         */
        @SerializedName(value= SHOP_CATEGORY_ID)
        private String shopAreaId;

        @SerializedName(value= SHOP_CATEGORY_NAME)
        private String shopAreaName;

        public String getShopAreaId()
        {
            return shopAreaId;
        }

        public String getShopAreaName()
        {
            return shopAreaName;
        }

        public void setShopAreaId(String shopAreaId)
        {
            this.shopAreaId = shopAreaId;
        }

        public void setShopAreaName(String shopAreaName)
        {
            this.shopAreaName = shopAreaName;
        }

    }
};
