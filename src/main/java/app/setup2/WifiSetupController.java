/*
 * Drives a multi-step Wi-Fi setup of the device reached on the WiFi_SSID_AC network. The phone
 * joins that network, reads the device's MAC address and profile, checks its status, then sends
 * the home router password or triggers a station connect. It then posts the hash GUID and moves
 * the phone back to the home network. Each step is a socket request through a loader whose
 * listener starts the next step, so control runs as a chain of callbacks, with progress, times,
 * isNew and statusTimes carrying state between them. Below API 29 network changes arrive through a
 * connectivity broadcast receiver; from API 29 the connector's callback leads to
 * onReceiveConnectQTry, and all timeouts and retries share one Handler.
 */
package app.setup2;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;

import app.auth.AppUtils;
import app.auth.StringUtils;
import app.auth.WifiConnector;
import app.cache.AppPrefs;
import app.constants.ServiceConfig.ScreenRegistry;
import app.dialog.CommonDialog;
import app.dialog.MacAddressDialog;
import app.dialog.SetupFinishDialog;
import logging.Logger;
import app.socket.SocketResult;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.wificonnect.WifiRouterConnectSDActivity;
import com.zennolor.SmartRAC.activity.wificonnect.WifiRouterSearchingActivity;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.velraria.ApInfoLoader;
import net.velraria.ApListLoader;
import net.velraria.ApStatusLoader;
import net.velraria.CredentialLoader;
import net.velraria.DeviceInfoLoader;
import net.velraria.HashGuidPostAltLoader;
import net.velraria.StatusLoader;
import net.velraria.SettingsLoader;

import api.RouterChecker;

/**
 * A class that manages set-up process
 */

public class WifiSetupController {

  /**
   * Stage numbers compared with progress and times; being final with constant initialisers they
   * can serve as switch case labels.
   */
  public final int firstStep = 1;
  public final int secondStep = 2;
  public final int thirdStep = 3;

  private static final String TAG = "k";

  private BaseActivity activity;
  private RouterChecker wifiChecker;
  private WifiConnector wifiHelper = new WifiConnector();
  private DevicesApi homeWifiConnector;
  private WifiStateReceiver wifiStateReceiver;
  /**
   * Set to null before an API 29+ connection attempt, or to the value submitted in the password
   * dialog; onReceiveConnectQ posts it through postWifiSetting when it is not null.
   */
  private String selectedSsid;
  /**
   * Filled by getProfile with the hashguId, commId and partId entries and handed to fetchDevices
   * once the phone is back on the home network.
   */
  HashMap<String, String> profileParams;
  /**
   * Counts failed onReceiveConnectQ attempts on API 29 and later. It is reset to 0 on success or
   * when maxRetries is reached.
   */
  int ssidRetryCount = 0;
  /**
   * Upper bound for ssidRetryCount: with 5, onReceiveConnectQTry makes at most five attempts, 200
   * ms apart, before showing the Wi-Fi settings dialog.
   */
  int maxRetries = 5;

  /**
   * Shared by every delayed step (status retries, registration, timeouts);
   * removeCallbacksAndMessages(null) on it cancels all of them at once, which is how a success
   * stops its pending timeout.
   */
  private Handler handler = new Handler();
  /**
   * Current stage: firstStep while reading MAC, profile and status, secondStep from
   * proceedToSecondStep on, thirdStep from connectHomeWifi on; the broadcast receiver and
   * onReceiveConnectQ branch on it.
   */
  int progress = firstStep;
  /**
   * Post-incremented on each loader send so every request gets a new id.
   */
  private int requestCounter = 0;
  /**
   * Route for stage two, chosen in getStatusAfter or showOldSecond: firstStep asks for the
   * password, secondStep uses the saved one, thirdStep only triggers staConnect; -1 means not
   * chosen yet.
   */
  int times = -1;
  LoaderManager loaderManager;
  String adapterVersion = "";
  String hashGuid = "";
  String commId = "";
  String partId = "";
  String macAddress = "";
  /**
   * Password last sent by postWifiSetting; saved to preferences after a first-route success and
   * passed to WifiRouterConnectSDActivity.
   */
  String password = "";
  /**
   * True after getProfile's onSuccess, false after its onStatusResponse; selects between the
   * registration path and the direct home-Wi-Fi path.
   */
  boolean isNew = false;
  /**
   * Retry countdown for stage-two status checks: -1 means idle, the first unfinished result sets
   * it to 2, each further one lowers it, and polling gives up when it reaches -1 again.
   */
  int statusTimes = -1;
  /**
   * Set in proceedToSecondStep, defaulting to Wpa; it must be set before postWifiSetting or
   * goToWifiRouterConnectActivity, which calls name() on it.
   */
  CredentialLoader.SecurityType securityType;


  /**
   * Builds the helpers around the given activity and routes the connector's boolean result to
   * showResultOnUiThread, the only entry into the API 29+ flow.
   */
  public WifiSetupController(@NonNull BaseActivity activity) {
    this.wifiChecker = new RouterChecker();
    profileParams = new HashMap<>();
    this.activity = activity;
    loaderManager = activity.getSupportLoaderManager();
    wifiStateReceiver = new WifiStateReceiver(this.activity);
    homeWifiConnector = new DevicesApi(this.activity);
    wifiHelper.callback = result -> showResultOnUiThread(activity, result);
  }

  /**
   * Reacts to connectivity broadcasts while registered and unregisters itself once the expected
   * network is reached; below API 29 it handles every stage, from API 29 only thirdStep.
   */
  private class WifiStateReceiver extends BroadcastReceiver {

    /**
     * Set by a disconnect so that only a connect following a drop moves the flow on; a connected
     * report arriving before any drop is ignored.
     */
    boolean wasDisconnected;
    /**
     * Password waiting to be posted through postWifiSetting once the WiFi_SSID_AC network is
     * joined; null means the reconnect is for reading the device instead.
     */
    String pendingSsid;
    Context context;

