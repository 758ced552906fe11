/*
 * Exposes methods to JavaScript in a WebView, tied to the Activity hosting it. Pages use it to
 * start logoff or login, read the stored encrypted user id, access token, aircon count, appliance
 * types and product codes, and read the personal notice passed in the activity's intent. Pages
 * also send notice feedback and report Firebase Analytics screen views and events through it.
 * WebView calls @JavascriptInterface methods on a background thread, which is why setCurrentScreen
 * moves its analytics work onto the UI thread.
 */
package app.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.NotificationDetailActivityV6;
import com.zennolor.SmartRAC.activity.login.LogoffActivity;
import com.zennolor.SmartRAC.model.Auth0AccessToken;
import com.zennolor.SmartRAC.model.response.AuthLoginResponse;
import com.zennolor.SmartRAC.model.response.Entity.PersonalMsg;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import logging.Logger;
import app.cache.AppPrefs;

public class WebJsBridge {
	private static final String TAG = "n";

	/**
	 * Methods that start activities or read the intent test this for null first.
	 */
	Activity activity;

	public WebJsBridge(Activity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void MethodsUsedByJs(String requestType) {
		if(requestType == null) { return; }
		switch (requestType) {
			case "logoff":
				if( activity != null ) {
					Intent intent = new Intent(activity, LogoffActivity.class);
					activity.startActivity(intent);
					activity.finish();
				}
				Logger.debug(TAG, "logoff start");
				break;

			case "finish":
				Logger.debug(TAG, "finish start");
				break;

			case "login":
				if( activity != null ) {
					Intent intent = new Intent(activity, LogoffActivity.class);
					intent.putExtra("fromPage", activity.getClass().getName());
					activity.startActivity(intent);
					activity.finish();
				}
				Logger.debug(TAG, "login start");
				break;

			default: break;
		}
	}

	@JavascriptInterface
	public String fetchAndroidEncryptedUserId() {
		String userId = "";

		Logger.debug(TAG, "context === " + activity);

		if (activity != null) {

			AuthLoginResponse userLogin = AppPrefs.loadUserData(activity);
			Logger.debug(TAG, "userLogin === " + userLogin);

			if (userLogin != null) {
				userId = userLogin.getEncryptedUserId();
			}
		}

		Logger.debug(TAG, "userId === " + userId);
		return userId;
	}

	@JavascriptInterface
	public void setCurrentScreen(final String screenName) {
		Logger.debug(TAG, "screenName === " + screenName);

		if(null != activity) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// Sends both setCurrentScreen and a screen_view event. The event carries the
					// user info from AppUtils, the last product code as "model" when one is
					// stored, and the screen name.
					final FirebaseAnalytics analytics = EoliaApplication.getInstance().getFirebaseAnalytics();
					analytics.setCurrentScreen(activity,screenName,null);
					Logger.debug("analyticsScreen","screenName:" + screenName);

					// ユーザー情報
					Bundle params = new AppUtils().addUserInfo(analytics, new Bundle(), activity, false);
					String model = AppPrefs.loadLastProductCode(EoliaApplication.getInstance().getApplicationContext());

					if( StringUtils.isNotEmpty(model)) {
						params.putString("model", model);
					}
					// パラメータを追加
					params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
					// イベントログを送信
					analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
				}
			});
		}
	}

	@JavascriptInterface
	public int fetchAndroidAirconListSize() {
		int airconSize = new AppUtils().getAirconCount();

		Logger.debug(TAG, "airconSize === " + airconSize);
		return airconSize;
	}

	@JavascriptInterface
	public String fetchAndroidAuth0Token() {
		// Asks Auth0LoginHelper for its stored token object and returns only the token string.
		Auth0LoginHelper auth0LoginHelper = new Auth0LoginHelper(activity);
		Auth0AccessToken auth0AccessToken = auth0LoginHelper.getAccessToken();

		String accessToken = auth0AccessToken.getAccessToken();
		Logger.debug(TAG, "fetchAndroidAuth0Token token fetched");
		return accessToken;
	}

	@JavascriptInterface
	public String getPersonalNoticeInfo() {

		Logger.debug(TAG, "context === " + activity);

		if (activity != null) {

			// パーソナルホーム通知情報
			PersonalMsg notice = (PersonalMsg)activity.getIntent().getSerializableExtra("noticeMsg");

			// Reads the PersonalMsg in the "noticeMsg" intent extra and returns {"feedback": ...}
			// as JSON. A null feedback removes the key, giving {}. A JSON error, or having no
			// activity, returns "".
			try {
				JSONObject data = new JSONObject();
				data.put("feedback", notice.getFeedback());

				Logger.debug(TAG, "getPersonalNoticeInfo === " + data);

				return JsonUtils.toJson(data);
			} catch (JSONException e) {
				Logger.error(TAG, "getPersonalNoticeInfo ERROR", e);
			}
		}

		return "";
	}

	@JavascriptInterface
	public String getPersonalNoticeParameters() {
		// Returns the notice's parameter string as stored, or "" when there is no activity.
		String noticeParams = "";

		Logger.debug(TAG, "context === " + activity);

		if (activity != null) {
			// パーソナルホーム通知情報
			PersonalMsg notice = (PersonalMsg)activity.getIntent().getSerializableExtra("noticeMsg");
			noticeParams = notice.getNoticeParams();
		}

		Logger.debug(TAG, "getPersonalNoticeParameters === " + noticeParams);
		return noticeParams;
	}

	@JavascriptInterface
	public String fetchAndroidRegisterAirconType() {
		String appType = new AppUtils().getApplianceTypeSummary();

		Logger.debug(TAG, "appType === " + appType);
		return appType;
	}

	@JavascriptInterface
	public String fetchAndroidProductCodeListStr() {
		List<String> productCodeList = new AppUtils().getProductCodes();

		Logger.debug(TAG, "ProductCodeListStr === " + productCodeList.toString());
		// Uses the List.toString form, e.g. "[A, B]"; unlike joinList, the brackets are kept.
		return productCodeList.toString();
	}

	@JavascriptInterface
	public String sendPersonalNoticeFeedback(String feedback) {
		Logger.debug(TAG, "context === " + activity);
		Logger.debug(TAG, "feedback === " + feedback);

		// Feedback is forwarded only when the host is NotificationDetailActivityV6, and the input
		// is returned either way.
		if (activity instanceof NotificationDetailActivityV6) {
			((NotificationDetailActivityV6) activity).sendFeedback(feedback);
		}

		return feedback;
	}

	@JavascriptInterface
	public void logEvent(String fbJson) {
		Logger.debug(TAG, "fbJson === " + fbJson);

		// Analyticsにイベントを送る
		if (activity != null) {

			if (StringUtils.isNotEmpty(fbJson)) {

				// {actionName}&{key}&{value}
				String action = null;
				String key = null;
				String value = null;

				// Splits "action&key&value" at the first two '&': "tap&button&ok" gives action
				// tap, key button, value ok, and the value may itself hold '&'. With only one '&',
				// as in "tap&x", all three stay null and nothing is sent. With no '&', the whole
				// string is the action.
				int firstLineIndex = fbJson.indexOf("&");
				Logger.debug(TAG, "firstLineIndex===" + firstLineIndex);
				if (firstLineIndex != -1) {
					int secondLineIndex = fbJson.indexOf("&",firstLineIndex+1);
					Logger.debug(TAG, "secondLineIndex===" + secondLineIndex);
					if (secondLineIndex != -1) {
						action = fbJson.substring(0, firstLineIndex);
						key = fbJson.substring(firstLineIndex + 1, secondLineIndex);
						value = fbJson.substring(secondLineIndex+1);
					}
				} else {
					// 区切りがなければ全体をアクション名とする
					action = fbJson;
				}
				 Logger.debug(TAG, "action===" + action);
				 Logger.debug(TAG, "key===" + key);
				 Logger.debug(TAG, "value===" + value);
				if (StringUtils.isNotEmpty(action)) {
					// パラメータを追加
					Bundle params = new Bundle();
					params.putString("action", action);
					// The pair is added only when both key and value are non-empty, so "tap&&ok"
					// logs the action alone.
					if(StringUtils.isNotEmpty(key) && StringUtils.isNotEmpty(value)){
						params.putString(key, value);
					}
					// イベントログを送信
					new AppUtils().logEvent(params, activity);
				}
			}
		}
	}
}
