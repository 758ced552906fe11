package net.velraria;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.zennolor.SmartRAC.R;

import app.socket.SocketController;

import logging.Logger;

/** HASH GUID POST */
public class HashGuidPostAltLoader extends SocketController {

  private static final String TAG = "f";

  /**
   * UDP接続を実行＝＝＝＞＝＝＞＝＝＞＝＝＞＝＝＞＝＝＞
   *
   * @param context  コンテキスト
   * @param loaderManager  LoaderManager
   * @param loaderId  loader ID
   * @param ip  アドレス
   * @param port ポート
   * @param hash HASH GUID
   * @param resultListener リスナ
   */
  public void send(
    Context context,
    LoaderManager loaderManager,
    int loaderId,
    String ip,
    int port,
    String hash,
    HashGuidPostAltListener resultListener) {

    Logger.log(TAG, "connect START");

    // Unlike the GET loaders, this request targets ip directly in both the request line and the
    // Host header.
    String request = "POST http://" + ip + "/" + context.getString(R.string.search_ap) + " HTTP/1.1" + "\r\n";
    request += "Host:http://" + ip + "\r\n";
    request += "\r\n";
    // The body starts after the blank line and holds hash exactly as given.
    request += "HASHGUID=" + hash + "\r\n";

    super.connect(context, loaderManager, loaderId, ip, port, request, resultListener);

    Logger.log(TAG, "connect END");
  }

  public interface HashGuidPostAltListener extends ResultListener {}
}