    public void setPendingSsid(final String ssid) {
      pendingSsid = ssid;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      Logger.debug(TAG, "WifiStateReceiver onReceive START");

      // Below API 29 the state of the TYPE_WIFI network is read from ConnectivityManager, and the
      // flow advances only on a disconnect-then-connect transition.
      if (Build.VERSION.SDK_INT < 29) {
        final ConnectivityManager connectivityManager =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        Logger.debug(TAG, "wifiNetworkInfo.getState()========" + wifiNetworkInfo.getState());
        switch (wifiNetworkInfo.getState()) {

          case DISCONNECTED:
          case DISCONNECTING:
            wasDisconnected = true;
            break;

          case CONNECTING:
          case CONNECTED:
            if (wasDisconnected) {
              wasDisconnected = false;
              Logger.debug(TAG, "progress:" + progress);
              switch (progress) {
                // With a pending password the credentials are posted; without one this stage leads
                // to getMacAddress. If the phone landed on another network, the connector is asked
                // to join the WiFi_SSID_AC network again and the receiver waits for the next
                // broadcast.
                case firstStep:
                  if (pendingSsid != null) {
                    if (wifiChecker.isConnectedTo(this.context, activity.getString(R.string.WiFi_SSID_AC))) {
                      // Cancels the caller's 13 s timeout before moving on, so it cannot fire
                      // after this success.
                      handler.removeCallbacksAndMessages(null);
                      postWifiSetting(pendingSsid);
                      activity.unregisterReceiver(wifiStateReceiver);
                    } else {
                      wifiHelper.connectWifi(activity, activity.getString(R.string.WiFi_SSID_AC),
                          activity.getString(R.string.WiFi_PASSWORD_AC), isNew);
                    }
                  } else if (wifiChecker.isConnectedTo(this.context, activity.getString(R.string.WiFi_SSID_AC))) {
                    if (progress == secondStep) {
                      checkWifiAndGetStatus();
                    } else {
                      getMacAddress();
                    }
                    handler.removeCallbacksAndMessages(null);
                    activity.unregisterReceiver(wifiStateReceiver);
                  } else {
                    wifiHelper.connectWifi(activity, activity.getString(R.string.WiFi_SSID_AC),
                        activity.getString(R.string.WiFi_PASSWORD_AC), isNew);
                  }
                  break;
                // Same handling as firstStep, except that a connect without a pending password
                // leads to checkWifiAndGetStatus.
                case secondStep:
                  if (pendingSsid != null) {
                    if (wifiChecker.isConnectedTo(this.context, activity.getString(R.string.WiFi_SSID_AC))) {
                      handler.removeCallbacksAndMessages(null);
                      postWifiSetting(pendingSsid);
                      activity.unregisterReceiver(wifiStateReceiver);
                    } else {
                      wifiHelper.connectWifi(activity, activity.getString(R.string.WiFi_SSID_AC),
                          activity.getString(R.string.WiFi_PASSWORD_AC), isNew);
                    }
                  } else if (wifiChecker.isConnectedTo(this.context, activity.getString(R.string.WiFi_SSID_AC))) {
                    if (progress == secondStep) {
                      checkWifiAndGetStatus();
                    } else {
                      getMacAddress();
                    }
                    handler.removeCallbacksAndMessages(null);
                    activity.unregisterReceiver(wifiStateReceiver);

                  } else {
                    wifiHelper.connectWifi(activity, activity.getString(R.string.WiFi_SSID_AC),
                        activity.getString(R.string.WiFi_PASSWORD_AC), isNew);
                  }
                  break;
                case thirdStep:
                  // The third stage waits for the home network named by the app-wide ssidName,
                  // reconnecting with an empty password until it appears or the 40 s timeout from
                  // connectHomeWifi fires.
                  if (wifiChecker.isConnectedTo(this.context, EoliaApplication.getInstance().ssidName)) {
                    handler.removeCallbacksAndMessages(null);
                    activity.unregisterReceiver(wifiStateReceiver);
                    // New devices go to fetchDevices with the profile data; existing ones go
                    // through connectHomeWifi, which now finds the network joined.
                    if (isNew) {
                      homeWifiConnector.fetchDevices(wifiHelper, profileParams);
                    } else {
                      connectHomeWifi();
                    }
                  } else {
                    wifiHelper.connectWifi(activity, EoliaApplication.getInstance().ssidName, "", isNew);
                  }
                  break;
              }
            }
            break;
        }
      } else {
        // From API 29 the earlier stages are handled by onReceiveConnectQ, so only the
        // home-network stage is processed here.
        if (progress == thirdStep) {
          if (wifiChecker.isConnectedTo(this.context, EoliaApplication.getInstance().ssidName)) {
            handler.removeCallbacksAndMessages(null);
            activity.unregisterReceiver(wifiStateReceiver);
            if (isNew) {
              homeWifiConnector.fetchDevices(wifiHelper, profileParams);
            } else {
              connectHomeWifi();
            }
          } else {
            wifiHelper.connectWifi(activity, EoliaApplication.getInstance().ssidName, "", isNew);
          }
        }
      }
      Logger.debug(TAG, "WifiStateReceiver onReceive END");
    }

    private WifiStateReceiver(Context context) {
      this.context = context;
    }
  }

  /**
   * Only dismisses the connector's dialog; the receiver registration, the handler and the stage
   * fields are left untouched.
   */
  private void resetConnection() {
    wifiHelper.dismissDialog(activity);
  }

  /**
   * MACアドレスの取得
   */
  private void getMacAddress() {
    Logger.debug(TAG, "getMacAddr START");

    // Only a response carrying MACADDR continues to getProfile. A response without it and a failed
    // request both end in the same MAC error notice, differing only in the error-code title.
    DeviceInfoLoader loader = new DeviceInfoLoader();
    loader.send(activity, loaderManager, requestCounter++, activity.getString(R.string.Socket_Host_AC), 80,
        new DeviceInfoLoader.DeviceInfoListener() {
          @Override
          public void onSuccess(SocketResult response) {
            Logger.debug(TAG, "getMacAddr onResponse :" + response);
            if (response.e.get("MACADDR") != null) {
              Logger.debug(TAG, "getMacAddr:" + response.e.toString());
              macAddress = response.e.get("MACADDR");
              getProfile();
            } else {
              resetConnection();
              CommonDialog dialog = CommonDialog.newNotice(activity.getString(R.string.Dialog_Title_Error),
                  activity.getString(R.string.Dialog_Message_Error_MacFailed), null);
              dialog.setTitle(activity.getString(R.string.Dialog_ErrorCode_Profile_125));
              dialog.show(activity.getFragmentManager(), null);
              Logger.debug(TAG,
                  "ソケット接続で200だが応答の書式不備のため、MACアドレスが取得できない");
            }
          }

          @Override
          public void onFailure(SocketResult response) {
            Logger.debug(TAG, "postWifiSetting onErrorResponse START :" + response);
            resetConnection();
            CommonDialog dialog = CommonDialog.newNotice(activity.getString(R.string.Dialog_Title_Error),
                activity.getString(R.string.Dialog_Message_Error_MacFailed), null);
            dialog.setTitle(activity.getString(R.string.Dialog_ErrorCode_Profile_125_1));
            dialog.show(activity.getFragmentManager(), null);
            Logger.debug(TAG,
                "ソケット接続失敗ため、MACアドレスが取得できない");
            Logger.debug(TAG, "postWifiSetting onErrorResponse END :" + response);
          }
        }
    );
    Logger.debug(TAG, "getMacAddr END");

  }

