/*
 * Sends a plain GET for the settings path on the local host named by a string resource. The
 * request goes through the inherited connect, which reports to a SettingsListener.
 */
package net.velraria;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.zennolor.SmartRAC.R;

import app.socket.SocketResult;
import app.socket.SocketController;

import logging.Logger;

/** システムデバイス設定 */
public class SettingsLoader extends SocketController {

  private static final String TAG = "e";

  /**
   * UDP接続を実行＝＝＝＞＝＝＞＝＝＞＝＝＞＝＝＞＝＝＞
   *
   * @param context  コンテキスト
   * @param loaderManager  LoaderManager
   * @param loaderId  loader ID
   * @param ip  アドレス
   * @param port ポート
   * @param resultListener リスナ
   */
  public void send(
    Context context,
    LoaderManager loaderManager,
    int loaderId,
    String ip,
    int port,
    SettingsListener resultListener) {

    Logger.log(TAG, "connect START");

    String request = "GET http://" + context.getString(R.string.common_weblocal_search_local) + "/" + context.getString(R.string.OnBoardingSettings) + " HTTP/1.1" + "\r\n";
    request += "Host:http://" + context.getString(R.string.common_weblocal_search_local) + "\r\n";
    // The blank line closes the headers; this GET carries no body.
    request += "\r\n";

    super.connect(context, loaderManager, loaderId, ip, port, request, resultListener);

    Logger.log(TAG, "connect END");
  }

  /**
   * Adds onSettingsResponse for a SocketResult on top of the inherited ResultListener callbacks.
   * Nothing in this class calls it.
   */
  public interface SettingsListener extends ResultListener {

    void onSettingsResponse(SocketResult response);
  }
}
