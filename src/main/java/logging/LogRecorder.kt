package logging

import android.content.Context
import com.zennolor.onboardingmanager.log.model.data.SharedSSIDTypeEnum
import com.zennolor.onboardingmanager.log.model.data.UseSharedSSIDEnum
import com.zennolor.onboardingmanager.model.OMAppData

/**
 * Calls are expected in order: startOperation, then the setters, then sendLogData, which saves the
 * record and starts a fresh one.
 */
interface LogRecorder {
    /** 处理の開始時に呼ぶことで Log の開始時刻を記録する */
    fun startOperation(context: Context)

    /** シナリオ終了時に呼ぶことで Log の終了時刻を記録する */
    fun endOperation()

    /** AccessToken をパースすることでLogのMemberUserID項目を設定する */
    fun parseAccessToken(data: OMAppData)

    /** シナリオの処理結果を設定する */
    fun setResult(result: String)

    /** スキームのバージョンを設定する */
    fun setModuleVersion(version: String)

    /** 製品情報である SerialNo を設定する */
    fun setSerialNum(manufactureNo: String)

    /** 製品情報である ProductNumber を設定する */
    fun setProductNum(productNum: String)

    /** 機器の接続種類を設定する */
    fun setConnectType(type: String)

    /** エラーの詳細情報を設定する
     * @param code Log の Result に設定するエラーコード
     * @param detail エラーの詳細情報
     */
    fun setError(code: String, detail: String)

    /** 共有 SSID 接続のタイプを設定する */
    fun setSharedSsidType(type: SharedSSIDTypeEnum)

    /** ユーザーの共有 SSID 利用設定を保存する */
    fun setUseSharedSsid(useSharedSSID: UseSharedSSIDEnum)

    /** APIのログを追加する
     * @return APILogオブジェクトのリストのIndex
     */
    fun addApiLog(apiName: String): Int

    /** addApiLog の戻り値を利用して、指定したAPIログの Result, End を設定する
     * @param index addApiLog の戻り値かを渡す
     */
    fun setApiResult(result: String, index: Int)

    /** Log Data に RSSIを設定する */
    fun setRssi(rssi: Int?)

    /** 文字列の Log を追加する */
    fun addTextLog(text: String, className: String)

    /** Log のDBへの保存とログ送信の準備をする */
    fun sendLogData(context: Context)
}