  /**
   * プロファイルの取得
   */
  private void getProfile() {
    Logger.debug(TAG, "getProfile START");

    // Keys present in the response overwrite the stored values, and missing ones keep the earlier
    // value, which starts empty. Success marks the device new and onStatusResponse marks it
    // existing; both continue with getStatus at firstStep, while a failure ends the flow through
    // showError.
    StatusLoader loader = new StatusLoader();
    loader.send(activity, loaderManager, requestCounter++, activity.getString(R.string.Socket_Host_AC), 80,
        new StatusLoader.StatusListener() {
          @Override
          public void onSuccess(SocketResult response) {
            Logger.debug(TAG, "getProfile onResponse :" + response);
            Logger.debug(TAG, "getProfile:" + response.e.toString());
            if (response.e.get("ADPVER") != null) {
              adapterVersion = response.e.get("ADPVER");
            }
            if (response.e.get("HASHGUID") != null) {
              hashGuid = response.e.get("HASHGUID");
            }
            if (response.e.get("COMMID") != null) {
              commId = response.e.get("COMMID");
            }
            if (response.e.get("PARTID") != null) {
              partId = response.e.get("PARTID");
            }
            // Each successful profile response stores all three keys, possibly as empty strings,
            // for fetchDevices later.
            profileParams.put("hashguId", hashGuid);
            profileParams.put("commId", commId);
            profileParams.put("partId", partId);
            isNew = true;
            getStatus();
          }

          @Override
          public void onStatusResponse(SocketResult response) {
            Logger.debug(TAG, "getProfile get404 START :" + response);
            isNew = false;
            getStatus();
          }

          @Override
          public void onFailure(SocketResult response) {
            Logger.debug(TAG, "getProfile onErrorResponse START :" + response);
            Logger.debug(TAG,
                activity.getString(R.string.Dialog_Message_Error_GetProfileFailed) + response.d);
            showError("1", "E-21291-T0215");
            Logger.debug(TAG, "getProfile onErrorResponse END :" + response);
          }
        }
    );
    Logger.debug(TAG, "getProfile END");
  }


  /**
   * 設定されたSSIDとパスワードを送信する
   */
  private void postWifiSetting(final String wifiPassword) {
    Logger.debug(TAG, "postWifiSetting START");

    try {
      Logger.debug(TAG, "postWifiSetting password:****");
      // Kept for the later status success, which saves it when times is firstStep, and for the
      // intent extras of WifiRouterConnectSDActivity.
      this.password = wifiPassword;
      CredentialLoader loader = new CredentialLoader();
      // Sends the app-wide ssidName, the given password and securityType. For a new device,
      // success waits 25 s for the settings to apply and then runs checkWifiAndGetStatus. For an
      // existing device on the first or second route it goes straight to
      // WifiRouterConnectSDActivity, and failure shows the setup125 choice dialog.
      loader.send(activity, loaderManager, requestCounter++, activity.getString(R.string.Socket_Host_AC), 80,
          EoliaApplication.getInstance().ssidName, wifiPassword, securityType, new CredentialLoader.CredentialListener() {

            private void runStatusCheck() {
              Logger.debug(TAG, "statusTimes SsidPskSetupApi run start");
              checkWifiAndGetStatus();
            }

            @Override
            public void onSuccess(SocketResult response) {
              Logger.debug(TAG, "postWifiSetting onResponse START");
              if (isNew) {
                showProgressMessage(activity.getString(R.string.Dialog_Message_WaitSetup));
                handler.postDelayed(this::runStatusCheck, 25000);

              } else if (times == firstStep || times == secondStep) {
                goToWifiRouterConnectActivity();
              }
              Logger.debug(TAG, "postWifiSetting onResponse END");
            }

            @Override
            public void onFailure(SocketResult response) {
              Logger.debug(TAG, "postWifiSetting onErrorResponse START :" + response);
              resetConnection();
              showSetup125();
              Logger.debug(TAG, "postWifiSetting onErrorResponse END");

            }
          });
      Logger.debug(TAG, "postWifiSetting END");
    } catch (Exception e1) {
      Logger.error(TAG, e1);
      resetConnection();
    }
  }

  /**
   * Posts hashGuid from the profile; success moves to connectHomeWifi, and failure goes through
   * stopRegMode, which shows code E-21291-T0218 once its own request completes.
   */
  private void register() {
    Logger.debug(TAG, "register START");
    HashGuidPostAltLoader loader = new HashGuidPostAltLoader();
    loader
        .send(activity, loaderManager, requestCounter++, activity.getString(R.string.Socket_Host_AC), 80,
            hashGuid, new HashGuidPostAltLoader.HashGuidPostAltListener() {

              @Override
              public void onSuccess(SocketResult response) {
                Logger.debug(TAG, "register onResponse :" + response);
                connectHomeWifi();
              }

              @Override
              public void onFailure(SocketResult response) {
                Logger.debug(TAG, "register onErrorResponse START :" + response);
                Logger.debug(TAG,
                    activity.getString(R.string.Dialog_Message_Error_RegisterFailed) + response.d);
                stopRegMode("E-21291-T0218");
              }
            });
    Logger.debug(TAG, "register END");
  }

  /**
   * Returns the stage fields to their start values so the next attempt begins at firstStep with no
   * route chosen; isNew is cleared too and must be set again by getProfile.
   */
  private void resetState() {
    progress = firstStep;
    isNew = false;
    times = -1;
    statusTimes = -1;
  }

  private void showProgressMessage(String message) {
    wifiHelper.showWaitDialog(activity, message);
  }

  /**
   * Used when status reports the device already set up and it is not new. Once the finish dialog
   * is confirmed, the route depends on whether a password is saved, and stage two runs with that
   * route.
   */
  private void showOldSecond() {
    Logger.debug(TAG, "showOldSecond START");
    resetConnection();

    SetupFinishDialog.FinishListener listener = new SetupFinishDialog.FinishListener() {
      @Override
      public void onConfirm(Dialog dialog) {
        showProgressMessage(activity.getString(R.string.Dialog_Message_ChangeToHomeWifi));
        if (isExistSsidAndPassword()) {
          times = secondStep;
        } else {
          times = firstStep;
        }
        proceedToSecondStep();
      }
    };

    SetupFinishDialog dialog = new SetupFinishDialog();
    dialog.setListener(listener);
    dialog.show(activity.getFragmentManager(), null);
    Logger.debug(TAG, "showOldSecond END");
  }


