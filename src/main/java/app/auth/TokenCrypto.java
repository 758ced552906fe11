/*
 * Encrypts and decrypts short strings with a named key through KeystoreHelper. The
 * location-setting and home-position pairs each use their own fixed key name, so a value must be
 * decoded with the same pair that encoded it. Both directions call createKey for the name before
 * using it.
 */
package app.auth;

import android.util.Base64;

import com.zennolor.SmartRAC.activity.EoliaApplication;

import logging.Logger;

public class TokenCrypto {
    private static final String TAG = UserLoginSaver.class.getSimpleName();

    public static String decodeLocationSetting(String cryptToken) {
        return decodeToken(cryptToken, "my_locationSetting");
    }

    public static String encodeLocationSetting(String token) {
        return encodeToken(token, "my_locationSetting");
    }

    public static String decodeHomePosition(String cryptToken) {
        return decodeToken(cryptToken, "my_homePosition");
    }

    public static String encodeHomePosition(String token) {
        return encodeToken(token, "my_homePosition");
    }

    public static String encodeToken(String token, String keyName) {
        long startTime = System.currentTimeMillis();
        Logger.verbose(TAG, "encodeToken");
        KeystoreHelper.getInstance().createKey(EoliaApplication.getInstance(),keyName);
        // getBytes uses the platform default charset.
        String cryptToken = KeystoreHelper.getInstance().encrypt(token.getBytes(), keyName);
        Logger.verbose(TAG, "cryptToken" + cryptToken + ", pass:" + (System.currentTimeMillis() - startTime));
        return cryptToken;
    }

    public static String decodeToken(String cryptToken, String keyName) {
        // An empty input returns null without touching the keystore.
        if (StringUtils.isEmpty(cryptToken)) {
            Logger.verbose(TAG, "waring decodeToken, cryptToken:" + cryptToken);
            return null;
        }

        long startTime = System.currentTimeMillis();
        KeystoreHelper.getInstance().createKey(EoliaApplication.getInstance(),keyName);
        // The stored string is Base64-decoded with DEFAULT flags before decryption, so it must be
        // the text that encrypt produced.
        String token = KeystoreHelper.getInstance().decrypt(Base64.decode(cryptToken, Base64.DEFAULT), keyName);
        Logger.verbose(TAG, "decodeToken" + ", pass:" + (System.currentTimeMillis() - startTime));
        return token;
    }
}
