/*
 * Shared Wi-Fi helper: getInstance keeps a single instance whose WifiManager comes from the
 * application context, and it swaps in the latest activity on every call so that notices appear on
 * the current screen. isWifiEnabled reports the radio state and shows a notice when it is off.
 * decrypt turns Base64 AES ciphertext back into a UTF-8 string, or null.
 */
package app.setup2;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Base64;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;

import app.dialog.CommonDialog;

import logging.Logger;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class WifiChecker {
    private static final String TAG = "v";
    WifiManager wifiManager;
    BaseActivity activity;

    private WifiChecker(BaseActivity activity) {
        this.activity = activity;
        // Taking the manager from the application context keeps it independent of the activity
        // that first created the singleton.
        wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private final String algorithm = "AES";
    private final Charset charset = StandardCharsets.UTF_8;
    private final String transform = "AES/ECB/PKCS5Padding";

    public final String secretKey = "REPLACE_WITH_KEY";

    private byte[] decodeBase64(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }



    private static WifiChecker instance;

    /**
     * Creates the instance on first use and always replaces its activity, so dialogs attach to the
     * most recent caller.
     */
    public static WifiChecker getInstance(BaseActivity activity) {
        if (instance == null) {
            instance = new WifiChecker(activity);
        }
        instance.activity = activity;
        return instance;
    }

    private void showWifiDialog() {
        Logger.debug(TAG, "show T0230");
        CommonDialog dialog = CommonDialog.newNotice(activity.getString(R.string.msg_c0002_07), activity.getString(R.string.txt_bt_ok),null);
        dialog.setTitle(activity.getString(R.string.txt_notice));
        dialog.show(activity.getFragmentManager(), null);
    }

    /**
     * Base64-decodes source, then decrypts it with AES in ECB mode with PKCS5 padding, keyed by
     * the UTF-8 bytes of key. AES needs 16, 24 or 32 key bytes, otherwise init throws. Any
     * exception, such as bad Base64 or bad padding, is printed and yields null.
     */
    public String decrypt(String key, String source){
        try{
            byte[] sourceBytes = decodeBase64(source);

            SecretKeySpec secret = new SecretKeySpec(key.getBytes(charset), algorithm);
            Cipher cipher = Cipher.getInstance(transform);
            cipher.init(Cipher.DECRYPT_MODE, secret);

            byte[] decrypted = cipher.doFinal(sourceBytes);
            return new String(decrypted, charset);
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Only WIFI_STATE_ENABLED counts as on; enabling, disabling or unknown states return false and
     * also show the notice dialog as a side effect.
     */
    public boolean isWifiEnabled() {
        boolean isEnabled = false;

        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            Logger.debug(TAG, "wifi on");
            isEnabled = true;
        } else {
            Logger.debug(TAG, "wifi off");
            showWifiDialog();
        }

        return isEnabled;
    }

}
