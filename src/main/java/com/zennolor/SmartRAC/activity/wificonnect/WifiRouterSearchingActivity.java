/*
 * Runs a device search through DeviceSearcher while a spinner turns, then opens
 * WifiRetrievalResultShowActivity with the list it found. A failed search, or a success with a
 * null list, shows an OkCancelDialog: confirming retries the search, and a non-cancel result
 * returns to WifiTopActivity. When launched with DETAIL and a known ssidName that the phone is not
 * on, it first asks WifiConnector to rejoin that network and opens the results 13 seconds later.
 * Returning from the results screen starts a fresh search, and each search takes a new loader id
 * from searchCount.
 */
package com.zennolor.SmartRAC.activity.wificonnect;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.loader.app.LoaderManager;

import api.RouterChecker;

import app.auth.AppUtils;
import app.auth.WifiConnector;
import app.constants.ServiceConfig;
import app.dialog.OkCancelDialog;

import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.model.aircon.ApLaundryInfoModel;

import net.velraria.DeviceSearcher;

import java.util.ArrayList;

import logging.Logger;

public class WifiRouterSearchingActivity extends BaseActivity {
    private static final String TAG = "WifiRouterSearchingActivity";
    /**
     * Taken from the DETAIL extra, false when absent; it decides whether a rejoin to ssidName
     * comes before the results and is passed on to the result screen.
     */
    boolean detail = false;
    WifiConnector wifiConnector = new WifiConnector();
    RouterChecker ssidChecker = new RouterChecker();
    Handler handler = new Handler();
    /**
     * The last non-null list; the delayed rejoin Runnable reads this field when it fires, not the
     * list it was scheduled with.
     */
    ArrayList<ApLaundryInfoModel> results;

