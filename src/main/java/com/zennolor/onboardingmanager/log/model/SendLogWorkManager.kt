/*
 * Uploads every stored log record to the log server one at a time and removes the records it is
 * done with. Each record is sent as a copy stamped with the send time from the work input and a
 * null retry count. The worker suspends until the repository callback reports whether the send
 * succeeded. A first failure raises the record's retry count and ends the whole run as a success,
 * so that record and all later ones stay in the database. A record that fails after one retry, or
 * one that sends, is deleted.
 */
package com.zennolor.onboardingmanager.log.model

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.zennolor.onboardingmanager.InjectorUtils
import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.log.model.db.LogDatabase
import com.zennolor.onboardingmanager.log.model.db.entity.LogData
import com.zennolor.onboardingmanager.log.server.model.LogServerCallResult
import com.zennolor.onboardingmanager.log.server.model.LogServerCallResultType
import com.zennolor.onboardingmanager.log.server.model.SendLogDataBody

import app.log.db.LogDataDao
import app.logserver.LogServerRepository

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class SendLogWorkManager(context: Context, workerParams: WorkerParameters): CoroutineWorker(context, workerParams){

    override suspend fun doWork(): Result {
        OMUtility.writeLog("SendLogWorkManager doWork start")

        // ワークマネージャーから渡された情報
        val logDataDb: LogDataDao = LogDatabase.getDatabase(applicationContext).getLogDataDao()
        val logServerRepository: LogServerRepository = InjectorUtils.getLogServerRepository()
        val logSendTime: String = inputData.getString("WORK_INPUT_DATA_KEY_SEND_TIME") ?: ""
        val accessToken: String = inputData.getString("WORK_INPUT_DATA_KEY_ACCESS_TOKEN") ?: ""

        // DBから全件取得する。
        val logDataArray: MutableList<LogData> = logDataDb.getAll()
        // With no stored records, the worker returns before any server call.
        if (logDataArray.isEmpty()) {
            // DBが無いので、正常終了。
            return Result.success()
        }

        for (logData in logDataArray) {
            // 変更用のDBデータを生成
            val updateLogData: LogData = logData.copy().apply {
                // 送信日時を更新
                log_send_time = logSendTime
                // リトライ回数は未定義
                retry_num = null
            }

            // まずはDBを送信する。
            val isSuccessSendToServer: Boolean = suspendCoroutine { continuation ->
                val sendLogCallback: (LogServerCallResult) -> Unit = { result ->
                    continuation.resume(result.appResult == LogServerCallResultType.SUCCESS)
                }

                // This path reports EMPTY_PARAMETER through the same callback, so the coroutine
                // resumes with false and the record goes through the retry logic below.
                if (accessToken.isEmpty()){
                    OMUtility.writeLogE(
                        "SERVER_LOG",
                        "sendLogData is failed. token isEmpty"
                    )
                    sendLogCallback.invoke(LogServerCallResult(LogServerCallResultType.EMPTY_PARAMETER))
                } else {
                    // The coroutine stays suspended until sendLogData invokes sendLogCallback.
                    logServerRepository.sendLogData(accessToken, SendLogDataBody(logs = updateLogData), sendLogCallback)
                }
            }

            // DBの送信に失敗した場合を考慮して、リトライする。
            if (!isSuccessSendToServer) {
                OMUtility.writeLog("logServerRepository send failed.")
                // For example, a null count becomes 0 and is stored as 1 before the run returns.
                // On the next failure the count of 1 skips this branch, and the record is deleted.
                val retryNum: Int = logData.retry_num ?: 0
                // リトライは１回まで、本実装
                if (retryNum <= 0) {
                    OMUtility.writeLog("logServerRepository set retry.")
                    // The stored row is found by operation_start_time, the same key the delete
                    // uses.
                    logDataDb.updateRetryNum(logData.operation_start_time, retryNum + 1)
                    // リトライ回数を増やして正常終了
                    return Result.success()
                }
            }

            // DBの削除。
            // 正常に送信できた場合、リトライ回数が上回っている場合のみ
            OMUtility.writeLog("logServerRepository delete db at " + logData.operation_start_time)
            // This is reached after a successful send, or after a failure on a record already
            // retried.
            logDataDb.deleteByStartTime(logData.operation_start_time)
        }

        // Every record was either sent or given up on, so all are deleted.
        return Result.success()
    }
}
