/*
 * Lists the networks found by a scan so the user can choose one. The scan arrives as WifiShareData
 * in the "WIFI_SHARE_DATA" intent extra, along with the MAC address shown on screen. Only networks
 * whose encryption starts with "WPA" are kept, and one "OPEN" entry is always added at the end.
 * Tapping that entry opens manual SSID entry, and any other entry opens password input for the
 * chosen network. The back button cancels setup before closing.
 */
package com.zennolor.SmartRAC.activity.wificonnect.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.iotmodel.WifiData;
import com.zennolor.SmartRAC.model.iotmodel.WifiShareData;

import adapter.WifiSsidListAdapter;

import java.util.ArrayList;
import java.util.List;

import app.setup2.WifiSetupNavigator;
import app.setup2.SetupController;

import app.api2.DebouncedClickListener;
import app.api2.DebouncedItemClickListener;

import logging.Logger;

/**
 * WiFiネットワークのSSIDを選択する活動クラス
 */
public class WifiSSIDSelectionActivity extends BaseWifiConnectV2Activity {
    /**
     * Starts empty, so the adapter still gets a list when the extra is missing. The click handler
     * indexes this same list, so it must stay the list given to the adapter.
     */
    ArrayList<WifiData> wifiList = new ArrayList<>();
    private static final String TAG = WifiSSIDSelectionActivity.class.getSimpleName();

    @Override
    protected int getBaseLayoutId() {
        Logger.debug(TAG, "getBaseLayoutId");
        return 2131493025;
    }

    /**
     * 提供されたネットワークリストから適切なネットワークリストを構築します。このメソッドは、特定の条件に基づいてネットワークをフィルタリングし、デフォルトのネットワークオプションを追加します。
     *
     * @param networks フィルタリング前のネットワークリスト
     * @return フィルタリング後のネットワークリスト、オリジナルリストから適切なネットワークリストを含む　および開放ネットワークオプション
     */
    private ArrayList<WifiData> buildNetworkList(List<WifiData> networks) {

        ArrayList<WifiData> result = new ArrayList<>();
        if (networks != null) {
            /** WPAシリーズだけ使う */
            for (WifiData network : networks) {
                // The prefix check is case-sensitive: "WPA" and "WPA2..." pass, while "WEP" or
                // "OPEN" are dropped.
                if (network.encryption.startsWith("WPA")) {
                    result.add(network);
                }
            }
        }

        /** OPENの項目を一つ追加する */
        WifiData openNetwork = new WifiData();
        // The entry is added even when networks is null. Because real open networks are filtered
        // out above, "OPEN" marks only this added entry, which the click handler relies on. Its
        // label comes from resources, and its rssi is 0.
        openNetwork.encryption = "OPEN";
        openNetwork.ssid = getString(2131822052);
        openNetwork.rssi = 0;
        result.add(openNetwork);
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.restartAppIfNeeded(this)) { return; }

        ListView listView = findViewById(R.id.wifi_scan_result_list);
        TextView textView = findViewById(R.id.wifi_mac);

        Intent intent = getIntent();
        WifiShareData data = (WifiShareData)intent.getSerializableExtra("WIFI_SHARE_DATA");
        final SetupController setupController=SetupController.getInstance(WifiSSIDSelectionActivity.this);

        View clickV = findViewById(R.id.back_btn);
        clickV.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick (View v){
                /** セットアップ処理のキャンセル */
                setupController.cancel();
                // Setup is cancelled before closing so that no setup work keeps running once the
                // screen is gone.
                finish();
            }
        });

        if (data != null) {
            textView.setText(data.macAdr);
            wifiList = buildNetworkList(data.ssidList);
        }
        WifiSsidListAdapter adapter = new WifiSsidListAdapter(this, wifiList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new DebouncedItemClickListener() {

            @Override
            public void onDebouncedItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                /** wifiリストの一つをクリックしたら */
                WifiData selectedWifi = wifiList.get(position);
                // position matches wifiList because the adapter was built from that same list.
                WifiSetupNavigator navigator = SetupController.getInstance(WifiSSIDSelectionActivity.this);
                // The added OPEN entry leads to manual SSID entry; any WPA network goes to
                // password input with the chosen entry.
                if ("OPEN".equals(selectedWifi.encryption)) {
                    navigator.openSsidIndividualInput(WifiSSIDSelectionActivity.this);
                } else {
                    navigator.openPasswordInputV2(WifiSSIDSelectionActivity.this, selectedWifi);
                }
            }
        });

    }
}
