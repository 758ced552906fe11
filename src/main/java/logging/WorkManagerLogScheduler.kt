/*
 * Schedules a one-time background upload of logs with WorkManager, handing the access token and
 * send time to SendLogWorkManager as input data. The request runs only while a network connection
 * is available and is enqueued as unique work, so only one send job under that name can be pending
 * at a time.
 */
package logging

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.log.model.SendLogWorkManager

internal class WorkManagerLogScheduler:LogSendScheduler {
    /**
     * WorkManagerを使ってバックグラウンドでの Log 送信処理を予約する
     */
    override fun enqueue(context: Context, accessToken: String, currentDate:String){
        // Error and Exception are both caught and only logged, so a scheduling failure never
        // reaches sendLogData, whose record is already saved.
        try{
            // Constraints でネットワーク接続を必須にします
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            // 処理を設定します
            var request = OneTimeWorkRequest.Builder(SendLogWorkManager::class.java)
                .setConstraints(constraints)
            val data_builder = Data.Builder()
            // The worker receives these two strings under these keys; currentDate is the time
            // sendLogData called enqueue.
            data_builder.putString("WORK_INPUT_DATA_KEY_SEND_TIME", currentDate)
            data_builder.putString("WORK_INPUT_DATA_KEY_ACCESS_TOKEN", accessToken)
            val workData = data_builder.build()
            // With the KEEP policy below, while earlier work under this name is still queued or
            // running, this request, including its newer token, is discarded.
            request.setInputData(workData)

            // キューに積みます
            WorkManager.getInstance(context).enqueueUniqueWork(
                "WORK_NAME_LOG_SEND",
                ExistingWorkPolicy.KEEP,
                request.build()
            )
        }
        catch(e: Error)
        {
            OMUtility.writeLog("requestWorker failed. Error:${e}", false)
        }
        catch(e: Exception)
        {
            OMUtility.writeLog("requestWorker failed. Exception:${e}", false)
        }
    }
}
