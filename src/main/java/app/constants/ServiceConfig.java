/*
 * Keeps process-wide base addresses for the cloud API, the JSON API, the static launch pages and
 * the notification page, each read through a static getter and replaceable through a static
 * setter. It builds a sleep-service deep link by putting a device identifier into a fixed
 * template. It also declares two lookup enums: intent request codes, and a registry that ties each
 * screen ID to a class name and a Japanese title. The address fields are static and not final, so
 * a setter call changes what every later getter call returns across the whole class. Setters
 * therefore have to run before any code reads or copies a value. The class adds no synchronization
 * or volatile, so it does not itself make a write on one thread visible to another.
 */
package app.constants;

public class ServiceConfig {

    // 本番
    private static String API_URL = "https://app.aircon-cloud.example/eolia/v6";
    private static String JSON_URL = "https://app.aircon-cloud.example/eolia/json";
    private static String STATIC_AUTH_BASEURL = "https://static.aircon-cloud.example/launch/";
    private static String NOTIFICATION_PAGE_URL = "https://static.aircon-cloud.example/start/notification.html";

    /**
     * Returns whatever the last setApiBaseUrl call stored, or the default if no call was made. The
     * default has no trailing slash, so anything added after it must supply its own leading
     * separator.
     */
    public static String getApiBaseUrl() {
        return API_URL;
    }

    /**
     * Returns the value from the last setJsonApiUrl call, or the default. It is read on every
     * call, so nothing here caches it. Like the API base, the default ends without a slash.
     */
    public static String getJsonApiUrl() {
        return JSON_URL;
    }

    /**
     * Builds the deep link by literal substitution. String.replace matches plain text, not a
     * pattern, so the square brackets in the token need no escaping, and every occurrence is
     * replaced. The template holds the token once. Example: guid "abc" turns
     * "device_id=[APPLIANCE_ID]&apn=" into "device_id=abc&apn=", and the rest stays unchanged. The
     * guid goes in exactly as given, with no URL encoding, and an empty guid leaves an empty
     * device_id value. The template is a local constant, so the setters cannot change it.
     */
    public static String getSmartSleepLink(String guid) {
        String APPLIANCE_ID = "[APPLIANCE_ID]";
        final String smartSleepBaseUrl = "https://smartsleep.link.example/?link=https://www.aircon-vendor.example/aircon/sleep.html?device_id=[APPLIANCE_ID]&apn=com.example.jp.SmartSleepRac&isi=YOUR_APP_STORE_ID&ibi=com.example.jp.EoliaSleep&utm_campaign=official_app&utm_source=eolia_app&utm_medium=MAIN-001";

        // A null guid returns the template untouched, so the bracketed token stays in the link as
        // literal text instead of raising an exception.
        return guid != null ? smartSleepBaseUrl.replace(APPLIANCE_ID, guid) : smartSleepBaseUrl;
    }

    /**
     * Unlike the two API bases, this default ends with a slash, so a relative path can be appended
     * directly. The setter does not enforce the slash on replacement values.
     */
    public static String getStaticLaunchUrl() {
        return STATIC_AUTH_BASEURL;
    }

    /**
     * Points the base URLs elsewhere (runs and tests use the cloud stand-in on this machine); the
     * values above stay the defaults.
     */
    public static void setApiBaseUrl(String url) {
        // Stores the argument without checking it. A null or malformed value is accepted, and
        // getApiBaseUrl then returns it unchanged. The last write wins.
        API_URL = url;
    }

    /**
     * Same contract as setApiBaseUrl, applied to the JSON API base. The value is not validated and
     * replaces the current one immediately for every later getJsonApiUrl call.
     */
    public static void setJsonApiUrl(String url) {
        JSON_URL = url;
    }

    /**
     * Replaces the launch base that getStaticLaunchUrl returns. Callers who append relative paths
     * should keep the trailing slash that the default has.
     */
    public static void setStaticLaunchUrl(String url) {
        STATIC_AUTH_BASEURL = url;
    }

    /**
     * Replaces the value that getNotificationPageUrl returns. This field holds a full page address
     * rather than a base to build on, so callers use it as given.
     */
    public static void setNotificationPageUrl(String url) {
        NOTIFICATION_PAGE_URL = url;
    }

    /**
     * 通知ページURL
     */
    public static String getNotificationPageUrl() {
        // Returns the current notification page address. It is either the production default or
        // the last value passed to setNotificationPageUrl.
        return NOTIFICATION_PAGE_URL;
    }