  /**
   * setup125_2のダイアログを表示する
   */
  private void showSetup125() {
    Logger.debug(TAG, "showSetup125_2 START");
    // Exit clears the saved password and opens the connect-type screen; self-recover only resets
    // the stage fields, so the user starts again.
    CommonDialog.ResultListener callback = new CommonDialog.ResultListener() {
      @Override
      public void onResult(boolean isNo) {
        removePassword();
        SetupController.getInstance(activity).openConnectTypeActivity(activity, null);
      }

      @Override
      public void onConfirm(Dialog dialog) {
        resetState();
      }
    };

    CommonDialog dialog = CommonDialog.newConfirmWithTitle(activity.getString(R.string.Dialog_Button_Exit),
        activity.getString(R.string.Dialog_Button_SelfRecover),
        activity.getString(R.string.Dialog_Message_PasswordInputError),
        activity.getString(R.string.Dialog_Title_Error),
        callback);
    // Cannot be dismissed, so the user must pick one of the two buttons. CommonDialog's OK
    // button (Exit) reports onResult and its other button (self-recover) onConfirm.
    dialog.setCancelable(false);
    dialog.show(activity.getFragmentManager(), null);
    AppUtils.sendScreenAnalytics(activity, ScreenRegistry.SETUP_125_2.getTitle());
    Logger.debug(TAG, "showSetup125_2 END");
  }

  /**
   * 設定されたSSIDとパスワードを送信する前に入力させる
   */
  private void showWifiPasswordDialog() {
    Logger.debug(TAG, "showWifiPassWordInputDialog START");
    resetConnection();
    // Asks for the home router password, giving the dialog the MAC address and isNew. The value is
    // posted at once while the phone is still on the WiFi_SSID_AC network. Otherwise it is held in
    // pendingSsid below API 29 or in selectedSsid from API 29 until the reconnect succeeds.
    MacAddressDialog dialog = new MacAddressDialog();
    Bundle bundle = new Bundle();
    bundle.putString("MACADDRESS", macAddress);
    bundle.putBoolean("ISNEW", isNew);
    dialog.setArguments(bundle);
    dialog.show(activity.getFragmentManager(), null);
    dialog.setListener(new MacAddressDialog.InputListener() {

      // Runs 13 s after a pre-API-29 submit unless a successful reconnect cleared the handler
      // first; it offers the setup125 choice and stops listening.
      private void onInputTimeout() {

        showSetup125();
        activity.unregisterReceiver(wifiStateReceiver);
        resetConnection();
      }

      @Override
      public void onSubmit(String ssidPassword) {
        showProgressMessage(activity.getString(R.string.Dialog_Message_ChangeToHomeWifi));

        if (wifiChecker.isConnectedTo(activity, activity.getString(R.string.WiFi_SSID_AC))) {
          postWifiSetting(ssidPassword);
        } else if (Build.VERSION.SDK_INT < 29) {
          IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
          wifiStateReceiver.setPendingSsid(ssidPassword);
          activity.registerReceiver(wifiStateReceiver, filter);
          wifiHelper.autoConnect = true;
          wifiHelper.connectWifi(activity, activity.getString(R.string.WiFi_SSID_AC),
              activity.getString(R.string.WiFi_PASSWORD_AC), isNew);
          handler.postDelayed(this::onInputTimeout, 13000);
        } else {
          selectedSsid = ssidPassword;
          wifiHelper.connectWifi(activity, activity.getString(R.string.WiFi_SSID_AC),
              activity.getString(R.string.WiFi_PASSWORD_AC), isNew);
        }

      }

      // Cancelling sends nothing and leaves all state as it is.
      @Override
      public void onCancel() {

      }
    });
    Logger.debug(TAG, "showWifiPassWordInputDialog END");
  }


  /**
   * Used on the thirdStep route, where no credentials are sent: the device is asked to connect,
   * and 4 s later checkWifiAndGetStatus starts stage-two status polling.
   */
  private void staConnect() {
    Logger.debug(TAG, "STAConnect START");
    ApInfoLoader loader = new ApInfoLoader();

    loader.send(activity, loaderManager, requestCounter++, activity.getString(R.string.Socket_Host_AC), 80,
        new ApInfoLoader.ApInfoListener() {

          private void runStatusCheck() {
            Logger.debug(TAG, "statusTimes staConnect run start");

            checkWifiAndGetStatus();
          }

          @Override
          public void onSuccess(SocketResult response) {
            Logger.debug(TAG, "STAConnect onResponse :" + response);
            showProgressMessage(activity.getString(R.string.Dialog_Message_WaitSetup));
            handler.postDelayed(this::runStatusCheck, 4000);

          }

          @Override
          public void onFailure(SocketResult response) {
            Logger.debug(TAG, "STAConnect onErrorResponse START :" + response);
            Logger.debug(TAG,
                activity.getString(R.string.Dialog_Message_Error_StaConnectFailed) + response.d);
            showError("1", "E-21291-T0219");

          }
        });
    Logger.debug(TAG, "STAConnect END");
  }

  /**
   * Success schedules register 2 s later; failure goes to stopRegMode with code E-21291-T0217.
   */
  private void startRegMode() {
    Logger.debug(TAG, "startRegMode START");
    ApStatusLoader loader = new ApStatusLoader();
    loader
        .send(activity, loaderManager, requestCounter++, activity.getString(R.string.Socket_Host_AC), 80,
            new ApStatusLoader.ApStatusListener() {

              private void runRegister() {
                register();
              }

              @Override
              public void onSuccess(SocketResult response) {
                Logger.debug(TAG, "startRegMode onResponse :" + response);
                handler.postDelayed(this::runRegister, 2000);
              }

              @Override
              public void onFailure(SocketResult response) {
                Logger.debug(TAG, "startRegMode onErrorResponse START :" + response);
                Logger.debug(TAG,
                    activity.getString(R.string.Dialog_Message_Error_StartRegFailed) + response.d);
                stopRegMode("E-21291-T0217");
              }
            });
    Logger.debug(TAG, "startRegMode END");
  }

