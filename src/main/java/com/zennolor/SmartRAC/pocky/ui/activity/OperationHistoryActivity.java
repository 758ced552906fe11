/*
 * Shows the operation-history detail screen by hosting an EcoInfoFragment created from the
 * "appliance_id" and "service_id" intent extras. That fragment is linked to a HistoryPresenter
 * over an AreaApi. When both ids are present, the launch is treated as coming from a push
 * notification. onResume uses that flag to choose which screen name it reports to analytics.
 */
package com.zennolor.SmartRAC.pocky.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zennolor.SmartRAC.R;

import app.eco.AreaApi;
import app.auth.AppUtils;
import app.constants.ServiceConfig;
import logging.Logger;
import model.OperatingRatioModel;
import app.presenter.HistoryPresenter;
import app.ui.operatingratio.EcoInfoFragment;

import api.ApiRequest;

/**
 * 稼働履歴詳細(063)
 */
public class OperationHistoryActivity extends BaseActivity {

    private EcoInfoFragment historyFragment;
    /**
     * Set to true only in onCreate, and only when a new fragment is made and both extras are
     * non-null. When a restored fragment is reused the flag keeps its default of false.
     */
    public boolean launchedByPush = false;

    private static final String TAG = OperationHistoryActivity.class.getSimpleName();

    private void onClickButton(View v) {
        historyFragment.navigateBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.history_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // show fragment
        FragmentManager fm = getSupportFragmentManager();
        historyFragment = (EcoInfoFragment ) fm.findFragmentById(R.id.fragmentContainer);
        if (historyFragment == null) {
            String applianceId = getIntent().getStringExtra("appliance_id");
            String serviceId = getIntent().getStringExtra("service_id");

            // Both ids must be present. A launch carrying only one of them counts as a normal
            // launch, yet the fragment still receives both values, nulls included.
            if (serviceId != null && applianceId != null) {
                launchedByPush = true;
            }

            Logger.log(TAG, "serviceId:"+serviceId+", applianceId:"+applianceId);
            Logger.log(TAG, "mIsLaunchedByPushNotification:"+launchedByPush);

            historyFragment = EcoInfoFragment.newInstanceWithIds(applianceId, serviceId);

            FragmentTransaction trans = fm.beginTransaction();
            trans.replace(R.id.fragmentContainer, historyFragment);
            // The synchronous commit attaches the fragment before the presenter below is built on
            // it.
            trans.commitNow();
        }

        findViewById(R.id.btn_back).setOnClickListener(v -> onClickButton(v));

        // generate presenter
        AreaApi api = AreaApi.getInstance(new OperatingRatioModel(), this, ApiRequest.getDefaultInstance());
        HistoryPresenter presenter = new HistoryPresenter(api, historyFragment);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Example: an intent with both appliance_id and service_id reports the push screen name,
        // while any other launch reports the MAIN_063 title.
        if (launchedByPush) {
            AppUtils.sendScreenAnalytics(this, getString(R.string.screenRegistry_PUSH_OTHER_060));
        } else {
            AppUtils.sendScreenAnalytics(this, ServiceConfig.ScreenRegistry.MAIN_063.getTitle());
        }
    }
}