    /**
     * intent RequestCode定数
     */
    public enum RequestCode {

        /**
         * The constants carry no explicit numbers. The only integer an enum constant has is its
         * ordinal: ONE is 0, BACK_MAIN_RESULT_NUM is 1, and so on up to
         * BACK_TO_MAIN_055_REQUEST_NUM at 15, for 16 constants. Any code that derives a number
         * from ordinal() will see the values shift if an entry is inserted, removed or reordered.
         */
        ONE,
        BACK_MAIN_RESULT_NUM,
        INTENT_ROOM_MONITOR_RESULT_NUM,
        BACK_MAINMENU_018_RESULT_NUM,
        BACK_MAINMENU_013_REQUEST_NUM,
        BACK_MAIN_041_REQUEST_NUM,
        INTENT_GOOGLE_SERVICE_RESULT_NUM,
        BACK_MAINMENU_003_REQUEST_NUM,
        BACK_MAINMENU_062_REQUEST_NUM,
        BACK_MAIN_055_REQUEST_NUM,
        BACK_FROM_DEVICE_TO_WEATHER_REQUEST_NUM,
        BACK_FROM_WEATHER_TO_MAIN001_NUM,
        BACK_MAIN_007_REQUEST_NUM,
        BACK_MAINMENU_018_REQUEST_NUM,
        BACK_TO_MAIN_001_REQUEST_NUM,
        /**
         * The trailing comma before the closing brace is legal Java, so another constant can be
         * appended here without touching this line.
         */
        BACK_TO_MAIN_055_REQUEST_NUM,

    }

    /**
     * 画面管理表
     */

    public enum ScreenRegistry {

