/*
 * Encrypts bytes with an RSA public key kept as a PEM file in the app's assets. readPublicKeyPem
 * removes the PEM marker lines and line breaks, then Base64-decodes the body into DER bytes.
 * rsaEncrypt parses those bytes into a PublicKey and encrypts with PKCS#1 v1.5 padding. Any
 * failure while reading the key is rethrown as an ApiException.
 */
package app.auth;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.error.ApiException;
import logging.Logger;

/**
 * RSAの暗号化処理
 */
public class RsaEncryptor {
	public static final String TAG = "p";

	private static String publicKeyFileName = "public-key.pem";

	/**
	 * RSA公開鍵で暗号化する
	 *
	 * @param plain
	 * @param pem
	 * @return encrypted
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public static byte[] rsaEncrypt(byte[] plain, byte[] pem) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
		BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		// Base64デコードしたバイト列からPublicKey情報にパース
		KeyFactory kf = KeyFactory.getInstance("RSA");
		// pem must be the DER bytes of an X.509 SubjectPublicKeyInfo, as readPublicKeyPem returns
		// them; raw PEM text fails here with InvalidKeySpecException.
		PublicKey publicKey = kf.generatePublic(new X509EncodedKeySpec(pem));

		// RSA暗号化処理へ
		Cipher rsacipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsacipher.init(Cipher.ENCRYPT_MODE, publicKey);
		// The whole input goes through one doFinal call, so plain must fit one RSA block: the key
		// size in bytes minus 11, e.g. 245 bytes for a 2048-bit key. Longer input throws
		// IllegalBlockSizeException.
		return rsacipher.doFinal(plain);
	}



	/**
	 * アプリ内に持っている公開鍵を読み込み返却
	 * @return publicKeyBytes
	 * @throws ApiException
	 */
	public static byte[] readPublicKeyPem(final Context context) throws ApiException {
		Logger.debug(TAG, "readPublicKeyPem START");

		AssetManager am = context.getResources().getAssets();

		String errorCode = "";
		try {
			publicKeyFileName = "public-key_st4.pem";
			InputStream is = am.open(publicKeyFileName);

			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			StringBuilder pubKeyStringBuilder = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Each line gets its newline back so that the marker regex below can match the
				// line ending after BEGIN and END.
				pubKeyStringBuilder.append(line).append("\n");
			}
			reader.close();
			String pubKeyString = pubKeyStringBuilder.toString();
			Logger.debug(TAG, "pubKeyString ：" + pubKeyString);

			// Drops the BEGIN and END marker lines, whatever number of dashes they use and with \n
			// or \r\n endings; the next line removes the newlines left inside the Base64 body.
			String publicKeyPEM = pubKeyString.replaceAll("(-+BEGIN PUBLIC KEY-+\\r?\\n|-+END PUBLIC KEY-+\\r?\\n?)", "");
			publicKeyPEM = publicKeyPEM.replaceAll("\n", "");

			Logger.debug(TAG, "pubKeyString ：" + publicKeyPEM);

			byte[] publicKeyBytes = Base64.decode(publicKeyPEM, Base64.NO_WRAP);

			Logger.debug(TAG, "readPublicKeyPem END");
			return publicKeyBytes;

		} catch (Exception e) {
			// An ApiException keeps its errorCode; any other exception is wrapped with an empty
			// code under this class's tag.
			errorCode = e instanceof ApiException ? ((ApiException)e).errorCode : "";
			throw new ApiException(TAG, e, errorCode);
		}
	}
}
