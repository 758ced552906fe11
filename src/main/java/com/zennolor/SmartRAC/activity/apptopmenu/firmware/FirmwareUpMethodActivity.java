/*
 * Shows the screen that explains how to update an air conditioner's firmware. It picks one of two
 * layouts from the remote controller type saved in the function settings for the appliance's
 * product code. onCreate reads the appliance id from the intent and resolves the type before
 * super.onCreate, so getBaseLayoutId, which resolves the type again from the same id, already has
 * the id. Types are compared as strings: "F" and above get the toolbar layout, anything lower gets
 * the older layout with a D or E menu. Every back action goes through navigateBack, which reads
 * the firmwareUpdateType that FirmwareUpdateActivity stores on the application object.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.firmware;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.auth.AppUtils;

import app.cache.AppPrefs;

import logging.Logger;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.apptop.MainActivityV6;
import com.zennolor.SmartRAC.model.aircon.Aircon;

import app.api2.DebouncedClickListener;
import app.api2.StartupNavigator;

/**
 * アプリトップメニューのファームウェア更新方法画面
 */
public class FirmwareUpMethodActivity extends BaseActivity {

    /**
     * The tag is taken from FirmwareUpdateActivity, so this screen's log lines appear under that
     * class's name.
     */
    private static final String TAG = FirmwareUpdateActivity.class.getSimpleName();

    /**
     * Set from the "appliance_id" extra in onCreate and stays null until then.
     */
    private String mApplianceId = null;
    private String mRemoteType = null;

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate START");

        mApplianceId = getIntent().getStringExtra("appliance_id");
        // The type is resolved here and again in getBaseLayoutId, and both rely on mApplianceId
        // having been set on the line above.
        mRemoteType = getRemoteType2(mApplianceId);

        super.onCreate(savedInstanceState);

        // When the restart helper returns true, onCreate ends here and no views or listeners are
        // set up.
        if (AppUtils.restartAppIfNeeded(this)) return;

        initView2(mRemoteType);
    }

    @Override
    protected int getBaseLayoutId() {
        String remoteType = getRemoteType2(mApplianceId);
        // String comparison is lexicographic, so "F" or "G" picks the F layout, while "D" or "E"
        // falls to the E layout; the default "D" from getRemoteType2 also lands here.
        if (remoteType.compareTo("F") >= 0) {
            Logger.debug(TAG, "getBaseLayoutId after type F remoteType = " + remoteType);
            return R.layout.activity_fw_up_method_f;
        } else {
            Logger.debug(TAG, "getBaseLayoutId before type E remoteType = " + remoteType);
            return R.layout.activity_fw_up_method_e;
        }
    }

    protected void navigateBack() {
        // A value of 2 opens the main screen. Any other value, including 3 or 0, passes
        // MainActivityV6's simple name to findActivity instead.
        if (EoliaApplication.getInstance().firmwareUpdateType == 2) {
            // 種別2の場合はメイン画面を開く
            StartupNavigator.openMain(this);
        } else {
            // それ以外はMainActivityV6まで戻る
            EoliaApplication.getInstance().findActivity(MainActivityV6.class.getSimpleName());
        }
    }

    /**
     * Only the F layout calls this. Both the toolbar's navigation icon and the layout's own back
     * view lead to navigateBack.
     */
    private void setupToolbar() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.umc_option_repair_export_fw_update));
        toolbar.setTitleTextAppearance(this, R.style.ToolbarTextAppearance);
        toolbar.setNavigationIcon(getDrawable(R.drawable.ic_back));
        setSupportActionBar(toolbar);
        // setSupportActionBar on the line above makes the action bar non-null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                navigateBack();
            }
        });
    }

    private String getRemoteType2(String applianceId) {
        // This is the fallback when no aircon matches the id, so an unknown appliance gets the E
        // layout with the D menu.
        String remoteType = "D";

        for (Aircon air : EoliaApplication.getInstance().appInfo.getAirconArray()) {
            // If applianceId is null, equals returns false for every entry and the default type is
            // kept.
            if (air.getBaseInfo().getApplianceId().equals(applianceId)) {
                remoteType = AppPrefs.loadFunction(this, air.getBaseInfo().getProductCode()).remote_controller_type;
                // The first matching aircon decides the type.
                break;
            }
        }

        Logger.debug(TAG, "getRemoteType() remoteType = " + remoteType);

        return remoteType;
    }

    private void initView2(String remoteType) {
        // This uses the same threshold as getBaseLayoutId, so the setup chosen here matches the
        // layout that was inflated.
        if (remoteType.compareTo("F") >= 0) {
            Logger.debug(TAG, "initView() after type F F remoteType = " + remoteType);
            initLayoutForTypeF(remoteType);
        } else {
            Logger.debug(TAG, "initView() before type E remoteType = " + remoteType);
            initLayoutForTypeE(remoteType);
        }
    }

    private void initLayoutForTypeF(String remoteType) {
        setupToolbar();

        View btnBack = findViewById(R.id.fwUpBackLayout);
        btnBack.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                navigateBack();
            }
        });
    }

    private void initLayoutForTypeE(String remoteType) {
        // The E layout has a custom header instead of a toolbar: a back view, a title and a menu
        // button, which is hidden below.
        RelativeLayout btnBack = findViewById(R.id.btnBackFwUpMethod);

        TextView txtTitle = findViewById(R.id.txtTitleFwUpMethod);

        btnBack.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                navigateBack();
            }
        });

        findViewById(R.id.btnMenuFwUpMethod).setVisibility(View.GONE);

        txtTitle.setText(getString(R.string.fw_up_screen_name_88));

        RelativeLayout menuTypeDLayout = findViewById(R.id.menuTypeDLayout);
        RelativeLayout menuTypeELayout = findViewById(R.id.menuTypeELayout);

        // Only exactly "D" shows the D menu. Any other type below "F", such as "E", shows the E
        // menu.
        if ("D".equals(remoteType)) {
            menuTypeDLayout.setVisibility(View.VISIBLE);
            menuTypeELayout.setVisibility(View.GONE);
        } else {
            menuTypeDLayout.setVisibility(View.GONE);
            menuTypeELayout.setVisibility(View.VISIBLE);
        }
    }
}
