/*
 * Guides the user through joining the phone to the Wi-Fi network named by EoliaApplication's
 * ssidName, then hands off to WifiRouterSearchingActivity. onCreate reads the launch extras, sets
 * the header and body text by whether fromPage is "simple", and wires a next button and a cancel
 * button. On the detail path the next button moves on at once if the phone is already on that
 * network. Otherwise it asks WifiConnector to join, registers WifiStateReceiver and posts a
 * 13-second timeout, and either the receiver's success or the timeout hides the progress and
 * unregisters the receiver. Cancel opens a confirmation dialog that either finishes the screen or
 * clears the stored password and returns to connection-type selection.
 */
package com.zennolor.SmartRAC.activity.wificonnect;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import api.RouterChecker;

import app.api2.DebouncedClickListener;
import app.auth.AppUtils;
import app.auth.WifiConnector;
import app.cache.AppPrefs;
import app.constants.ServiceConfig;
import app.dialog.CommonDialog;
import app.setup2.SetupController;

import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;

import logging.Logger;

public class WifiRouterConnectSDActivity extends BaseActivity {
    private static final String TAG = "WifiRouterConnectSDActivity";
    /**
     * Used by both the next button and WifiStateReceiver; each join request passes ssidName with
     * an empty password and false as the last argument.
     */
    WifiConnector wifiConnector = new WifiConnector();
    RouterChecker ssidChecker = new RouterChecker();
    /**
     * Handler on the creating thread that carries only the 13-second timeout, so
     * removeCallbacksAndMessages(null) cancels exactly that timeout.
     */
    Handler handler = new Handler();
    public final int optionOne = 1;
    public final int optionTwo = 2;
    /**
     * Read from the "times" extra, with -1 when it is absent, so the password is persisted only
     * when the launcher passed exactly 1.
     */
    private int times;
    private WifiStateReceiver wifiStateReceiver;

    /**
     * Launch extras copied in onCreate; "simple" is compared by calling equals on the literal, so
     * a null fromPage counts as not simple in those checks.
     */
    private String fromPage;
    private String password;
    private String cert;

    /**
     * @see BaseActivity#getBaseLayoutId
     */
    @Override
    protected int getBaseLayoutId() {
        Logger.info(TAG, "getBaseLayoutId");
        return 2131493012;
    }

    /**
     * @see BaseActivity#getCustomActionBarLayout
     */
    @Override
    public int getCustomActionBarLayout() {
        Logger.info(TAG, "getCustomActionBarLayout");
        return 2131493305;
    }

    /**
     * パスワード削除
     */
    void removePassword() {
        // Writes null as the saved SSID password; the cancel dialog calls this on the non-simple
        // path before returning to connection-type selection.
        Logger.info(TAG, "removePassword START");
        // パスワード削除
        AppPrefs.saveSsidPassword(getApplication(), null);
        Logger.info(TAG, "removePassword END");
    }

    /**
     * Listens to connectivity broadcasts while a join to ssidName is in progress; only the next
     * button registers it, and success, the timeout or onDestroy unregisters it.
     */
    private class WifiStateReceiver extends BroadcastReceiver {
        /**
         * Set on any disconnect so that CONNECTING or CONNECTED counts only after the phone has
         * left its previous network; the sticky connectivity broadcast delivered on registration,
         * still showing the old connection, is ignored this way.
         */
        boolean wasDisconnected;
        /**
         * The activity passed at construction, used for the SSID check instead of the context the
         * broadcast arrives with.
         */
        private Context context;

        private WifiStateReceiver(Context context) {
            this.context = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.info(TAG, "WifiStateReceiver onReceive START");
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Only the Wi-Fi network's state is examined, whichever network the broadcast
            // concerns.
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            Logger.info(TAG, "wifiNetworkInfo.getState()========" + info.getState());
            switch (info.getState()) {
                case DISCONNECTED:
                case DISCONNECTING:
                    wasDisconnected = true;
                    break;
                case CONNECTING:
                case CONNECTED:
                    // Example: CONNECTED to the old network is ignored; DISCONNECTED sets the
                    // flag; CONNECTING clears it and checks the SSID once; a later CONNECTED
                    // without a new disconnect is ignored.
                    if (wasDisconnected) {
                        wasDisconnected = false;
                        boolean isOtherAc = ssidChecker.isConnectedTo(this.context, EoliaApplication.getInstance().ssidName);
                        if (isOtherAc) {
                            // Cancels the pending timeout before leaving, so it cannot later show
                            // the settings dialog.
                            handler.removeCallbacksAndMessages(null);
                            unregisterReceiver(wifiStateReceiver);
                            hideProgress();
                            Intent i = new Intent(WifiRouterConnectSDActivity.this, WifiRouterSearchingActivity.class);
                            // Same rule as the next button: the password is saved only when times
                            // is 1, and DETAIL is added only outside the simple flow.
                            if (!"simple".equals(fromPage)) {
                                if (times == 1) {
                                    AppPrefs.saveSsidPassword(getApplication(), password);
                                }
                                i.putExtra("DETAIL", true);
                            }
                            startActivity(i);
                        } else {
                            // 次はSSID名で自動接続
                            wifiConnector.connectWifi(WifiRouterConnectSDActivity.this, EoliaApplication.getInstance().ssidName, "", false);
                        }
                    }
                    break;
                default:
                    break;
            }
            Logger.info(TAG, "WifiStateReceiver onReceive END");
        }
    }

    /**
     * @see BaseActivity#initViews
     */
    @Override
    protected void onPostCreateBase() {
        super.onPostCreateBase();
    }

