/*
 * Lists the air conditioners not yet registered under one gateway and lets the user pick at most
 * one of them to register. onCreate builds the views, reads the gateway id and nickname extras,
 * and starts a ConnectAirconFetchTask. That task fills airconList and airconAdapter through the
 * package-private fields. Row taps keep at most one checkFlag set across the list and switch the
 * next button's colors. The next button opens registration for the flagged item, and other buttons
 * lead to the conduct screen or back to the gateway list.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.api2.DebouncedClickListener;
import app.auth.AppUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.model.response.GWConnectAirconListResponse;

import adapter.AirconAdapter;

import java.util.ArrayList;

import net.TaskRunner;

import logging.Logger;

/**
 * GW配下にあるエアコンを表示する画面
 */
public class GWEcoLinkConnectAirconSelectActivity extends BaseActivity {

    /** ログ使用 */
    private static final String logTag = GWEcoLinkConnectAirconSelectActivity.class.getSimpleName();

    /** エアコンリスト */
    ArrayList<GWConnectAirconListResponse.ConnectAircon> airconList;

    /**
     * Read from the GATEWAY_PRODUCT_ID extra. It is passed to the fetch and forwarded to the
     * conduct screen.
     */
    String gatewayProductId;

    /**
     * Null until the fetch task delivers a list, which the row-tap handler checks. The task
     * replaces it on every successful result.
     */
    AirconAdapter airconAdapter;

    @Override
    public int getCustomActionBarLayout() {
        Logger.debug(logTag, "getCustomActionBarLayout");
        return 2131493306;
    }

    /* (非 Javadoc)
     * @see BaseActivity#getBaseLayoutId()
     */
    @Override
    protected int getBaseLayoutId() {
        Logger.debug(logTag, "getBaseLayoutId");
        return 2131492922;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(logTag, "onCreate START");
        super.onCreate(savedInstanceState);

        // When restartAppIfNeeded reports true, onCreate returns at once, so no views are set up
        // and no fetch starts.
        if (AppUtils.restartAppIfNeeded(this)) {
            return;
        }

        // 画面生成
        setHeaderTitle(2131624028);
        setToolbarMenuVisible(false);
        initView();

        gatewayProductId = getIntent().getStringExtra("GATEWAY_PRODUCT_ID");
        String nickName = getIntent().getStringExtra("GATEWAY_NICK_NAME");
        // The nickname row shows only when this extra is true. When the extra is absent it
        // defaults to false and the row is hidden.
        Boolean showNickName = getIntent().getBooleanExtra("GATEWAY_IS_SHOW_NICK_NAME", false);
        if (showNickName) {
            nickNameLayout.setVisibility(View.VISIBLE);
            nickNameText.setText(nickName);
        } else {
            nickNameLayout.setVisibility(View.GONE);
        }
        // Runs after initView, because the task writes into the views that initView looked up.
        fetchConnectAirconDevices(this, gatewayProductId);
        Logger.debug(logTag, "onCreate END");
    }

    @Override
    protected void onMenuClick() {
        super.onMenuClick();
    }

