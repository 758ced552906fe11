package logging

import android.content.Context

/**
 * 送信処理を実装するinterface
 */
internal interface LogSendScheduler{
    /**
     * Log の送信処理をキューに入れる
     * @param accessToken ログ送信用AccessToken
     * @param currentDate 現在時刻の文字列
     */
    fun enqueue(context:Context, accessToken:String, currentDate:String):Unit
}