        /**
         * Each constant pairs a class name, held as a plain string, with a Japanese title, and the
         * constant name serves as the screen ID. Because the names are strings and not Class
         * references, renaming a class will not cause a compile error here. The names are also not
         * unique: many constants share the same string, so looking up a screen by class name is
         * ambiguous. Some entries name dialogs or notifications rather than activities, for
         * example START_004_1 and START_011.
         */
        START_001("EoliaSplashActivity", "Vendorスプラッシュ画面"),
        START_003("WelcomeActivity", "起動画面"),
        START_004("LogoffActivity", "ログオフ画面"),
        START_004_1("LoginUserChangedDialog", "ユーザ切替案内ポップアップ"),
        START_005("LoginActivity", "ログイン画面"),
        START_006("AgreementActivity", "利用規約画面"),
        START_007("IntroductionActivityV6", "このアプリについて画面"),
        START_010("UpdateActivity", "アプリ更新確認ポップアップ"),
        START_011("S3MsgDialog", "起動時お知らせ確認ポップアップ"),
        START_012("ClubpanaAgreementActivity", "クラパナ利用規約画面"),
        START_013("ClubpanaTemporaryRegistrationActivity", "クラパナ仮登録画面"),
        START_014("PanasonicSplashActivity_temp", "クラパナ本登録画面"),
        START_016("S3CountMsgDialog", "回数制限付き起動時お知らせ確認ポップアップ"),
        START_101("PanasonicSplashActivity_temp", "ログインサインアップ画面"),
        START_103("PanasonicSplashActivity_temp", "SSOセッション延長画面"),
        // Wi-Fi初期設定
        SETUP_001("WifiTopActivity", "MY家電登録TOP画面"),
        SETUP_002("PanasonicSplashActivity_temp", "MY家電登録メニュー画面"),
        SETUP_003("RemoteOperationSettingActivity", "遠隔操作設定案内画面"),
        SETUP_053("GWRepairConfirmActivity", "修理基板確認画面"),
        SETUP_054("GWProductCodeMakeActivity", "品番・製造番号入力画面"),
        SETUP_055("GWProductCodeChoiceActivity", "修理品番選択（リスト表示）画面"),
        SETUP_061("WifiMyDeviceLoginActivity", "My家電登録画面"),
        SETUP_063("WifiDeviceFinishActivity", "無線接続完了画面"),
        SETUP_113("WifiInitializationOrderActivity", "初期化手順案内画面"),
        SETUP_115("WifiRemoteControlSelection1Activity", "リモコン選択画面"),
        SETUP_116("WifiRemoteControlActivity", "遠隔操作設定案内画面"),
        SETUP_117("WifiRemoteControlSelection2Activity", "リモコン選択2画面"),
        SETUP_118("WifiRemoteControlSelection3Activity", "リモコン選択3画面"),
        SETUP_121("WifiConnectConfirmActivity", "無線LAN接続確認指示画面"),
        SETUP_124("WifiRouterPowerActivity", "無線ルータ電源確認ガイダンス画面"),
        SETUP_125("WifiRouterConnectSDActivity", "無線ルータ接続確認（簡単接続/詳細接続）画面"),
        SETUP_125_1("PanasonicSplashActivity_temp", "簡単無線ルータ接続確認エラーダイアログ"),
        SETUP_125_2("PanasonicSplashActivity_temp", "詳細無線ルータ接続確認エラーダイアログ"),
        SETUP_126("WifiRouterSearchingActivity", "無線ルータ接続確認中画面"),
        SETUP_126_1("PanasonicSplashActivity_temp", "無線ルータ接続確認中エラーダイアログ"),
        SETUP_132("WifiSimpleConnectActivity", "簡単接続設定画面"),
        SETUP_141("WifiConnectRemoteControlActivity", "詳細接続設定（リモコン操作）画面"),
        SETUP_141_2("PanasonicSplashActivity_temp", "無線LANルータパスワード入力ポップアップ"),
        SETUP_141_3("PanasonicSplashActivity_temp", "新モジュール_無線LANルータパスワード入力"),
        SETUP_141_4("PanasonicSplashActivity_temp", "ファームアップ未対応注意喚起画面"),
        SETUP_151("WifiRetrievalResultShowActivity", "検索結果表示画面"),
        SETUP_152("WifiDeviceInstructionsActivity", "端末登録指示画面"),
        SETUP_152_1("PanasonicSplashActivity_temp", "端末登録実施後ポップアップ"),
        SETUP_201("GWConductActivity", "登録手順画面(特小)画面"),
        SETUP_211("GWListActivity", "GW一覧画面"),
        SETUP_212("GWTransferConfirmActivity", "GW譲渡確認画面"),
        SETUP_214("GWInitializationOrderActivity", "GW初期化手順案内画面"),
        SETUP_215("GWRegisterActivity", "GW登録画面"),
        SETUP_215_1("PanasonicSplashActivity_temp", "機器コード説明ポップアップ"),
        SETUP_215_2("PanasonicSplashActivity_temp", "機器パスワード説明ポップアップ"),
        SETUP_221("GWEcoLinkConnectAirconSelectActivity", "エコリンク接続エアコン選択画面"),
        SETUP_222("GWEcoLinkConnectConductActivity", "エコリンク接続手順案内画面(新規)"),
        SETUP_223("GWEcoLinkRegistrationActivity", "エコリンク登録完了画面(新規)"),
        SETUP_301("WifiScanConnectionPreparationActivity", "スキャン接続準備画面"),
        SETUP_302("WifiQRCodeExplanationActivity", "QRコード説明画面"),
        SETUP_303("WifiQRCodeReadingActivity", "QRコード読み取り画面"),
        SETUP_304("WifiScanDataConfirmActivity", "スキャンデータ確認画面"),
        SETUP_305("WifiRemoteControlSettingV2Activity", "遠隔操作設定画面(V2モジュール)"),
        SETUP_306("WifiScanConnectionProcedureActivity", "スキャン接続手順画面"),
        SETUP_307("PanasonicSplashActivity_temp", "ルータ変更確認ポップアップ"),
        SETUP_308("WifiSSIDSelectionActivity", "SSID選択画面"),
        SETUP_309("WifiPasswordInputV2Activity", "パスワード入力画面(V2モジュール)"),
        SETUP_310("WifiSSIDIndividualInputActivity", "SSID個別入力画面"),
        SETUP_311("WifiFixedSSIDExplanationActivity", "固定SSID説明画面"),
        SETUP_312("PanasonicSplashActivity_temp", "ルータ接続確認ポップアップ"),
        SETUP_313("PanasonicSplashActivity_temp", "TKIP接続同意画面"),
        SETUP_313_1("WifiRemoteControlSelection4Activity", "リモコン選択4画面"),
        SETUP_314("WifiRemoteControlSelection5Activity", "リモコン選択5画面"),
        // 機能設定画面
        MAIN_001("PanasonicSplashActivity_temp", "操作メニュー"),
        MAIN_001_1("PanasonicSplashActivity_temp", "遠隔操作機能注意喚起ポップアップ"),
        MAIN_001_2("PanasonicSplashActivity_temp", "フィルタ交換お知らせポップアップ"),
        MAIN_001_3("PanasonicSplashActivity_temp", "設定中の内容を失われる確認ポップアップ"),
        MAIN_001_4("PanasonicSplashActivity_temp", "レビュー促進ポップアップ"),
        MAIN_001_5("PanasonicSplashActivity_temp", "AI空清設定案内ポップアップ"),
        MAIN_001_6("PanasonicSplashActivity_temp", "ファームアップお知らせポップアップ"),
        MAIN_001_7("PanasonicSplashActivity_temp", "シーン設定の説明ポップアップ"),
        MAIN_001_8("PanasonicSplashActivity_temp", "新着おしらせポップアップ"),
        MAIN_003("PanasonicSplashActivity_temp", "エコ情報表示画面"),
        MAIN_003_1("PanasonicSplashActivity_temp", "外出時間設定ポップアップ"),
        MAIN_004("PanasonicSplashActivity_temp", "操作メニュー（すべてタブ）"),
        MAIN_004_1("PanasonicSplashActivity_temp", "まとめてエアコン確認ポップアップ"),
        MAIN_005("PanasonicSplashActivity_temp", "本体エラーポップアップ"),
        MAIN_006("PanasonicSplashActivity_temp", "空気質表示画面"),
        MAIN_007("PanasonicSplashActivity_temp", "お知らせメニュー画面"),
        MAIN_008("PanasonicSplashActivity_temp", "運転切替ポップアップ"),
        MAIN_009("PanasonicSplashActivity_temp", "設定確認ポップアップ"),
        MAIN_010("PanasonicSplashActivity_temp", "エアコン停止確認ポップアップ"),
        /**
         * The constructor arguments are split across two lines only for layout. The pair behaves
         * exactly like the single-line entries.
         */
        MAIN_011("NotifiMsgDetailWebViewActivity",
            "お知らせ詳細画面"),
        MAIN_012("PanasonicSplashActivity_temp", "お申込み画面"),
        MAIN_013("PanasonicSplashActivity_temp", "異常検査画面"),
        MAIN_014("PanasonicSplashActivity_temp", "異常状況確認画面"),
        MAIN_015("PanasonicSplashActivity_temp", "遠隔操作禁止ポップアップ"),
        MAIN_016("PanasonicSplashActivity_temp", "風量設定ポップアップ"),
        MAIN_017("PanasonicSplashActivity_temp", "風向設定ポップアップ"),
        MAIN_018("PanasonicSplashActivity_temp", "空質機能設定ポップアップ"),
        MAIN_019("PanasonicSplashActivity_temp", "切タイマー設定ポップアップ"),
        MAIN_020("PanasonicSplashActivity_temp", "AI制御設定ポップアップ"),
        MAIN_021("PanasonicSplashActivity_temp", "体感アンケート画面"),
        MAIN_022("PanasonicSplashActivity_temp", "湿度設定ポップアップ"),
        MAIN_031("PanasonicSplashActivity_temp", "空気質グラフ画面"),
        MAIN_031_1("PanasonicSplashActivity_temp", "フィルターの汚れ具合ポップアップ"),
        MAIN_031_2("PanasonicSplashActivity_temp", "フィルター交換確認ポップアップ"),
        MAIN_031_3("PanasonicSplashActivity_temp", "おへやモニターエアコン一覧ポップアップ"),
        MAIN_031_4("PanasonicSplashActivity_temp", "遠隔ひと検知設定確認ポップアップ"),
        MAIN_031_5("PanasonicSplashActivity_temp", "フィルター交換確認完了ポップアップ"),
        MAIN_031_6("PanasonicSplashActivity_temp", "空気質グラフ操作説明画面"),
        MAIN_032("RoomMonitorNotesConfirmationScreenActivity", "ひと検知説明画面"),
        MAIN_033("PanasonicSplashActivity_temp", "ひと検知サービスポップアップ"),
        MAIN_034("AIAirQualitySettingConductMainActivity", "AI空清設定案内画面（未設定）"),
        MAIN_041("EcoPredictionActivity", "つけっぱなし判定結果画面"),
        MAIN_051("DetailedWeatherActivity", "天気予報画面"),
        MAIN_052("PanasonicSplashActivity_temp", "リニューアル報告画面"),
        MAIN_053("PanasonicSplashActivity_temp", "サービス一覧画面の操作説明案内"),
        /**
         * MAIN_054_2 is declared before MAIN_054, so the order of values() does not follow numeric
         * ID order. Code that needs entries sorted by ID must sort them itself rather than rely on
         * declaration order.
         */
        MAIN_054_2("PanasonicSplashActivity_temp", "ひと検知操作説明画面"),
        MAIN_054("PanasonicSplashActivity_temp", "ひと検知グラフ画面"),
        MAIN_055("PanasonicSplashActivity_temp", "モニターメニュー"),
        MAIN_056("PanasonicSplashActivity_temp", "設定メニュー"),
        MAIN_057("PanasonicSplashActivity_temp", "オートメニュー"),
        MAIN_058("PanasonicSplashActivity_temp", "ダブル温度設定画面"),
        MAIN_059("PanasonicSplashActivity_temp", "設定メニュー（機器全般タブ）"),
        /**
         * This entry names a dialog class instead of an activity. The activityName field is a free
         * class-name string, and nothing requires it to be an Activity.
         */
        MAIN_061("WeeklyTimerSettingDiscardConfirmDialogV6", "設定破棄確認ポップアップ"),
        MAIN_062("AreaActivity", "稼働率画面"),
        MAIN_063("OperationHistoryActivity", "運転ログ画面"),