  /**
   * Both outcomes of this request show the same type-2 error with the code passed in, so the
   * notice appears only after the request completes.
   */
  private void stopRegMode(final String code) {
    Logger.debug(TAG, "stopRegMode START");
    ApListLoader loader = new ApListLoader();
    loader.send(activity, loaderManager, requestCounter++, activity.getString(R.string.Socket_Host_AC), 80,
        new ApListLoader.ApListListener() {

          @Override
          public void onSuccess(SocketResult response) {
            Logger.debug(TAG, "stopRegMode onResponse :" + response);
            showError("2", code);
          }

          @Override
          public void onFailure(SocketResult response) {
            Logger.debug(TAG, "stopRegMode onErrorResponse START :" + response);
            showError("2", code);
          }
        });
    Logger.debug(TAG, "stopRegMode END");
  }

  /**
   * Gets the status when the phone is already on the WiFi_SSID_AC network. Otherwise it reconnects
   * with no pending password, and during secondStep the receiver (below API 29) or
   * onReceiveConnectQ (from API 29) calls back into this method.
   */
  private void checkWifiAndGetStatus() {
    Logger.debug(TAG, "checkConnectAirWifiAndGetStatusApiRetry START");
    if (wifiChecker.isConnectedTo(activity, activity.getString(R.string.WiFi_SSID_AC))) {
      getStatus();
    } else if (Build.VERSION.SDK_INT < 29) {
      IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
      wifiStateReceiver.setPendingSsid(null);
      activity.registerReceiver(wifiStateReceiver, filter);
      wifiHelper.connectWifi(activity, activity.getString(R.string.WiFi_SSID_AC),
          activity.getString(R.string.WiFi_PASSWORD_AC), isNew);
      handler.postDelayed(this::onWifiTimeout, 13000);

    } else {
      selectedSsid = null;
      wifiHelper.connectWifi(activity, activity.getString(R.string.WiFi_SSID_AC),
          activity.getString(R.string.WiFi_PASSWORD_AC), isNew);
    }
    Logger.debug(TAG, "checkConnectAirWifiAndGetStatusApiRetry END");
  }

  /**
   * Fires 13 s after a reconnect from checkWifiAndGetStatus unless success cleared the handler; it
   * points the user to Wi-Fi settings for the WiFi_SSID_AC network.
   */
  private void onWifiTimeout() {
    wifiChecker.showWifiSettingsDialog(activity.getString(R.string.WiFi_SSID_AC), activity);
    activity.unregisterReceiver(wifiStateReceiver);
    resetConnection();
  }

  /**
   * 無線LANルーターのWiFiに接続する
   */
  public void connectHomeWifi() {
    // Set before anything else so that a broadcast arriving after registration takes the
    // receiver's home-network branch.
    progress = thirdStep;
    Logger.debug(TAG, "connectHomeWifi START progress:" + progress);
    if (wifiChecker.isConnectedTo(activity, EoliaApplication.getInstance().ssidName)) {
      Logger.debug(TAG, "connectHomeWifi START" + progress);
      if (isNew) {
        homeWifiConnector.fetchDevices(wifiHelper, profileParams);
      } else {
        goToWifiRouterSearchingActivity();
      }
    } else {
      Logger.debug(TAG, "connectHomeWifi progress:" + progress +
          " EoliaApplication.getInstance().ssidName:" + EoliaApplication.getInstance().ssidName);

      // Registered on every API level, because the receiver handles thirdStep on both sides of its
      // API 29 check; the 40 s timeout checks the network once more before failing.
      IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
      activity.registerReceiver(wifiStateReceiver, filter);
      progress = thirdStep;
      wifiHelper.connectWifi(activity, EoliaApplication.getInstance().ssidName, "", isNew);
      handler.postDelayed(this::onConnectHomeWifiTimeout, 40000);

    }
    Logger.debug(TAG, "connectHomeWifi END");
  }

  private void onConnectHomeWifiTimeout() {
    Logger.debug(TAG, "connectHomeWifi timeout ");
    if (wifiChecker.isConnectedTo(activity, EoliaApplication.getInstance().ssidName)) {
      Logger.debug(TAG, "connectHomeWifi timeout connecting:" + EoliaApplication.getInstance().ssidName);
      if (isNew) {
        homeWifiConnector.fetchDevices(wifiHelper, profileParams);
      } else {
        goToWifiRouterSearchingActivity();
      }
    } else {
      Logger.debug(TAG, "connectHomeWifi timeout error");
      // A failed return to the home network clears the stage fields so the next attempt starts
      // from firstStep.
      resetState();
      wifiChecker.showWifiSettingsDialog(EoliaApplication.getInstance().ssidName, activity);
      activity.unregisterReceiver(wifiStateReceiver);
      resetConnection();
    }
  }

  /**
   * On API 29 and later the connector is first asked to rejoin the home network. The extras carry
   * the sent password, the security type name and the route in times, so securityType must already
   * be set.
   */
  public void goToWifiRouterConnectActivity() {
    Logger.debug(TAG, "WifiRouterConnectSDActivity START");
    if (Build.VERSION.SDK_INT >= 29) {
      wifiHelper.connectWifi(activity, EoliaApplication.getInstance().ssidName, "", isNew);
    }
    Intent i = new Intent(activity, WifiRouterConnectSDActivity.class);
    i.putExtra("fromPage", "detail");
    i.putExtra("password", password);
    i.putExtra("cert", securityType.name());
    i.putExtra("times", times);
    i.putExtra("WifiRouterConnectSDActivityNoShowBack", "WifiRouterConnectSDActivityNoShowBack");
    activity.startActivity(i);
    resetConnection();
    Logger.debug(TAG, "WifiRouterConnectSDActivity END");
  }

  /**
   * On API 29 and later this also asks to rejoin the home network before opening the searching
   * screen with DETAIL set.
   */
  public void goToWifiRouterSearchingActivity() {
    Logger.debug(TAG, "goToWifiRouterSearchingActivity START");
    if (Build.VERSION.SDK_INT >= 29) {
      wifiHelper.connectWifi(activity, EoliaApplication.getInstance().ssidName, "", isNew);
    }
    Intent i = new Intent(activity, WifiRouterSearchingActivity.class);
    i.putExtra("DETAIL", true);
    activity.startActivity(i);
    Logger.debug(TAG, "goToWifiRouterSearchingActivity END");
  }

