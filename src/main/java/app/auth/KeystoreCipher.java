/*
 * Encrypts and decrypts strings with the KeystoreHelper key under the alias "my_key", asking the
 * helper to create that key before each call. keystoreEncode turns the text into bytes with the
 * platform default charset and returns the helper's string. keystoreDecode expects that string in
 * Base64 and decodes it to bytes before the helper decrypts them.
 */
package app.auth;

import android.os.Build;
import android.util.Base64;

import androidx.annotation.RequiresApi;

import com.zennolor.SmartRAC.activity.EoliaApplication;

import logging.Logger;

public class KeystoreCipher {

	private static final String TAG = "q";

	/**
	 * androidキーストアでデータを暗号化する
	 * @param content
	 * @return
	 */
	@RequiresApi( api = Build.VERSION_CODES.KITKAT)
	public static String keystoreEncode(final String content) {
		Logger.info(TAG, "keystoreEncode");

		//androidキーストアを生成
		KeystoreHelper.getInstance().createKey(EoliaApplication.getInstance(), "my_key");

		//データを暗号化
		String tmpRes = KeystoreHelper.getInstance().encrypt(content.getBytes(), "my_key");

		Logger.info(TAG, "keystoreEncode=" + tmpRes);

		return tmpRes;
	}

	/**
	 * androidキーストアでデータを復号化する
	 * @param content  暗号化文字列
	 * @return tmpRes　復号化した文字列
	 */
	@RequiresApi( api = Build.VERSION_CODES.KITKAT)
	public static String keystoreDecode(final String content) {
		Logger.info(TAG, "keystoreDecode,content=" + content);

		//androidキーストアを生成
		KeystoreHelper.getInstance().createKey(EoliaApplication.getInstance(), "my_key");
		//データを復号化
		String tmpRes = KeystoreHelper.getInstance().decrypt(Base64.decode(content, Base64.DEFAULT), "my_key");
		Logger.info(TAG, "keystoreDecode done");

		return tmpRes;
	}


}