        //メインメニュー
        MAINMENU_001("PanasonicSplashActivity_temp", "メインメニュー画面"),
        MAINMENU_002("SettingReminderActivity", "通知設定画面"),
        MAINMENU_003("SmartSpeakerActivity", "スマートスピーカー設定画面"),
        MAINMENU_003_1("PanasonicSplashActivity_temp", "スマートスピーカー用の利用規約ポップアップ"),
        MAINMENU_003_2("PanasonicSplashActivity_temp",
            "スマートスピーカー用のスピーカー用呼び名一覧ポップアップ"),
        MAINMENU_003_3("PanasonicSplashActivity_temp", "スマートスピーカー設定確認ポップアップ"),
        MAINMENU_005("HomePinActivity", "自宅設定画面"),
        MAINMENU_005_4("PanasonicSplashActivity_temp", "Android_位置情報利用説明ポップアップ"),
        MAINMENU_006("PanasonicSplashActivity_temp",
            "通知設定確認ポップアップ"),
        MAINMENU_007("PanasonicSplashActivity_temp", "Myエアコン設定画面"),
        MAINMENU_007_1("PanasonicSplashActivity_temp", "Myエアコン設定確認ポップアップ"),
        MAINMENU_008("PanasonicSplashActivity_temp", "パワーセーブセレクト設定ポップアップ"),
        MAINMENU_008_1("PanasonicSplashActivity_temp", "パワーセーブセレクト設定画面"),
        MAINMENU_009("UserGuideActivity", "使い方ガイド画面"),
        MAINMENU_009_1("PanasonicSplashActivity_temp", "取扱説明書利用規約ポップアップ"),
        MAINMENU_009_2("PanasonicSplashActivity_temp", "取扱説明書ダウンロードポップアップ"),
        MAINMENU_010("TutorialActivityV6", "このアプリの使い方画面"),
        MAINMENU_011("RouterChangeGuidanceActivity", "無線接続変更案内画面"),
        MAINMENU_012("AppExitConfirmationActivity", "アプリ終了確認画面"),
        MAINMENU_013("GeneralSettingActivity", "交換・修理・初期化時の対応画面"),
        MAINMENU_013_1("PanasonicSplashActivity_temp", "ログアウト確認ポップアップ"),
        MAINMENU_014("StopServiceActivity", "サービス停止案内画面"),
        MAINMENU_015("ModelChangeActivity", "スマートフォン機種変更案内画面"),
        MAINMENU_016("InitializedActivity", "家電初期化案内画面"),
        MAINMENU_017("MyDeviceChangeGuidanceActivity", "家電修理案内画面"),
        MAINMENU_018("MyDeviceActivity", "My家電リスト表示画面"),
        MAINMENU_019("PanasonicSplashActivity_temp", "My家電編集画面"),
        MAINMENU_020("PanasonicSplashActivity_temp", "メイン画面操作説明"),
        MAINMENU_021("PanasonicSplashActivity_temp", "まとめてエアコン画面操作説明"),
        MAINMENU_022("PanasonicSplashActivity_temp", "空気質画面操作説明"),
        MAINMENU_023("PanasonicSplashActivity_temp", "エコ情報画面操作説明"),
        MAINMENU_024("PanasonicSplashActivity_temp", "通知設定画面操作説明"),
        MAINMENU_025("PanasonicSplashActivity_temp", "Myエアコン設定画面操作説明"),
        MAINMENU_026("PanasonicSplashActivity_temp", "アプリケーション情報画面"),
        MAINMENU_027("StopConfirmActivity", "サービス停止再確認画面"),
        MAINMENU_028("StopActivity", "サービス停止画面"),
        MAINMENU_029("OtherProductActivity", "別売品の購入画面"),
        MAINMENU_030("ChatWindowActivity", "ご相談窓口画面"),
        MAINMENU_031("ChatUserGuideActivity", "使い方・お手入れのご相談画面"),
        MAINMENU_032("ChatRepairActivity", "修理に関するご相談画面"),
        MAINMENU_033("PanasonicSplashActivity_temp", "利用規約提示画面"),
        MAINMENU_034("PanasonicSplashActivity_temp", "My家電編集削除ポップアップ"),
        MAINMENU_035("PanasonicSplashActivity_temp", "My家電削除確認画面"),
        MAINMENU_036("PanasonicSplashActivity_temp", "My家電削除再確認画面"),
        MAINMENU_037("ThankYouForYourUseActivity", "My家電削除完了画面"),
        MAINMENU_038("ActivityMyDeviceRegistered", "My家電登録完了画面"),
        MAINMENU_039("PanasonicSplashActivity_temp", "詳細設定画面操作説明"),
        MAINMENU_040("PanasonicSplashActivity_temp", "おへやモニター画面操作説明"),
        MAINMENU_041("PanasonicSplashActivity_temp", "エアコン編集メニューポップアップ（特小）"),
        MAINMENU_042("PanasonicSplashActivity_temp", "GW編集メニューポップアップ"),
        MAINMENU_043("GWEditActivity", "GW編集画面"),
        MAINMENU_044("GWDeleteConfirmActivity", "GW削除確認画面"),
        MAINMENU_045("GWExchangeActivity", "GW交換画面"),
        MAINMENU_046("GWExchangeFinishActivity", "GW交換登録完了画面"),
        MAINMENU_047("GWAdapterConductActivity", "エコリンク接続手順案内画面(交換)"),
        MAINMENU_048("GWAdapterExchangeFinishActivity", "エコリンク登録完了画面(交換)"),
        MAINMENU_050("GWEcoLinkConnectConductReconnectActivity",
            "エコリンク接続手順案内画面（再接続）"),
        MAINMENU_051("GWEcoLinkRegistrationReconnectActivity", "エコリンク登録完了画面（再接続）"),
        MAINMENU_052("GWDisconnectionActivity", "接続解除案内画面"),
        MAINMENU_053("GWDisconnectConfirmActivity", "接続解除確認画面（AD交換）"),
        MAINMENU_054("GWReconnectConfirmActivity", "再接続確認画面（AD交換）"),
        MAINMENU_055("GWRepairConductActivity", "GW修理案内画面"),
        MAINMENU_056("GWInitialiaztionConductActivity", "GW初期化案内画面"),
        MAINMENU_057("PanasonicSplashActivity_temp", "利用人数表示画面操作説明"),
        MAINMENU_058("PanasonicSplashActivity_temp", "つけっぱなし判定操作説明画面"),
        MAINMENU_059("PanasonicSplashActivity_temp", "スマートスピーカー設定操作説明画面"),
        MAINMENU_060("PanasonicSplashActivity_temp", "ウィークリータイマー画面操作説明"),
        MAINMENU_061("PanasonicSplashActivity_temp", "お知らせメッセージ一覧操作説明"),
        MAINMENU_062("AirPurifierSettingActivity", "機器連携設定画面"),
        MAINMENU_062_1("PanasonicSplashActivity_temp", "機器連携ご利用上の注意ポップアップ"),
        MAINMENU_062_2("PanasonicSplashActivity_temp", "機器連携設定確認ポップアップ"),
        MAINMENU_063("AirPurifierListActivity", "加湿空気清浄機連携画面"),
        MAINMENU_064("PanasonicSplashActivity_temp", "機器連携設定操作説明画面"),
        MAINMENU_065("PositionSettingActivity", "お部屋情報設定画面"),
        MAINMENU_066("PanasonicSplashActivity_temp", "お部屋情報設定画面操作説明"),
        MAINMENU_070("MemberInfoAdditionActivity", "会員情報追加申請画面"),
        MAINMENU_071("PanasonicSplashActivity_temp", "会員情報追加登録画面"),
        MAINMENU_080("WeeklyTimerActivityV6", "ウィークリータイマー画面"),
        MAINMENU_080_1("PanasonicSplashActivity_temp", "ウィークリータイマーご利用上の注意ポップアップ画面"),
        MAINMENU_080_2("PanasonicSplashActivity_temp", "ウィークリータイマーお知らせポップアップ画面"),
        MAINMENU_080_3("PanasonicSplashActivity_temp", "タイマー削除確認ポップアップ画面"),
        MAINMENU_080_4("PanasonicSplashActivity_temp", "タイマーコピーポップアップ画面"),
        MAINMENU_080_5("PanasonicSplashActivity_temp", "ウィークリータイマー設定確認画面"),
        MAINMENU_080_6("PanasonicSplashActivity_temp", "ウィークリータイマー設定破棄確認ポップアップ"),
        MAINMENU_080_7("PanasonicSplashActivity_temp", "ウィークリータイマーコピー設定確認ポップアップ"),
        MAINMENU_080_8("PanasonicSplashActivity_temp", "ウィークリータイマー設定完了ポップアップ"),
        MAINMENU_080_9("PanasonicSplashActivity_temp", "ウィークリータイマー設定一覧確認画面"),
        MAINMENU_080_10("PanasonicSplashActivity_temp", "設定対象選択ポップアップ"),
        MAINMENU_080_11("PanasonicSplashActivity_temp", "削除対象選択ポップアップ"),
        MAINMENU_081("PanasonicSplashActivity_temp", "タイマー設定・編集画面"),
        MAINMENU_081_1("PanasonicSplashActivity_temp", "タイマー設定画面"),
        MAINMENU_081_2("PanasonicSplashActivity_temp", "タイマー編集画面"),
        MAINMENU_082("PanasonicSplashActivity_temp", "クラパナ利用規約提示画面"),
        MAINMENU_083("QuestionnaireActivty", "ユーザーアンケート画面"),
        MAINMENU_083_1("PanasonicSplashActivity_temp", "ユーザーアンケートご利用上の注意ポップアップ"),
        MAINMENU_083_2("PanasonicSplashActivity_temp", "ユーザーアンケート時間選択ポップアップ"),
        MAINMENU_084("FirmwareUpdateActivity", "本体バージョン確認画面"),
        MAINMENU_084_1("PanasonicSplashActivity_temp", "本体バージョン確認ご利用上の注意ポップアップ"),
        MAINMENU_085("FirmwareUpMethodActivity", "本体バージョン更新方法"),
        MAINMENU_086("PanasonicSplashActivity_temp", "帰宅シーン設定画面"),
        MAINMENU_086_1("PanasonicSplashActivity_temp", "シーン設定ご利用上の注意ポップアップ"),
        MAINMENU_086_2("PanasonicSplashActivity_temp", "シーン設定のリモコン設定確認ポップアップ"),
        MAINMENU_086_3("PanasonicSplashActivity_temp", "シーン設定確認ポップアップ"),
        MAINMENU_086_4("PanasonicSplashActivity_temp", "温度選択ポップアップ"),
        MAINMENU_086_5("PanasonicSplashActivity_temp", "アクションポップアップ"),
        MAINMENU_087("PanasonicSplashActivity_temp", "帰宅シーン設定操作説明"),
        MAINMENU_088("PanasonicSplashActivity_temp", "エアコンバージョンアップ設定操作説明"),
        MAINMENU_089("PanasonicSplashActivity_temp", "モニターメニュー操作説明"),
        MAINMENU_090("PanasonicSplashActivity_temp", "オートメニュー操作説明"),
        MAINMENU_091("PanasonicSplashActivity_temp", "設定メニュー操作説明"),
        MAINMENU_092("PanasonicSplashActivity_temp", "外出シーン設定画面"),
        MAINMENU_093("PanasonicSplashActivity_temp", "就寝シーン設定画面"),
        MAINMENU_094("PanasonicSplashActivity_temp", "外出シーン設定操作説明"),
        MAINMENU_095("PanasonicSplashActivity_temp", "就寝シーン設定操作説明"),
        MAINMENU_097("PanasonicSplashActivity_temp", "パワーセーブセレクト操作説明"),
        MAINMENU_098("PanasonicSplashActivity_temp", "ダブル温度設定操作説明"),
        MAINMENU_099("PanasonicSplashActivity_temp", "ウィークリータイマー設定機能紹介"),
        MAINMENU_100("PanasonicSplashActivity_temp", "帰宅シーン設定機能紹介"),
        MAINMENU_101("PanasonicSplashActivity_temp", "外出シーン設定機能紹介"),
        MAINMENU_102("PanasonicSplashActivity_temp", "就寝シーン設定機能紹介"),
        /**
         * MAINMENU_111 and MAINMENU_112 reuse the class names of MAIN_062 and MAIN_063. A linear
         * search of values() by class name would return MAIN_062 or MAIN_063 first, because those
         * are declared earlier.
         */
        MAINMENU_111("AreaActivity", "稼働率ヘルプ"),
        MAINMENU_112("OperationHistoryActivity", "運転ログヘルプ"),
        MAINMENU_113("PanasonicSplashActivity_temp", "ウィジェットヘルプ"),