  /**
   * Runs on the UI thread for each connector result. Success reopens the wait dialog with the last
   * text, or the home-Wi-Fi message when none was kept, then starts the retrying check; failure
   * only dismisses the dialog.
   */
  private void onAndroid10Result(boolean isSetActionComplete, BaseActivity activity) {
    if (isSetActionComplete) {
      Logger.debug(TAG, "reslut android 10");
      Logger.debug(TAG, "progress:" + progress);
      if (StringUtils.isEmpty(wifiHelper.lastDialogText)) {
        wifiHelper.lastDialogText = this.activity.getString(R.string.Dialog_Message_ChangeToHomeWifi);
      }
      wifiHelper.showWaitDialog(this.activity, wifiHelper.lastDialogText);
      onReceiveConnectQTry();
    } else {
      wifiHelper.dismissDialog(activity);
    }
  }


  /**
   * Posts to the UI thread so the dialogs and the shared handler are used from the main thread,
   * whatever thread the connector reports on.
   */
  private void showResultOnUiThread(final BaseActivity activity, final boolean isSetActionComplete) {
    this.activity.runOnUiThread(() -> onAndroid10Result(isSetActionComplete, activity));

  }

  /**
   * Returns false while the phone is not yet on the WiFi_SSID_AC network so the caller retries,
   * and true once a step was started or the stage needs nothing here. A non-null argument is
   * posted as the password; null leads to getMacAddress in firstStep and to checkWifiAndGetStatus
   * in secondStep.
   */
  boolean onReceiveConnectQ(final String ssidPassword) {
    Logger.debug(TAG, "onReceiveConnectQ progress:" + progress);

    switch (progress) {
      case firstStep:
        if (ssidPassword != null) {
          if (wifiChecker.isConnectedTo(activity, activity.getString(R.string.WiFi_SSID_AC))) {
            handler.removeCallbacksAndMessages(null);
            postWifiSetting(ssidPassword);
          } else {
            return false;
          }
        } else if (wifiChecker.isConnectedTo(activity, activity.getString(R.string.WiFi_SSID_AC))) {
          if (progress == secondStep) {
            checkWifiAndGetStatus();
          } else {
            getMacAddress();
          }
          handler.removeCallbacksAndMessages(null);
        } else {
          return false;
        }
        break;

      case secondStep:
        if (ssidPassword != null) {
          if (wifiChecker.isConnectedTo(activity, activity.getString(R.string.WiFi_SSID_AC))) {
            handler.removeCallbacksAndMessages(null);
            postWifiSetting(ssidPassword);
          } else {
            return false;
          }
        } else if (wifiChecker.isConnectedTo(activity, activity.getString(R.string.WiFi_SSID_AC))) {
          if (progress == secondStep) {
            checkWifiAndGetStatus();
          } else {
            getMacAddress();
          }
          handler.removeCallbacksAndMessages(null);
        } else {
          return false;
        }
        break;

      case thirdStep:
        // The receiver registered by connectHomeWifi handles this stage and unregisters itself.
        break;

    }
    return true;
  }