    /**
     * @see BaseActivity#onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, "onCreate START");
        super.onCreate(savedInstanceState);
        // Returns early when the app is being restarted, so no extras are read and no listeners
        // are attached.
        if (AppUtils.restartAppIfNeeded(this)) {
            return;
        }

        Intent intent = getIntent();
        fromPage = intent.getStringExtra("fromPage");
        password = intent.getStringExtra("password");
        cert = intent.getStringExtra("cert");
        times = intent.getIntExtra("times", -1);
        String type = intent.getStringExtra("WifiRouterConnectSDActivityNoShowBack");
        wifiStateReceiver = new WifiStateReceiver(this);
        // Any non-empty value of this extra hides the back button; an absent or empty one shows
        // it.
        if (type != null && !type.equals("")) {
            setBackButtonVisible(false);
        } else {
            setBackButtonVisible(true);
        }
        if ("simple".equals(fromPage)) {
            setHeaderTitle(getString(2131821282));
        } else {
            setHeaderTitle(getString(2131821281));
            TextView textView = (TextView) this.findViewById(2131297809);
            final AppUtils AppUtils = new AppUtils();
            // The body text is two strings joined; the second is also passed to setHighlightSpan
            // as the part to highlight inside the whole.
            final String doc = this.getString(2131822494) + this.getString(2131822495);
            textView.setText(AppUtils.setHighlightSpan(this, this.getString(2131822495), doc, null));
        }
        findViewById(2131296494).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Only fromPage "detail" runs the Wi-Fi check; other values go straight to the
                // search screen with the from_008 marker.
                if (fromPage.equals("detail")) {
                    // True when the phone is already on ssidName; in that case the search screen
                    // opens without a join.
                    boolean isOtherAc = ssidChecker.isConnectedTo(WifiRouterConnectSDActivity.this, EoliaApplication.getInstance().ssidName);
                    if (isOtherAc) {
                        if (times == 1) {
                            AppPrefs.saveSsidPassword(getApplication(), password);
                        }
                        //Wifi検索画面へ
                        Intent intent = new Intent(WifiRouterConnectSDActivity.this, WifiRouterSearchingActivity.class);
                        // fromPage is "detail" on this path, so this check always passes and
                        // DETAIL is always set.
                        if (!"simple".equals(fromPage)) {
                            intent.putExtra("DETAIL", true);
                        }
                        startActivity(intent);
                    } else {
                        // Progress stays visible until the receiver sees ssidName or the timeout
                        // fires; both hide it.
                        showProgress();
                        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                        // Registered before connectWifi so that no connectivity change caused by
                        // the join is missed.
                        registerReceiver(wifiStateReceiver, filter);
                        wifiConnector.connectWifi(WifiRouterConnectSDActivity.this, EoliaApplication.getInstance().ssidName, "", false);
                        // 13秒以内に接続できなければタイムアウト処理
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // After 13 000 ms with no match, RouterChecker shows its Wi-Fi
                                // settings dialog for ssidName and the receiver stops listening.
                                ssidChecker.showWifiSettingsDialog(EoliaApplication.getInstance().ssidName, WifiRouterConnectSDActivity.this);
                                unregisterReceiver(wifiStateReceiver);
                                hideProgress();
                            }
                        }, 13000);
                    }
                } else {
                    //Wifi検索画面へ
                    Intent intent = new Intent(WifiRouterConnectSDActivity.this, WifiRouterSearchingActivity.class);
                    // DETAIL is not added here, so the search screen reads it as false and shows
                    // results without a rejoin.
                    intent.putExtra("from_008", "from_008");
                    startActivity(intent);
                }
            }
        });
        // 「CANCEL」クリック
        findViewById(2131296509).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // CommonDialog's OK button (the first label) reports onResult, its other button
                // onConfirm.
                CommonDialog.ResultListener callback = new CommonDialog.ResultListener() {
                    @Override
                    public void onResult(boolean result) {
                        if ("simple".equals(fromPage)) {
                            finish();
                        } else {
                            removePassword();
                            SetupController.getInstance(WifiRouterConnectSDActivity.this).openConnectTypeActivity(WifiRouterConnectSDActivity.this, null);
                        }
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                    }
                };
                // The two dialogs differ only in their title string and in the analytics screen
                // they log.
                if ("simple".equals(fromPage)) {
                    final CommonDialog cfd = CommonDialog.newConfirmWithTitle(getString(2131822501),
                            getString(2131822503),
                            getString(2131820814),
                            getString(2131820897),
                            callback);
                    cfd.setCancelable(false);
                    cfd.show(getFragmentManager(), null);
                    AppUtils.sendScreenAnalytics(WifiRouterConnectSDActivity.this, ServiceConfig.ScreenRegistry.SETUP_125_1.getTitle());
                } else {
                    final CommonDialog cfd = CommonDialog.newConfirmWithTitle(getString(2131822500),
                            getString(2131822503),
                            getString(2131820814),
                            getString(2131820897),
                            callback);
                    cfd.setCancelable(false);
                    cfd.show(getFragmentManager(), null);
                    AppUtils.sendScreenAnalytics(WifiRouterConnectSDActivity.this, ServiceConfig.ScreenRegistry.SETUP_125_2.getTitle());
                }
            }
        });

        setHeaderTitle(2131624422);
        Logger.info(TAG, "onCreate END");
    }

    @Override
    protected void onDestroy() {
        // Drops a pending timeout so it cannot run against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        try {
            // The receiver may never have been registered, or success or the timeout may already
            // have unregistered it; Android then throws IllegalArgumentException, which is
            // swallowed.
            unregisterReceiver(wifiStateReceiver);
        } catch (IllegalArgumentException e) {
            // Not registered at this point.
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
