/*
 * Holds the user's registered air conditioners as parsed by Gson from the "ac_list" array, one
 * Device per unit. getNotificationsDeviceListModel turns that list into name-and-ID pairs.
 * saveUserDeviceListModel turns it into Aircon objects, replaces the application's in-memory list
 * with them, then stores the whole response through AppPrefs. loadData reads the stored response
 * back, so a save has to happen before a load can return data. Device can also build a
 * DevicesDetailResponse for one unit.
 */
package com.zennolor.SmartRAC.model.response;

import android.content.Context;

import app.cache.AppPrefs;

import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.model.aircon.Aircon;
import com.zennolor.SmartRAC.model.aircon.AirconBaseInfo;
import com.zennolor.SmartRAC.model.response.Entity.GWInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * ユーザ機器一覧情報
 */
public class DevicesResponse implements Serializable
{
	/**ユーザ機器一覧情報*/
    @SerializedName(value= DEVICES)
    public List<Device> userDeviceListModel = null;

	public static final String MODEL_NAME = "MODEL_NAME";
	public static final String MODEL_COUNT = "MODEL_COUNT";
	public static final String MODEL_GW_PRODUCT_ID = "MODEL_GW_PRODUCT_ID";
	/** 企業データ区分：パナソニック */
	public static final String SHOP_CATEGORY_PANASONIC = "4";

	/**
	 * Response内リスト要素取得
	 * @return 機器名とアプライアンスIDを持つ機器情報リスト
	 */
    public ArrayList<AirconBaseInfo> getNotificationsDeviceListModel()
    {
    	// The result is never null: when userDeviceListModel is null or empty the loop is skipped
    	// and an empty list is returned.
    	ArrayList<AirconBaseInfo> retList = new ArrayList<AirconBaseInfo>();

    	List<DevicesResponse.Device> deviceList = userDeviceListModel;
    	// The null test covers a response whose JSON had no "ac_list" key, which leaves the field
    	// at its null initializer.
    	if (deviceList != null && deviceList.size() > 0){
    		for(int i = 0; i < deviceList.size(); i++){
    			DevicesResponse.Device deviceModel = deviceList.get(i);
    			AirconBaseInfo airconBaseInfo = new AirconBaseInfo();

    			// Only the nickname and appliance ID are copied, and the rest of each
    			// AirconBaseInfo keeps its defaults. Output order follows input order, so three
    			// devices give three entries at the same indexes.
    			airconBaseInfo.setDeviceName(deviceModel.nickName);
    			airconBaseInfo.setApplianceId(deviceModel.applianceId);
    			retList.add(airconBaseInfo);
    		}

    	}


		return retList;
    }


    /**
     * 機器一覧をアプリに設定し、保存します.
     * @param context コンテキスト
     */
    public void saveUserDeviceListModel(Context context){

    	// The array is built fresh on each call, so the application's list is replaced rather than
    	// merged. An empty or missing device list stores an empty array.
    	ArrayList<Aircon> airconArray = new ArrayList<Aircon>();

    	List<DevicesResponse.Device> deviceList = userDeviceListModel;
    	if (deviceList != null && deviceList.size() > 0){
    		for(int i = 0; i < deviceList.size(); i++){
        		// 機器情報
        		DevicesResponse.Device device = deviceList.get(i);
        		Aircon aircon = new Aircon();


				// instPlaceId is stored as the house ID and purchaseDate as the shop date; the
				// other fields carry over under matching names.
				AirconBaseInfo baseInfo = new AirconBaseInfo();
				baseInfo.setDeviceName(device.nickName);
				baseInfo.setProductCode(device.productCode);
				baseInfo.setApplianceId(device.applianceId);
				baseInfo.setHouseId(device.instPlaceId);
				baseInfo.setShopName(device.shopName);
				baseInfo.setShopId(device.shopId);
				baseInfo.setShopDate(device.purchaseDate);
				baseInfo.setInitialize_flg(device.initializeFlg);
				baseInfo.repairStatus = device.repairStatus;
				baseInfo.device_register_num = device.device_register_num;
				// The reference is assigned, so the Device and the base info share one GWInfo
				// object.
				baseInfo.gw_info = device.gw_info;
				baseInfo.appliance_type = device.appliance_type;
				baseInfo.point_code = device.point_code;
				// VPA：ボイスパネル
				baseInfo.vpa_enable = device.vpa_enable;
				baseInfo.vpa_room_name = device.vpa_room_name;
				baseInfo.vpa_room_type = device.vpa_room_type;
				aircon.setBaseInfo(baseInfo);

				airconArray.add(aircon);
        	}
    	}

    	// The in-memory list is set before the response is persisted, and both steps run even when
    	// there are no devices.
    	EoliaApplication app = EoliaApplication.getInstance();
    	app.appInfo.setAirconArray(airconArray);

        // Stores this whole object, including fields not copied into Aircon such as hashedGuid;
        // loadData returns what was stored here.
        AppPrefs.saveUserDeviceList(context, this);
    }

    /**
     * 対象エアコンのリスト情報
     */
    public static class Device implements Serializable{

    	/**ニックネーム*/
    	@SerializedName(value= NICKNAME)
    	public String nickName;

    	/**購入店*/
    	@SerializedName(value= SHOP_NAME)
    	public String shopName;