  /**
   * Retries until onReceiveConnectQ succeeds. With maxRetries 5, failures one to four each
   * schedule another try 200 ms later. The fifth failure resets the count, dismisses the dialog,
   * clears the handler and shows the Wi-Fi settings dialog.
   */
  void onReceiveConnectQTry() {

    Logger.debug(TAG, "onReceiveConnectQTry");

    if (onReceiveConnectQ(selectedSsid)) {
      ssidRetryCount = 0;
    } else {
      ssidRetryCount++;
      if (ssidRetryCount < maxRetries) {
        // The Timer fires on its own thread, so the retry is posted back to the main looper before
        // dialogs or the handler are used; each retry creates a new Timer.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

          private void retryConnectQ() {
            Logger.debug(TAG, "onReceiveConnectQTry ssidRetryCount:" + ssidRetryCount);
            onReceiveConnectQTry();
          }

          @Override
          public void run() {
            new Handler(Looper.getMainLooper()).post(this::retryConnectQ);
          }
        }, 200);
      } else {
        ssidRetryCount = 0;
        Logger.debug(TAG, "onReceiveConnectQTry error");
        resetConnection();
        handler.removeCallbacksAndMessages(null);
        wifiChecker.showWifiSettingsDialog(activity.getString(R.string.WiFi_SSID_AC), activity);
      }
    }
  }

  /**
   * ２番目の手順にすすめる
   */
  void proceedToSecondStep() {
    // Moves to secondStep and picks the security type, preferring the app-wide one. The thirdStep
    // route, for new devices only, runs staConnect; secondStep posts the saved password; firstStep
    // opens the password dialog; any other value of times starts nothing.
    Logger.debug(TAG, "progressTwo START");
    progress = secondStep;
    securityType = CredentialLoader.SecurityType.Wpa;
    if (EoliaApplication.getInstance().securityType != null) {
      securityType = EoliaApplication.getInstance().securityType;
    }

    if (isNew) {
      if (times == thirdStep) {
        staConnect();
      } else if (times == secondStep) {
        postWifiSetting(AppPrefs.loadSsidPassword(activity));
      } else if (times == firstStep) {
        showWifiPasswordDialog();
      }
    } else {
      if (times == secondStep) {
        postWifiSetting(AppPrefs.loadSsidPassword(activity));
      } else if (times == firstStep) {
        showWifiPasswordDialog();
      }
    }

    Logger.debug(TAG, "progressTwo END");

  }

  /**
   * True whenever preferences hold a non-null saved password; getStatusAfter and showOldSecond use
   * it to choose between the second and first routes.
   */
  private boolean isExistSsidAndPassword() {
    Logger.debug(TAG, "isExistSSIDAndPassword START");
    boolean ans = false;
    String password;

    password = AppPrefs.loadSsidPassword(activity);
    if (password != null) {
      Logger.debug(TAG, "Password :****");
      ans = true;
    }
    Logger.debug(TAG, "isExistSSIDAndPassword END");
    return ans;
  }

  /**
   * Clears the saved password so the next run takes the first route and asks for it again.
   */
  void removePassword() {
    Logger.debug(TAG, "removePassword START");
    AppPrefs.saveSsidPassword(activity, null);
    Logger.debug(TAG, "removePassword START");
  }

  /**
   * Ends the flow: it dismisses the wait dialog, resets the stage fields and shows the
   * setup-failed notice titled with messageId. The type only reaches the log, and both listener
   * methods are empty, so closing the notice starts nothing.
   */
  void showError(String type, String messageId) {
    Logger.debug(TAG, "showError START");
    Logger.debug(TAG, "showError errorType == " + type);

    resetConnection();
    resetState();

    CommonDialog dialog = CommonDialog.newNotice(activity.getString(R.string.Dialog_Title_Error),
        activity.getString(R.string.Dialog_Message_Error_SetupFailed), null);
    dialog.setTitle(messageId);
    dialog.show(activity.getFragmentManager(), null);
    dialog.setListener(new CommonDialog.ResultListener() {
      @Override
      public void onResult(boolean retry) {

      }

      @Override
      public void onConfirm(Dialog dialog) {
      }
    });

    Logger.debug(TAG, "showError END");
  }


  /**
   * What follows a status response depends on progress. In firstStep a non-empty CONSETSTAT goes
   * to getStatusAfter. In secondStep a new device is polled until STACONSTAT is 2 or the retries
   * run out, and an existing device on the second route moves on to connectHomeWifi.
   */
  private void getStatus() {

    Logger.debug(TAG, "getStatus START");
    Logger.debug(TAG, "progress:" + progress + " times:" + times + " isNew:" + isNew);
    SettingsLoader loader = new SettingsLoader();
    loader.send(activity, loaderManager, requestCounter++, activity.getString(R.string.Socket_Host_AC)
        , 80, new SettingsLoader.SettingsListener() {

          // Shared error end for status checks. Type 141 resets the stage fields, and
          // remove_and_141-3 clears the saved password before the notice. On confirm, 125-2 opens
          // the setup125 choice and the 141-3 types reopen the password dialog on the first route.
          // Code E-21291-T0216 gets the server-access message instead of the setup-failed one.
          private void showErrorWithCode(String type, String code) {
            Logger.debug(TAG, "showError2 START");
            // Clears the countdown so a later status poll starts a fresh set of retries.
            statusTimes = -1;

            resetConnection();

            switch (type) {

              case "141":
                resetState();
                break;
              case "remove_and_141-3":
                removePassword();
                break;
            }

            String message = activity.getString(R.string.Dialog_Message_Error_SetupFailed);
            if (code.equals("E-21291-T0216")) {
              message = activity.getString(R.string.Dialog_Message_Error_ServerAccessFailed);
            }

            CommonDialog dialog = CommonDialog.newNotice(activity.getString(R.string.Dialog_Title_Error),
                message, null);
            dialog.setTitle(code);
            dialog.show(activity.getFragmentManager(), null);
            dialog.setListener(new CommonDialog.ResultListener() {
              @Override
              public void onResult(boolean retry) {

              }

              @Override
              public void onConfirm(Dialog dialog) {

                switch (type) {

                  case "125-2":
                    showSetup125();

                    break;
                  case "141-3":
                  case "remove_and_141-3":
                    times = firstStep;
                    showWifiPasswordDialog();

                    break;
                  default:
                    break;
                }
              }
            });

            Logger.debug(TAG, "showError2 END");
          }

          // In firstStep every case uses 141 with E-21291-T0216. In secondStep the code follows
          // the type and the dialog follows times. For example, times secondStep with
          // password_error gives remove_and_141-3 with E-21291-T0220, so the saved password is
          // dropped and confirming reopens the password dialog.
          private void showStatusError(String type, String message) {
            Logger.debug(TAG, "progress:" + progress + " times:" + times + " type:" + type);
            String errorCode = "E-21291-T0216";
            switch (progress) {
              case firstStep:
                Logger.debug(TAG,
                    activity.getString(R.string.Dialog_Message_Error_GetStatusFailed) + message);
                showErrorWithCode("141", "E-21291-T0216");
                break;
              case secondStep:
                switch (type) {
                  case "timeout":
                    Logger.debug(TAG,
                        activity.getString(R.string.Dialog_Message_Error_StaConnectFailed2));
                    break;
                  case "retry":
                    Logger.debug(TAG,
                        activity.getString(R.string.Dialog_Message_Error_StaConnectFailed3));
                    break;
                  case "password_error":
                    Logger.debug(TAG,
                        activity.getString(R.string.Dialog_Message_Error_WiFiPasswordIncorrect));
                    errorCode = "E-21291-T0220";
                    break;
                  default:
                    // Types other than timeout, retry and password_error get an empty code.
                    errorCode = "";
                    break;
                }

                switch (times) {
                  case firstStep:
                    switch (type) {
                      case "timeout":
                      case "retry":
                        showErrorWithCode("141", errorCode);
                        break;
                      case "password_error":
                        showErrorWithCode("125-2", errorCode);
                        break;
                    }
                    break;
                  case secondStep:
                    switch (type) {
                      case "timeout":
                      case "retry":
                        showErrorWithCode("141", errorCode);
                        break;
                      case "password_error":
                        showErrorWithCode("remove_and_141-3", errorCode);
                        break;
                    }
                    break;
                  // On the thirdStep route every type ends with 141 and the plain reset.
                  case thirdStep:
                    showErrorWithCode("141", errorCode);
                    break;
                }
                break;
            }
          }

          private void retryAfterError() {
            Logger.debug(TAG, "onErrorResponse mHandler2 :" + statusTimes);
            checkWifiAndGetStatus();
          }

          private void retryAfterTimeout() {
            Logger.debug(TAG, "mHandler2 :" + statusTimes);
            checkWifiAndGetStatus();
          }

          // This listener method is treated as a timeout and goes straight to the error without
          // the retry countdown.
          @Override
          public void onSettingsResponse(SocketResult response) {
            Logger.debug(TAG, "getStatus onResponse timeOut");
            showStatusError("timeout", "");
          }

          @Override
          public void onSuccess(SocketResult response) {
            Logger.debug(TAG, "getStatus onResponse :" + response);

            String consetstat = response.e.get("CONSETSTAT");
            String stastat = response.e.get("STASTAT");
            String staconstat = response.e.get("STACONSTAT");

            // A firstStep response without CONSETSTAT starts nothing further.
            if (progress == firstStep) {
              if (!TextUtils.isEmpty(consetstat)) {
                getStatusAfter(consetstat);
              }
            } else if (progress == secondStep) {
              if (isNew) {
                // STACONSTAT 2 ends polling. On the first route the typed password is saved so
                // later runs take the second route; pending retries are cancelled, the countdown
                // is cleared and startRegMode begins.
                if ("2".equals(staconstat)) {
                  // 接続成功：3番目の手順へ
                  if (times == firstStep) {
                    AppPrefs.saveSsidPassword(activity, password);
                  }
                  handler.removeCallbacksAndMessages(null);
                  statusTimes = -1;

                  startRegMode();

                } else if ((times == secondStep || times == firstStep) &&
                    "0".equals(stastat) && "0".equals(staconstat)) {
                  // パスワード間違い
                  handler.removeCallbacksAndMessages(null);
                  // STASTAT and STACONSTAT both at 0 after credentials were sent is taken as a
                  // wrong password; the thirdStep route sent none, so it falls through to the
                  // countdown instead.
                  showStatusError("password_error", "");
                } else {
                  // Countdown trace: unfinished results set statusTimes to 2, 1 and 0, each
                  // scheduling checkWifiAndGetStatus 4 s later. The fourth lowers it to -1 and
                  // ends polling, so at most four status requests are made.
                  if (statusTimes == -1) {
                    statusTimes = 2;
                  } else {
                    statusTimes--;
                  }
                  Logger.debug(TAG, "statusTimes :" + statusTimes);
                  if (statusTimes >= 0) {
                    handler.postDelayed(this::retryAfterTimeout, 4000);
                  }
                  if (statusTimes == -1) {
                    Logger.debug(TAG, "removeCallbacksAndMessages " + statusTimes);
                    handler.removeCallbacksAndMessages(null);
                    // On the thirdStep route a final STACONSTAT of 0 falls back to sending
                    // credentials. getStatusAfter("0") picks the second route when a password is
                    // saved, otherwise the first, and stage two runs again.
                    if (times == thirdStep && "0".equals(staconstat)) {
                      Logger.debug(TAG, "times==SECOND staconstat==0");
                      getStatusAfter("0");
                    } else {
                      showStatusError("retry", "");
                    }
                  }
                }
              } else {
                // For an existing device only the second route continues from this response; other
                // routes start nothing here.
                if (times == secondStep) {
                  connectHomeWifi();
                }
              }
            }
          }

          @Override
          public void onFailure(SocketResult response) {
            Logger.debug(TAG, "getStatus onErrorResponse START :" + response);
            String message = response.d;
            // In firstStep a failed request ends the flow at once. In secondStep it shares the
            // statusTimes countdown with unfinished results, so failures and unfinished results
            // together allow four requests.
            if (progress == firstStep) {
              showStatusError("no_retry", message);
            } else if (progress == secondStep) {
              if (statusTimes == -1) {
                statusTimes = 2;
              } else {
                statusTimes--;
              }
              Logger.debug(TAG, "onErrorResponse statusTimes :" + statusTimes);
              if (statusTimes >= 0) {
                handler.postDelayed(this::retryAfterError, 4000);
              }
              if (statusTimes == -1) {
                Logger.debug(TAG, "onErrorResponse removeCallbacksAndMessages " + statusTimes);
                handler.removeCallbacksAndMessages(null);
                showStatusError("retry", "");
              }
            }
          }
        }
    );
    Logger.debug(TAG, "getStatus END");
  }

  /**
   * Chooses the stage-two route from CONSETSTAT. A value of 1 ends with showOldSecond for an
   * existing device and selects the thirdStep route for a new one. Otherwise a saved password
   * selects the second route and its absence the first; for example, 0 with a saved password gives
   * times secondStep, so the saved password is posted.
   */
  private void getStatusAfter(String consetstat) {
    Logger.debug(TAG, "getStatusAfter START");

    boolean aa = consetstat.equals("1");

    boolean bb = isExistSsidAndPassword();

    if (aa) {
      if (!isNew) {
        // そのままセットアップ完了
        showOldSecond();
        return;
      }
      times = thirdStep;
    } else if (bb) {
      times = secondStep;
    } else {
      times = firstStep;
    }

    Logger.debug(TAG, "progress:" + progress + " aa:" + aa + " " + bb + "  times:" + times + " isNew:" + isNew);
    proceedToSecondStep();

    Logger.debug(TAG, "getStatusAfter END");
  }


  /**
   * Only shows the connector's location-settings dialog; no stage field or pending timeout is
   * touched.
   */
  public void cancel() {
    wifiHelper.showLocationSettingsDialog(activity);
  }


  /**
   * Entry point: it resets the stage fields and shows the wait dialog. When the phone is already
   * on the WiFi_SSID_AC network, the flow needs the app-wide ssidName and starts with
   * getMacAddress. Otherwise it first stores the current Wi-Fi info and joins that network, and a
   * failure to store it ends the attempt.
   */
  public void startWifiSetup() {

    resetState();
    showProgressMessage(activity.getString(R.string.Dialog_Message_ChangeToHomeWifi));
    if (wifiChecker.isConnectedTo(activity, activity.getString(R.string.WiFi_SSID_AC))) {
      if (EoliaApplication.getInstance().ssidName == null) {
        wifiHelper.showSsidErrorDialog(activity);
        Logger.debug(TAG,
            "スマートフォンがエアコン（SSID：Acme-CS-wirelessAP）に接続しています。無線LANルーターのSSIDの取得に失敗しました。");
        resetConnection();
      } else {
        getMacAddress();
      }
    } else {

      // Below API 29 the receiver handles the join with no pending password, and a 13 s timeout
      // returns to the Wi-Fi top screen; from API 29 the connector callback leads to
      // onReceiveConnectQ with selectedSsid null.
      if (Build.VERSION.SDK_INT < 29) {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        wifiStateReceiver.setPendingSsid(null);
        activity.registerReceiver(wifiStateReceiver, filter);
        if (wifiHelper.saveWifiInfo(activity)) {
          wifiHelper.autoConnect = true;
          wifiHelper.connectWifi(activity, activity.getString(R.string.WiFi_SSID_AC),
              activity.getString(R.string.WiFi_PASSWORD_AC),
              isNew);
          handler.postDelayed(this::onRegisterWifiTimeout, 13000);
        } else {
          resetConnection();
          activity.unregisterReceiver(wifiStateReceiver);
        }
      } else {
        selectedSsid = null;
        if (wifiHelper.saveWifiInfo(activity)) {
          wifiHelper.autoConnect = true;
          wifiHelper.connectWifi(activity, activity.getString(R.string.WiFi_SSID_AC),
              activity.getString(R.string.WiFi_PASSWORD_AC),
              isNew);
        } else {
          resetConnection();
        }
      }

    }
  }


  /**
   * Fires 13 s after the pre-API-29 join unless the receiver's success cleared the handler; it
   * reopens the Wi-Fi top screen and stops listening.
   */
  private void onRegisterWifiTimeout() {
    SetupController.getInstance(activity).openWifiTop(activity);
    activity.unregisterReceiver(wifiStateReceiver);
    resetConnection();
  }
}