    /**
     * @see BaseActivity#getBaseLayoutId
     */
    @Override
    protected int getBaseLayoutId() {
        Logger.info(TAG, "getBaseLayoutId");
        return 2131493014;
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
        if (AppUtils.restartAppIfNeeded(this)) {
            return;
        }

        // 戻るボタン
        setBackButtonVisible(false);

        // タイトル
        setHeaderTitle("");

        setHeaderTitle(2131624422);

        // Must be set before startSearch, which hands it to DeviceSearcher, and before the home
        // button can destroy a loader.
        loaderManager = getSupportLoaderManager();
        Intent intent = getIntent();
        detail = intent.getBooleanExtra("DETAIL", false);
        // スピンボタンアニメ
        View loadingView = (ImageView) findViewById(2131296800);
        final Animation spinner = AnimationUtils.loadAnimation(this, com.zennolor.SmartRAC.R.anim.loading_spin);
        LinearInterpolator interpolator = new LinearInterpolator();
        if (spinner != null) {
            spinner.setInterpolator(interpolator);
            loadingView.startAnimation(spinner);
        }

        // クリック -> ホーム
        findViewById(2131296478).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ホームボタン
                Intent intent = new Intent(WifiRouterSearchingActivity.this, WifiTopActivity.class);
                // Uses the same flag set as the dialog's home path, so WifiTopActivity is reached
                // the same way from both.
                intent.addFlags(0x10000000 | 0x04000000 | 0x00008000);
                startActivity(intent);    // switch to home
                // Destroys the loader whose id equals searchCount's current value before
                // finishing.
                loaderManager.destroyLoader(searchCount);
                finish();    // back
            }
        });

        startSearch();

        Logger.info(TAG, "onCreate END");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from a screen opened for result starts a new search, whatever the codes; here
        // that screen is the result screen opened with request code 0.
        startSearch();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending 13-second rejoin timer so it cannot open the result screen after this
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        // Unregisters only when the flag says the receiver is registered, since Android throws
        // when asked to unregister a receiver that is not registered.
        if (receiverRegistered) {
            unregisterReceiver(searchReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }

    /**
     * Set to true when searchReceiver is registered and back to false when the timer or onDestroy
     * unregisters it.
     */
    private boolean receiverRegistered = false;

    /**
     * One instance is registered and later unregistered by reference, so both calls must use this
     * same object.
     */
    private final WifiSearchReceiver searchReceiver = new WifiSearchReceiver();

    private class WifiSearchReceiver extends BroadcastReceiver {
        // Registered while the original SSID is rejoined; it holds no handling of its own.
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Next loader id, post-incremented on each search: the first search uses id 0 and leaves the
     * counter at 1.
     */
    private int searchCount = 0;
    private LoaderManager loaderManager;

    private void startSearch() {
        Logger.info(TAG, "searchBroadcast START");
        DeviceSearcher deviceSearcher = new DeviceSearcher();
        // Each call passes a fresh id, so a retry does not reuse the previous search's loader.
        deviceSearcher.search(this, loaderManager, searchCount++, new DeviceSearcher.SearchListener() {
            @Override
            public void onFailure(ArrayList<ApLaundryInfoModel> error) {
                Logger.info(TAG, "searchBroadcast onErrorResponse START");
                // A failure and a null success build the same dialog: a false cancel result goes
                // home, and onConfirm restarts the search through this method.
                OkCancelDialog.DialogListener dialogListener = new OkCancelDialog.DialogListener() {
                    @Override
                    public void onResult(boolean cancel) {
                        if (!cancel) {
                            Intent intent = new Intent(WifiRouterSearchingActivity.this, WifiTopActivity.class);
                            intent.addFlags(0x10000000 | 0x04000000 | 0x00008000); //切り替え
                            startActivity(intent);
                            finish();    // back
                        }
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        startSearch();
                    }
                };

                OkCancelDialog dialog = new OkCancelDialog();
                dialog.setListener(dialogListener);
                dialog.show(getFragmentManager(), null);
                AppUtils.sendScreenAnalytics(WifiRouterSearchingActivity.this, ServiceConfig.ScreenRegistry.SETUP_126_1.getTitle());

                Logger.error(TAG, "onResponse error=" + error);
                Logger.info(TAG, "searchBroadcast onErrorResponse END");
            }

            @Override
            public void onSuccess(ArrayList<ApLaundryInfoModel> response) {
                Logger.info(TAG, "searchBroadcast onResponse START");
                // A null list falls to the else branch below and is handled like a failure.
                if (response != null) {
                    results = response;
                    // A rejoin is tried only in the detail flow and only when there is a known
                    // SSID to return to; otherwise results open at once.
                    if (detail && EoliaApplication.getInstance().ssidName != null) {
                        /*
                        Wifi接続チェック
                         */
                        boolean isOtherAc = ssidChecker.isConnectedTo(WifiRouterSearchingActivity.this, EoliaApplication.getInstance().ssidName);
                        // The phone is not on ssidName: request the join, then open the results
                        // after a fixed 13 000 ms, whether or not the join completes.
                        if (!isOtherAc) {
                            Logger.info(TAG, "Wifi接続前のSSIDName : " + EoliaApplication.getInstance().ssidName);
                            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                            registerReceiver(searchReceiver, filter);
                            receiverRegistered = true;
                            wifiConnector.connectWifi(WifiRouterSearchingActivity.this, EoliaApplication.getInstance().ssidName, "", false);
                            // 13秒後に検索結果画面へ
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Opens the results from the field, then unregisters and
                                    // clears the flag so that onDestroy does not unregister a
                                    // second time.
                                    openResultActivity(results);
                                    Logger.info(TAG, "タイマーが９秒以上");
                                    unregisterReceiver(searchReceiver);
                                    receiverRegistered = false;
                                    hideProgress();
                                }
                            }, 13000);
                        } else {
                            openResultActivity(response);
                        }
                    } else {
                        openResultActivity(response);
                    }
                } else {
                    OkCancelDialog.DialogListener dialogListener = new OkCancelDialog.DialogListener() {
                        @Override
                        public void onResult(boolean cancel) {
                            if (!cancel) {
                                Intent intent = new Intent(WifiRouterSearchingActivity.this, WifiTopActivity.class);
                                intent.addFlags(0x10000000 | 0x04000000 | 0x00008000); //切り替え
                                startActivity(intent);
                                finish();    // back
                            }
                        }

                        @Override
                        public void onConfirm(Dialog dialog) {
                            startSearch();
                        }
                    };

                    OkCancelDialog dialog = new OkCancelDialog();
                    dialog.setListener(dialogListener);
                    dialog.show(getFragmentManager(), null);
                    AppUtils.sendScreenAnalytics(WifiRouterSearchingActivity.this, ServiceConfig.ScreenRegistry.SETUP_126_1.getTitle());
                }
                Logger.info(TAG, "searchBroadcast onResponse END");
            }
        });
        Logger.info(TAG, "searchBroadcast END");
    }

    /**
     * Packs the list as a Serializable under obj_lists together with the DETAIL flag; request code
     * 0 sends the return to onActivityResult, which searches again.
     */
    private void openResultActivity(ArrayList<ApLaundryInfoModel> response) {
        Intent mIntent = new Intent(WifiRouterSearchingActivity.this, WifiRetrievalResultShowActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("obj_lists", response);
        bundle.putBoolean("DETAIL", detail);
        mIntent.putExtras(bundle);
        startActivityForResult(mIntent, 0);
    }
}