    	/**購入店区分*/
    	@SerializedName(value= SHOP_ID)
    	public String shopId;

    	/**商品コード*/
    	@SerializedName(value= PRODUCT_CODE)
    	public String productCode;

    	/**アプライアンスID*/
    	@SerializedName(value= APPLIANCE_ID)
    	public String applianceId;

    	/**住戸ID*/
    	@SerializedName(value= INST_PLACE_ID)
    	public String instPlaceId;

    	/**初期化フラグ*/
    	@SerializedName(value= INITIALIZE_FLG)
    	public boolean initializeFlg;

    	/**購入日*/
    	@SerializedName(value= PURCHASE_DATE)
    	public String purchaseDate;

    	/**修理中ステータス*/
    	@SerializedName(value= REPAIR_STATUS)
    	public String repairStatus;
    	/** IRMのエアコン登録台数 */
    	@SerializedName(value= DEVICE_REGISTER_NUM)
        public int device_register_num;

    	/** 機器タイプ */
    	@SerializedName(value= APPLIANCE_TYPE)
    	public int appliance_type = 1;

    	/**
    	 * Gateway information for this unit, which saveUserDeviceListModel passes unchanged into
    	 * AirconBaseInfo.
    	 */
    	@SerializedName(value= GW_INFO)
    	public GWInfo gw_info;

    	/**
    	 * Copied into AirconBaseInfo.point_code when the list is saved.
    	 */
    	@SerializedName(value= POINT_CODE)
    	public String point_code;

    	// VPA：ボイスパネル
    	@SerializedName(value= VPA_ENABLE)
    	public boolean vpa_enable;

    	/**
    	 * Room name and type for the voice panel, both kept as strings and copied into the base
    	 * info on save.
    	 */
    	@SerializedName(value= VPA_ROOM_NAME)
    	public String vpa_room_name;

    	@SerializedName(value= VPA_ROOM_TYPE)
    	public String vpa_room_type;

    	// ハッシュ化されたGUID
    	@SerializedName(value= HASHED_GUID)
    	public String hashedGuid;

    	/**
    	 * 機器詳細モデル作成
    	 * @return 機器詳細モデル
    	 */
    	public DevicesDetailResponse setDevicesDetail(String applianceId){

    		DevicesDetailResponse detail = new DevicesDetailResponse();
    		// The appliance ID comes from the argument, not from this device's applianceId, so the
    		// caller chooses which ID the detail carries.
    		detail.applianceId = applianceId;
    		detail.nickName = this.nickName;
    		detail.productCode = this.productCode;
    		// The appliance type is taken from this device's appliance_type.
    		detail.applianceType = this.appliance_type;

    		// Only four fields are set; every other field of the detail keeps its default.
    		return detail;
    	}

    	/** ★レスポンスキー：初期化フラグ */
    	static final String INITIALIZE_FLG = "initialize_flg";
    	/** ユーザ機器一覧情報：ニックネーム */
    	static final String NICKNAME = "nickname";
    	/** ユーザ機器一覧情報：購入店 */
    	static final String SHOP_NAME = "shop_name";
    	/** ユーザ機器一覧情報：企業データ区分 */
    	static final String SHOP_ID = "shop_category_id";
    	/** ユーザ機器一覧情報：商品コード */
    	static final String PRODUCT_CODE = "product_code";
    	/** ユーザ機器一覧情報：アプライアンスID */
    	static final String APPLIANCE_ID = "appliance_id";
    	/** ユーザ機器一覧情報：住戸ID */
    	static final String INST_PLACE_ID = "inst_place_id";
    	/** ユーザ機器一覧情報：購入日 */
    	static final String PURCHASE_DATE = "purchase_date";
    	/** ユーザ機器一覧情報：修理中ステータス */
    	static final String REPAIR_STATUS = "repair_status";
    	/** ユーザ機器一覧情報：IRMのエアコン登録台数 */
    	static final String DEVICE_REGISTER_NUM = "device_register_num";

    	/** ★レスポンスキー：機器タイプ */
    	static final String APPLIANCE_TYPE = "appliance_type";
    	/** ★レスポンスキー：ゲートウェイ情報 */
    	static final String GW_INFO = "gw_info";
    	/** ★レスポンスキー：ハッシュ化されたGUID */
    	static final String HASHED_GUID = "hashed_guid";
    	/** ★レスポンスキー：ポイントコード */
    	static final String POINT_CODE = "point_code";
    	/** VPA：ボイスパネル */
    	private static final String VPA_ENABLE = "vpa_enable";
    	/** VPA：ボイスパネル */
    	private static final String VPA_ROOM_NAME = "vpa_room_name";
    	/** VPA：ボイスパネル */
    	private static final String VPA_ROOM_TYPE = "vpa_room_type";
    }

    /** ★レスポンスキー：ユーザ機器一覧情報 */
	static final String DEVICES = "ac_list";


    /**
     * ユーザ機器一覧情報を読み出します.
     * @param context コンテキスト
     */
    public static DevicesResponse loadData(Context context){
        // Returns whatever saveUserDeviceList stored last. The result when nothing has been saved
        // depends on AppPrefs.
        return AppPrefs.loadUserDeviceList(context);
    }
}
