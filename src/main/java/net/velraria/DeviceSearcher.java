/*
 * Finds devices on the local Wi-Fi by broadcasting an SSDP M-SEARCH over UDP and turning the
 * replies into ApLaundryInfoModel entries. search works out the subnet broadcast address, stores
 * the listener and context, and starts a loader with the address, port and request packed in a
 * Bundle. onCreateLoader reads that Bundle back to build a UdpSocketLoader, and onLoadFinished
 * reports a de-duplicated list to the listener. search must run first, because both callbacks read
 * the fields it sets.
 */
package net.velraria;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.socket.SocketResult;
import app.socket.UdpSocketLoader;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.aircon.ApLaundryInfoModel;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import logging.Logger;

/** 装置探索 */
public class DeviceSearcher implements LoaderManager.LoaderCallbacks<List<SocketResult>> {

  private static final String TAG = "a";
  private SearchListener listener = null;
  protected Context context;

  /**
   * ブロードキャストアドレスを取得
   */
  private String getBroadcastAddress(Context context) {

    Logger.log(TAG, "getUrl START");

    WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    // The int holds the first octet in its low byte, so 0x0A01A8C0 formats as 192.168.1.10.
    int ip = wm.getConnectionInfo().getIpAddress();

    String myAddress =
        String.format(
            Locale.JAPAN, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    String broadcastAddress = null;

    try {
      // The outer loop ends once a broadcast address is found. The inner break only leaves the
      // current interface's address list.
      for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
          en.hasMoreElements() && broadcastAddress == null; ) {

        NetworkInterface networkInterface = en.nextElement();

        for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
          if (interfaceAddress.getAddress() != null
              && interfaceAddress.getAddress().getHostAddress() != null
              && interfaceAddress.getAddress().getHostAddress().equals(myAddress)) {
            InetAddress address = interfaceAddress.getBroadcast();
            if (address != null && address.getHostAddress() != null) {
              broadcastAddress = address.getHostAddress();
              break;
            }
          }
        }
      }
    } catch (SocketException e) {
      Logger.logException(TAG, e);
    }

    if (broadcastAddress == null) {
      broadcastAddress = String.format(Locale.JAPAN, "%d.%d.%d.", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff) + "255";
    }

    Logger.log(TAG, "getUrl END: " + broadcastAddress);
    return broadcastAddress;
  }

  /**
   * UDP接続を実行＝＝＝＞＝＝＞＝＝＞＝＝＞＝＝＞＝＝＞
   *
   * @param context コンテキスト
   */
  public void search(Context context, LoaderManager loaderManager, int loaderId, SearchListener listener) {

    Logger.log(TAG, "connect START");

    // Both fields must be set before initLoader, since onCreateLoader uses context and
    // onLoadFinished reports to listener.
    this.listener = listener;
    this.context = context;

    String ip = getBroadcastAddress(context);

    String request = "M-SEARCH * HTTP/1.1" + "\r\n";
    // This port must match the PORT value put into the Bundle below.
    request += "HOST: " + ip + ":50125" + "\r\n";
    request += "MAN: \"ssdp:discover\"" + "\r\n";
    request += "MX: 5" + "\r\n";

    // ST
    request += "ST: urn:schemas-upnp-org:device:" + context.getString(R.string.common_app_local_name) + ":1" + "\r\n";
    request += "\r\n";

    Bundle bundle = new Bundle();
    bundle.putString("IP", ip);
    bundle.putInt("PORT", 50125);
    bundle.putString("PARAM", request);

    // If a loader with this id already exists, LoaderManager reuses it and ignores the new Bundle.
    loaderManager.initLoader(loaderId, bundle, this);

    Logger.log(TAG, "connect END " + request);
  }

  @Override
  public void onLoadFinished(Loader<List<SocketResult>> loader, List<SocketResult> data) {

    Logger.log(TAG, "onLoadFinished START");

    // A null or empty list goes to onFailure(null). So does any reply whose b does not start with
    // "2", which ends the scan without calling onSuccess.
    if (data != null && data.size() >= 1) {
      ArrayList<ApLaundryInfoModel> infoList = new ArrayList<>();

      for (SocketResult result : data) {
        if (result.b.startsWith("2")) {

          // 装置情報
          ApLaundryInfoModel info = new ApLaundryInfoModel();
          info.hashGuId = result.e.get("HASHGUID").trim();
          info.commId = result.e.get("COMMID").trim();
          info.partId = result.e.get("PARTID").trim();
          info.location = result.e.get("LOCATION").trim();

          // The linear check keeps only the first reply for each HASHGUID, so two answers from the
          // same device yield one entry.
          boolean alreadySet = false;
          for (ApLaundryInfoModel i : infoList) {
            if (i.hashGuId.equals(info.hashGuId)) {
              alreadySet = true;
              break;
            }
          }

          if (!alreadySet) {
            // 同じHASHGUIDがまだ存在していなければ追加
            infoList.add(info);
          }
        } else {
          listener.onFailure(null);
          return;
        }
      }

      listener.onSuccess(infoList);

    } else {
      listener.onFailure(null);
    }

    Logger.log(TAG, "onLoadFinished END");
  }

  @Override
  public void onLoaderReset(Loader<List<SocketResult>> loader) {}

  @Override
  public Loader<List<SocketResult>> onCreateLoader(int id, Bundle args) {

    Logger.log(TAG, "onCreateLoader START");

    String ip = args.getString("IP");
    int port = args.getInt("PORT");
    String param = args.getString("PARAM");

    // Address, port and request come from the Bundle written by search, under the same keys.
    Loader<List<SocketResult>> loader =
        new UdpSocketLoader(
            context,
            ip,
            port,
            param,
            context.getResources().getInteger(R.integer.common_app_socket_timeout),
            5,
            1000);
    // forceLoad starts the load immediately rather than waiting for startLoading.
    loader.forceLoad();

    Logger.log(TAG, "onCreateLoader END");
    return loader;
  }

  /**
   * 接続結果を受け取るリスナ
   */
  public interface SearchListener {
    /** 接続処理の成功時に呼び出されます。 */
    void onSuccess(ArrayList<ApLaundryInfoModel> infoList);

    /** 接続処理の失敗時に呼び出されます。 */
    void onFailure(ArrayList<ApLaundryInfoModel> infoList);
  }
}