        /**
         * This constant stands alone after a gap in the numbering and is still part of the
         * main-menu group. Its position only affects its ordinal.
         */
        MAINMENU_201("PanasonicSplashActivity_temp", "会員情報変更画面"),

        //共通
        // エラーメッセージ画面
        ERROR_001("PanasonicSplashActivity_temp", "エラーメッセージ"),

        // エラーダイアログ画面
        ERROR_002("PanasonicSplashActivity_temp", "エラーダイアログ(一つボタン)"),
        ERROR_003("PanasonicSplashActivity_temp", "エラーダイアログ(二つボタン)"),

        // 送信中ポップアップ
        SENDMSG_001("PanasonicSplashActivity_temp", "送信中ポップアップ"),
        /**
         * Not every constant name follows the PREFIX_NNN or PREFIX_NNN_N pattern, and this one
         * ends in a letter suffix. Code that parses constant names as numbers would fail on it.
         */
        SENDMSG_001_TYPE_D("PanasonicSplashActivity_temp", "エアコン接続中ポップアップ"),

        // 送信完了ポップアップ
        SENDMSG_002("PanasonicSplashActivity_temp", "送信完了ポップアップ"),

        // 機器連携送信ポップアップ
        SENDMSG_003("PanasonicSplashActivity_temp", "機器連携送信ポップアップ"),

