/*
 * String helpers used across the app: counting separated segments, checking product codes and
 * URLs, joining lists, reading asset text and null-or-empty tests. The static helpers keep no
 * state, and the four instance methods read no fields either.
 */
package app.auth;

import android.content.Context;
import android.content.res.AssetManager;

import com.zennolor.SmartRAC.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import logging.Logger;

public class StringUtils {

	private static final String TAG = "r";

	/**
	 * Returns one more than the number of non-overlapping separator hits, so "a,b,c" with ","
	 * gives 3 and "" gives 1.
	 */
	public static int countSegments(String text, String separator) {
		int count = 0;
		int start = 0;

		while (true) {
			int index = text.indexOf(separator, start);

			if (index == -1) {
				break;
			}
			// The search resumes after the whole match, so "aaa" with "aa" finds one hit and
			// returns 2.
			start = index + separator.length();    // 位置を保存
			count++;
		}

		return count + 1;
	}

	public static String stringify(Object obj) {
		return obj.toString();
	}

	/**
	 * Returns the code, or only its first line when it spans several lines, if it has the form:
	 * one non-hyphen character, word characters, hyphen, word characters, hyphen, word characters.
	 * Otherwise it returns null. E.g. "CS-X22D-W" passes, while "CS-X22D" and "-AB-C" fail.
	 */
	public static String parseValidId(String productCode) {
		if (productCode == null || productCode.length() == 0 || productCode.trim().length() == 0) {
			return null;
		}
		if (!productCode.contains("-")) {
			return null;
		}

		String code = null;
		if (productCode.contains("\n")) {
			String[] arr = productCode.split("\n");
			if (arr.length >= 1) {
				// A blank first line rejects the input even when a later line holds a valid code.
				if ("".equals(arr[0].trim())) {
					return null;
				}
				productCode = arr[0];
			}
		}

		Pattern p = Pattern.compile("^[^\\-]{1}\\w*-\\w+-\\w+$");
		Matcher m = p.matcher(productCode);

		// Both anchors make find() test the whole string, so any text after the third part makes
		// the code fail.
		if (m.find()) {
			code = productCode;
		} else {
			code = null;
		}

		return code;
	}

	public double roundToOneDecimal(double value) {
		// new BigDecimal(double) keeps the exact binary value, so HALF_DOWN applies to that value.
		// 0.25 is exact and gives 0.2, while 0.35 is stored slightly below itself and gives 0.3.
		return new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_DOWN).doubleValue();
	}


	public String readAssetFile(Context context, File file) {

		AssetManager am = context.getResources().getAssets();

		InputStreamReader reader = null;
		StringWriter sw = new StringWriter();
		try {
			// Only the file name is kept, so any directories in the File are dropped and the name
			// is opened from the assets root. A failure to open or read returns "".
			InputStream is = am.open(file.getName());
			reader = new InputStreamReader(is, context.getString(R.string.EncodeUTF8));

			char[] buff = new char[1024];

			for (;;) {
				int nChars = reader.read(buff);
				if (-1 == nChars) {
					break;
				}
				sw.write(buff, 0, nChars);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sw.toString();
	}

	public static String joinList(List<String> productCodes) {
		String productCodeStr;
		if (productCodes == null || productCodes.size() == 0) {
			productCodeStr = "";
		} else {
			// List.toString gives "[a, b]", so removing the brackets yields "a, b". Brackets
			// inside elements are removed as well.
			productCodeStr = productCodes.toString().replaceAll("\\[", "");
			productCodeStr = productCodeStr.replaceAll("\\]", "");
		}
		return productCodeStr;
	}

	// 空文字判断
	public static boolean isEmpty(Object obj) {
		if (obj == null) {
			return true;
		}

		// Only null, or a toString of exactly "", counts as empty; a string of spaces is not
		// empty.
		String str = StringUtils.stringify(obj.toString());
		if ("".equals(str)) {
			return true;
		}
		return false;
	}

	public String emptyIfNoUrl(String url, String productCode) {
		if( StringUtils.isEmpty(url)) {
			Logger.debug(TAG, "URL情報がありません。（URL取得のためのkey："+ productCode + "）");
			return "";
		}
		return url;
	}

	/**
	 * 空文字以外判断
	 *
	 * @param obj
	 * @return
	 */
	public static boolean isNotEmpty(Object obj) {
		if (obj == null) {
			return false;
		}

		String str = StringUtils.stringify(obj.toString());
		if ("".equals(str)) {
			return false;
		}
		return true;
	}

	/**
	 * nullと空文字じゃないかを判断
	 * @param obj
	 * @return
	 */
	public static boolean isNonEmptyString(Object obj) {

		if (obj == null) {
			return false;
		}

		// Same test as isNotEmpty, done without going through stringify.
		if ("".equals(obj.toString())) {
			return false;
		}

		return true;
	}

	public boolean isHttpOrHttps(String url) {

		Logger.debug(TAG, "isHttpOrHttps -- url =" + url);

		/** URLが正しい形式であること */
		//HTTP://■■■■・・・7文字の後の1文字が「/」のとき誤りとなる
		if(url.startsWith("http://") && url.length() > 7 && !url.substring(7, 8).equals("/")){

			Logger.debug(TAG, "isHttpOrHttps -- url.length() =" + url.length());
			Logger.debug(TAG, "isHttpOrHttps -- url.substring(7) =" + url.substring(7, 8));

			return true;

		}else if(url.startsWith("https://") && url.length() > 8 && !url.substring(8, 9).equals("/")){

			//HTTPS://■■■■・・・8文字の後の1文字が「/」のとき誤りとなる
			Logger.debug(TAG, "isHttpOrHttps -- url.length() =" + url.length());
			Logger.debug(TAG, "isHttpOrHttps -- url.substring(8) =" + url.substring(8, 9));

			return true;

		}else{
			// The check only keeps an empty string out of the log.
			if (StringUtils.isNotEmpty(url)) {
				Logger.debug(TAG, "URL情報が不正です。（URL：" + url + "）" );
			}
			return false;
		}
	}
}
