/*
 * Receives Firebase Cloud Messaging data messages and token refreshes. A data message becomes a
 * notification registration through GeofenceRegionManager, with the appliance id and message id
 * taken from different payload keys depending on whether service_id is "personal_notice". A new
 * token goes to the server only when a notification terminal id has been stored. The request runs
 * through TaskRunner as an ErrorHandlingTask whose result is only logged.
 */
package com.zennolor.SmartRAC.service;

import app.api.NotificationApi;

import android.content.Context;

import androidx.annotation.NonNull;

import app.auth.AppUtils;
import app.auth.GeofenceRegionManager;
import app.auth.StringUtils;
import app.cache.AppPrefs;
import app.error.ApiException;
import app.errors.ErrorHandlingTask;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.model.request.NotificationsUpdateRequest;

import net.TaskRunner;

import java.util.Map;

import logging.Logger;

public class PanaFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "PanaFirebaseMessagingService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.debug(TAG, "onMessageReceived START");
        Logger.debug(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();
            Logger.debug(TAG, "Message data payload: " + data);

            try {
                String serviceId ="";

                // AI通知 サービスID
                serviceId = data.get("service_id");
                Logger.debug(TAG, "service_id: " +data.get("service_id"));
                // A missing service_id fails this test and takes the else branch.
                if(serviceId!=null && serviceId.equals("personal_notice")){

                    String applianceId ="";

                    // message_id の4番目の要素を家電IDとして扱う
                    String message_id = data.get("message_id");
                    // Example: "p_q_r_A1_s" splits so index 3 is "A1"; "unspecified" at index 3
                    // leaves applianceId empty. Any exception in this block is caught below,
                    // logged, and the message is dropped.
                    String[] splitData = message_id.split("_");
                    if(!splitData[3].equals("unspecified")){
                        applianceId = splitData[3];
                    }

                    // 通知登録
                    GeofenceRegionManager.registerNotification(data.get("service_id"), AppUtils.toUrlSafe(applianceId), data.get("message"), data.get("title"), EoliaApplication.getInstance() , message_id);

                }else{

                    // AI通知 サービスID
                    Logger.debug(TAG,"ai_info_message_id: " + data.get("ai_info_message_id"));
                    // 通知登録
                    GeofenceRegionManager.registerNotification(data.get("service_id"), data.get("appliance_id"), data.get("message"), data.get("title"), EoliaApplication.getInstance() , data.get("ai_info_message_id"));

                }
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
        }

        Logger.debug(TAG, "onMessageReceived END");
    }


    /**
     * Called when a new FCM registration token is generated.
     */
    @Override
    public void onNewToken(@NonNull String token) {
        Logger.debug(TAG, "onNewToken START");
        super.onNewToken(token);
        Logger.info(TAG, "Got FCM Registration Token");
        // With no stored termId, the new token is not sent and is not stored anywhere in this
        // method.
        String termId = AppPrefs.loadNotificationTermId(getApplicationContext());
        if (StringUtils.isNotEmpty(termId)) {
            sendUpdateToServer(getApplicationContext(), termId, token);
        }
        Logger.debug(TAG, "onNewToken END");
    }

    private static void sendUpdateToServer(final
                                           Context context, final String termId, final String token) {
        Logger.debug(TAG, "sendUpdateToServer START");
        TaskRunner.execute(new ErrorHandlingTask<Void, Void, String>(context) {
            @Override
            protected String doInBackground(Void params) throws ApiException {
                Logger.debug(TAG, "sendRegistrationToServer doInBackground START");

                NotificationsUpdateRequest request = new NotificationsUpdateRequest();
                // The request pairs the token with the terminal id and a fixed OS type string from
                // resources.
                request.fcmToken = token;
                request.osType  = context.getString(R.string.notification_os_google_value);
                request.termId  = termId;

                NotificationApi api = new NotificationApi(context);
                boolean result = api.updateNotifications(request);
                Logger.debug(TAG, "sendRegistrationToServer doInBackground END");
                // Yields the token on success and null on failure; handleResult hands either to
                // onRegistrationComplete, which only logs.
                if (result) return token; else
                return null;
            }
            @Override
            protected void handleResult(String result) {
                onRegistrationComplete(result);
            }
            @Override
            protected String catchException(Exception ex) {
                // Delegates unchanged to the base class's exception handling.
                return super.catchException(ex);
            }
            protected void onRegistrationComplete(String token) {
                Logger.debug(TAG, "sendRegistrationToServer onPostExecute START");
                Logger.debug(TAG, "sendRegistrationToServer onPostExecute END");
            }
        });
        Logger.debug(TAG, "sendUpdateToServer END");
    }
}
