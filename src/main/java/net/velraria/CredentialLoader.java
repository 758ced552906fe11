/*
 * Sends Wi-Fi credentials to the device as a POST. send escapes the SSID and PSK and joins them
 * with the security label into SSID=..&PSK=..&CERT=... encryptByPublicKey then transforms that
 * string, and the result is appended as the CREDENTIAL body line before the request goes to the
 * inherited connect. Whether encryption runs depends on a boolean resource. When it runs, the
 * output is the RSA ciphertext in lowercase hex, and any failure becomes an ApiException thrown
 * out of send before connect is reached.
 */
package net.velraria;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.zennolor.SmartRAC.R;

import app.auth.RsaEncryptor;
import app.error.ApiException;
import app.socket.SocketController;

import logging.Logger;

/** CREDENTIAL POST */
public class CredentialLoader extends SocketController {

  private static final String TAG = "g";

  /**
   * Each constant's label is the value written after CERT= in the credential string, so None
   * leaves that field empty.
   */
  public enum SecurityType {
    None(""),
    Open("OPEN"),
    Wep("WEP"),
    Wpa("WPA");

    private SecurityType(String string) {
      label = string;
    }

    private String label;
  }

  /** 公開鍵暗号化 */
  private String encryptByPublicKey(String str, Context context) throws ApiException {

    Logger.log(TAG, "encryptByPublicKey START");
    // 暗号化が無効な設定なら平文のまま返す
    if (!context.getResources().getBoolean(2131034133)) {
      return str;
    }

    try {
      byte[] publicKey = RsaEncryptor.readPublicKeyPem(context);
      byte[] enc = RsaEncryptor.rsaEncrypt(str.getBytes("UTF-8"), publicKey);

      // Each byte becomes two lowercase hex digits, so the builder is sized to twice the
      // ciphertext length. Masking with 0xFF makes a byte of -1 print as ff rather than the
      // sign-extended ffffffff.
      StringBuilder s = new StringBuilder(enc.length * 2);
      for (byte aData : enc) {
        s.append(String.format("%02x", (aData & 0xFF)));
      }

      Logger.log(TAG, "encryptByPublicKey END :" + s.toString());
      return s.toString();

    } catch (Exception e) {
      // Failures from reading the key, encoding or encrypting are all logged and rethrown as
      // ApiException, so send stops before connect.
      Logger.logException(TAG, e);
      throw new ApiException("暗号化に失敗しました。", e, "");
    }
  }

  /** AP情報のエスケープ */
  private String escapeValue(String value) {

    // Backslash is escaped first so the backslashes added for &, comma and = are not doubled
    // again. For example a&b=c becomes a\&b\=c, which keeps the & and = separators of the
    // credential string unambiguous.
    return value
        .replace("\\", "\\\\")
        .replace("&", "\\" + "&")
        .replace(",", "\\" + ",")
        .replace("=", "\\" + "=");
  }

  /**
   * UDP接続を実行＝＝＝＞＝＝＞＝＝＞＝＝＞＝＝＞＝＝＞
   *
   * @param context  コンテキスト
   * @param loaderManager  LoaderManager
   * @param loaderId  loader ID
   * @param ip  アドレス
   * @param port ポート
   * @param ssid ssid
   * @param psk psk
   * @param cert cert
   * @param resultListener リスナ
   */
  public void send(
      Context context,
      LoaderManager loaderManager,
      int loaderId,
      String ip,
      int port,
      String ssid,
      String psk,
      SecurityType cert,
      CredentialListener resultListener)
      throws ApiException {

    Logger.log(TAG, "connect START");
    Logger.log(TAG, "ssid：" + ssid);
    Logger.log(TAG, "psk:****");
    Logger.log(TAG, "cert:" + cert);

    String request = "POST http://" + context.getString(R.string.common_weblocal_search_local) + "/" + context.getString(R.string.CredentialSetting) + " HTTP/1.1" + "\r\n";
    request += "Host:http://" + context.getString(R.string.common_weblocal_search_local) + "\r\n";
    request += "\r\n";

    // The body follows the blank line that ends the headers. When the encryption resource is
    // false, it carries the escaped plaintext instead of hex.
    request +=
        "CREDENTIAL="
            + encryptByPublicKey(
                String.format("SSID=%s&PSK=%s&CERT=%s", escapeValue(ssid), escapeValue(psk), cert.label), context)
            + "\r\n";

    super.connect(context, loaderManager, loaderId, ip, port, request, resultListener);

    Logger.log(TAG, "connect END");
  }

  public interface CredentialListener extends ResultListener {}
}