        // 送信中ポップアップ（V6.0）
        SENDMSG_004("PanasonicSplashActivity_temp", "送信中ポップアップ（V6.0）"),

        // 送信完了ポップアップ（V6.0）
        SENDMSG_005("PanasonicSplashActivity_temp", "送信完了ポップアップ（V6.0）"),

        /**
         * The notification entries mostly name notification classes rather than screens.
         * NOTIFICATION_022 names an activity. The numbering jumps from 009 to 017, so IDs cannot
         * be computed from a counter.
         */
        NOTIFICATION_006("ReminderNotification", "ローカル通知ポップアップ"),
        NOTIFICATION_007("WarningNotification", "室温みはり通知ポップアップ"),
        NOTIFICATION_008("NoAirconNotification", "サービス利用中にmy家電削除時ポップアップ"),
        NOTIFICATION_009("DerefenrenceNotification", "データ取得エラー／サービスオフ設定誘導ポップアップ"),
        NOTIFICATION_017("PanasonicSplashActivity_temp", "通知設定サービスポップアップ"),
        NOTIFICATION_019("PanasonicSplashActivity_temp", "通知エリア設定解除確認ポップアップ"),
        NOTIFICATION_020("FilterReplacementNotification", "フィルタ交換お知らせ通知ポップアップ"),
        NOTIFICATION_021("FirmwareUpdateReadyNotification", "本体バージョンアップ誘導ポップアップ"),
        NOTIFICATION_022("LetsSleepActivity", "おやすみ前通知ポップアップ"),
        /**
         * The semicolon ends the constant list. Java requires it because fields and a constructor
         * follow in the same enum body.
         */
        NOTIFICATION_023("AiRestNotification", "学習完了通知ポップアップ");

        /**
         * Both fields are assigned only in the constructor, and nothing in this enum writes them
         * afterwards. Each constant therefore keeps its pair of strings for the life of the class.
         */
        private String activityName;
        private String title;

        /**
         * An enum constructor is implicitly private and runs once per constant when the enum class
         * initializes, storing the two literal arguments as given.
         */
        ScreenRegistry(String activityName, String title) {
            this.activityName = activityName;
            this.title = title;
        }

        /**
         * Returns the class name exactly as written in the constant. It is a simple name with no
         * package. Because some names are shared across constants, the result cannot be turned
         * back into a unique screen ID.
         */
        public String getActivityName() {
            return activityName;
        }

        /**
         * Returns the Japanese title stored for this constant, unchanged and in the same text as
         * written in its declaration.
         */
        public String getTitle() {
            return title;
        }
    }

}