    /**
     * 画面を初期化する。
     */
    private void initView() {
        Logger.debug(logTag, "initView START");

        airconListView = (ListView) findViewById(R.id.aircon_list);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The header is inflated without a parent and added with addHeaderView, so it takes list
        // position 0 and shifts every data row by one. The item-click handler subtracts one to
        // undo this shift.
        View header = inflater.inflate(2131493171, null);
        nickNameLayout = (LinearLayout) header.findViewById(R.id.node_name_box);
        nickNameText = (TextView) header.findViewById(R.id.text_nick_name);
        headerText = (TextView) header.findViewById(R.id.text_gw_connect_header);
        emptyText = (TextView) header.findViewById(R.id.empty_list);

        final TextView primaryText = findViewById(R.id.primary_action);
        final TextView secondaryText = findViewById(R.id.secondary_action);
        airconListView.addHeaderView(header);
        Button conductButton = findViewById(R.id.conduct_button);
        final LinearLayout connectLayout = findViewById(R.id.nextButton);
        Button backToListButton = findViewById(R.id.backtolist_button);
        // The next button starts with its disabled colors. Its click handler does nothing unless
        // some item is flagged.
        new AppUtils().setTextColorsEnabled(GWEcoLinkConnectAirconSelectActivity.this, primaryText, secondaryText, connectLayout, false);

        conductButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                switchToConductView();
            }
        });

        backToListButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                startActivity(new Intent(GWEcoLinkConnectAirconSelectActivity.this, GWListActivity.class));
                finish();
            }
        });

        connectLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Opens registration for the first flagged item and stops. The tap handler keeps
                // at most one flag set, so that item is the selected row.
                if (airconList != null) {
                    for (GWConnectAirconListResponse.ConnectAircon ac : airconList) {
                        if (ac.checkFlag) {
                            Intent intent = new Intent(GWEcoLinkConnectAirconSelectActivity.this, GWEcoLinkRegistrationActivity.class);
                            intent.putExtra("INTENT_PRODUCT_CODE", ac.product_code);
                            intent.putExtra("INTENT_NICK_NAME", ac.nickname);
                            intent.putExtra("INTENT_APPLIANCE_ID", ac.appliance_id);
                            intent.putExtra("INTENT_DEVICE_STATUS", ac.device_status);
                            startActivity(intent);
                            break;
                        }
                    }
                }
            }
        });

        airconListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Removes the header offset. For example, tapping position 3 selects airconList
                // index 2, and tapping position 0 (the header) returns here.
                int nPosition = position - 1;
                if (nPosition < 0) {
                    return;
                }
                if (airconList == null || airconList.size() <= nPosition) {
                    return;
                }

                // Tapping the selected row clears every flag, which deselects it. Tapping another
                // row clears all flags and then sets that one, so at most one stays checked.
                if (airconList.get(nPosition).checkFlag) {
                    for (GWConnectAirconListResponse.ConnectAircon ac : airconList) {
                        ac.checkFlag = false;
                    }
                } else {
                    for (GWConnectAirconListResponse.ConnectAircon ac : airconList) {
                        ac.checkFlag = false;
                    }
                    airconList.get(nPosition).checkFlag = true;
                }

                // Colors update only once an adapter exists. The tapped item's new flag is passed
                // along: true after selecting, false after deselecting.
                if (airconAdapter != null) {
                    airconAdapter.notifyDataSetChanged();
                    final AppUtils appUtils = new AppUtils();
                    appUtils.setTextColorsEnabled(GWEcoLinkConnectAirconSelectActivity.this, primaryText, secondaryText, connectLayout, airconList.get(nPosition).checkFlag);
                }
            }
        });

        Logger.debug(logTag, "initView END");
    }

    private void switchToConductView() {
        // Only the gateway id is forwarded, and the conduct screen reads it back as
        // INTENT_GW_PRODUCT_ID.
        final Intent intent = new Intent(this, GWEcoLinkConnectConductActivity.class);
        intent.putExtra("INTENT_GW_PRODUCT_ID", gatewayProductId);
        startActivity(intent);
    }

    /**
     * The same context serves as both the task's base context and its UI context.
     * FetchRetryCallback calls this again with the failed task's UI context.
     */
    final void fetchConnectAirconDevices(final Context context, final String productId) {
        Logger.debug(logTag, "fetchConnectAirconDevices START");

        TaskRunner.execute(new ConnectAirconFetchTask(this, context, context,
                productId));

        Logger.debug(logTag, "fetchConnectAirconDevices END");
    }

    /** リスト */
    ListView airconListView;
    /** 接続するエアコンがない場合のメッセージ */
    TextView emptyText;
    /** ヘッダーテキスト */
    TextView headerText;
    /** ニックネームテキスト */
    TextView nickNameText;
    /** ニックネームレイアウト */
    LinearLayout nickNameLayout;
}
