/*
 * Collects one operation's log into a single LogData record, stores it through LogDataDao and
 * hands the upload to LogSendScheduler. A caller begins with startOperation, fills fields through
 * the setters, addApiLog/setApiResult pairs and addTextLog, may call parseAccessToken and
 * endOperation, and finishes with sendLogData. operationStartTime also acts as the in-progress
 * flag: setSharedSsidType, addTextLog and sendLogData do nothing while it is empty, and
 * sendLogData clears it along with logData. accessToken and memberUserId survive sendLogData, so a
 * later operation reuses them unless parseAccessToken runs again.
 */
package logging

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Base64
import app.log.db.LogDataDao
import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.log.model.data.APILogData
import com.zennolor.onboardingmanager.log.model.data.SharedSSIDTypeEnum
import com.zennolor.onboardingmanager.log.model.data.TextLogData
import com.zennolor.onboardingmanager.log.model.data.UseSharedSSIDEnum
import com.zennolor.onboardingmanager.log.model.db.entity.LogData
import com.zennolor.onboardingmanager.model.OMAppData
import org.json.JSONException
import org.json.JSONObject
import kotlin.text.chunked
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.min

/** ログの収集・保存やバックグラウンドで送信処理に必要なメソッドを提供するクラス */
internal class LogRecorderImpl(
    private val logDataDao: LogDataDao,
    private val worker: LogSendScheduler
) : LogRecorder {
    /**
     * Set only by parseAccessToken; sendLogData refuses to store or send while it is empty.
     */
    var accessToken = ""
    var memberUserId = ""
    /**
     * Record for the current operation; replaced by a new LogData after each successful
     * sendLogData.
     */
    var logData = LogData()
    var operationStartTime = ""

    override fun startOperation(context: Context) {
        // startOperation が呼ばれたタイミングでは operationStartTime が設定されていない場合のみ現在時刻のstringを設定する
        if (operationStartTime.isEmpty()) {
            operationStartTime = formatDate("yyyyMMddHHmmss")
        }

        // Re-applied on every call, so a repeated startOperation keeps the first start time until
        // sendLogData resets it.
        logData.operation_start_time = operationStartTime
        // Label and version failures are only logged, leaving those fields unchanged.
        try {
            logData.app_name = context.packageManager.getApplicationLabel(context.applicationInfo)
                .toString()
        } catch (e: Exception) {
            OMUtility.writeLog("AppName:Exception occur")
        }

        try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            logData.app_ver = pInfo.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            OMUtility.writeLog("AppVer:NameNotFoundException occur")
        }

        logData.lib_ver = "2.4.0"
        logData.device_name = Build.MODEL
        logData.device_os_version = "Android" + Build.VERSION.RELEASE
        logData.device_os_build = Build.ID
        // Copies whatever parseAccessToken last stored, which is empty if it has not run yet;
        // parseAccessToken also writes the field itself, so either call order fills it.
        logData.member_user_id = memberUserId
    }

    override fun endOperation() {
        logData.operation_end_time = formatDate("yyyyMMddHHmmss")
    }

    override fun parseAccessToken(data: OMAppData) {
        accessToken = data.accessToken
        // The token is kept even when parsing fails and only memberUserId is cleared; a
        // JSONException from an empty or dotless token or from a missing claim lands in the catch.
        try {
            val payload = decodeAccessTokenPayload(data.accessToken)
            val appMetadata = payload.getJSONObject("https://club.panasonic.jp/userinfo/app_metadata")
            memberUserId = appMetadata.getString("member_user_id")
        } catch (e: JSONException) {
            OMUtility.writeLog("parse accessToken failed. exception:${e}", false)
            memberUserId = ""
        }
        logData.member_user_id = memberUserId
    }

    override fun setResult(result: String) {
        logData.result = result
    }

    override fun setModuleVersion(version: String) {
        logData.module_version = version
    }

    override fun setSerialNum(manufactureNo: String) {
        logData.serial_num = manufactureNo
    }

    override fun setProductNum(productNum: String) {
        logData.product_num = productNum
    }

    override fun setConnectType(type: String) {
        logData.connect_type = type
    }

    override fun setError(code: String, detail: String) {
        // Overwrites any result set by setResult, so whichever of the two runs last decides the
        // result.
        logData.result = code
        logData.error_detail_data = detail
    }

    override fun setSharedSsidType(type: SharedSSIDTypeEnum) {
        // Ignored until startOperation has run.
        if (operationStartTime.isEmpty()) {
            return
        }
        logData.shared_ssid_type = type.value
    }

    override fun setUseSharedSsid(useSharedSSID: UseSharedSSIDEnum) {
        logData.use_shared_ssid = useSharedSSID.value
    }

    /**
     * Log に対象APIのイベントを追加する<br>
     * 最大30件までログを収集する
     *
     * @param apiName 対象APIの名前
     * @return ログを保存する配列のIndex<br>
     * logData の api が既に30件以上の場合ログは取らず -1 を返す
     */
    override fun addApiLog(apiName: String):Int {
        // 最大30件までログを収集します
        if (logData.api.size >= 30) {
            // -1 is the value setApiResult skips, so with 30 entries already present a 31st call
            // returns -1 and its result is never recorded.
            return -1
        }

        val apiLogData = APILogData(
            name = apiName,
            start = formatDate("yyyy-MM-dd HH:mm:ss"),
            result = "",
            end = ""
        )
        logData.api.add(apiLogData)
        // The caller passes this position back to setApiResult to fill the same entry's result and
        // end time.
        return logData.api.indexOf(apiLogData)
    }

    override fun setApiResult(result: String, index: Int) {
        if (index == -1) { return }
        // getOrNull ignores any other out-of-range index instead of throwing.
        logData.api.getOrNull(index)?.let {
            it.result = result
            it.end = formatDate("yyyy-MM-dd HH:mm:ss")
        }
    }

    override fun setRssi(rssi: Int?) {
        logData.rssi = rssi
    }

    /**
     * Synchronized together with sendLogData, so a text line cannot be added while logData is
     * being saved and replaced.
     */
    @Synchronized
    override fun addTextLog(text: String, className:String) {
        if (operationStartTime.isEmpty()) {
            return
        }
        // Each line is timestamp, class name and text cut into 220-character pieces; only the
        // first two are stored, so a 500-character line keeps 440 characters and drops the last
        // 60.
        val chunkedTexts = (formatDate("yyyy-MM-dd HH:mm:ss") +
                " ${className}" +
                " ${text}").chunked(220)
        // 最大数以上だったら先頭の要素を削除する
        (0 until min(chunkedTexts.size, 2)).forEach {
            // Evicting the oldest entry before each add keeps the list at no more than 1000
            // entries.
            if (logData.log.size >= 1000) {
                logData.log.removeAt(0) }
            logData.log.add(TextLogData(chunkedTexts[it]))
        }
    }

    @Synchronized
    override fun sendLogData(context: Context) {
        // Both early returns leave logData untouched, so the call can be repeated once the missing
        // value is set.
        if (operationStartTime.isEmpty()) {
            OMUtility.writeLog("sendLogData failed. operationStartTime is empty", false)
            return
        }
        if (accessToken.isEmpty()) {
            OMUtility.writeLog("sendLogData failed. accessToken is empty", false)
            return
        }

        // 保存済みのログが2件以上ならログを削除します
        if (logDataDao.getCount() >= 2) {
            // The count is read before the insert, so trimming happens before the new record is
            // added.
            logDataDao.deleteExceptLatest()
        }
        logDataDao.insert(logData)

        // メンバ変数をリセットします
        operationStartTime = ""
        // Reset happens before enqueue, so the next startOperation records a new start time and a
        // fresh record even if scheduling fails.
        logData = LogData()

        // ログを送信するworkerを作成・エンキュー
        worker.enqueue(context, accessToken, formatDate("yyyyMMddHHmmss"))
    }

    /**
     * AccessToken の payload を decode します
     */
    fun decodeAccessTokenPayload(accessToken: String): JSONObject{
        if(accessToken.length > 0){
            // For a token "a.b.c" the split gives three fragments and "b" is decoded; fragments
            // after the second are ignored.
            val fragments = Regex("\\.").split(accessToken, 0).toTypedArray()
            if(fragments.size >= 2){
                // ヘッダ.ペイロード.署名で構成されているJWT文字列の第２フラグメントがペイロードなのでこれをデコードする
                val payload = fragments[1]
                val json = String(Base64.decode(payload, Base64.URL_SAFE))
                return JSONObject(json)
            }
        }
        // Also reached for a token without a dot, which parseAccessToken treats as a failed parse.
        throw JSONException("accessToken is empty")
    }

    /**
     * 現在時刻文字列を取得する
     */
    fun formatDate(format: String): String {
        val date = Date()
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe; the
        // pattern sets the form, e.g. yyyyMMddHHmmss gives 14 digits.
        val formatter = SimpleDateFormat(format, Locale.getDefault())
        return formatter.format(date)
    }

    companion object {
        @Volatile
        var instance: LogRecorderImpl? = null
    }
}
