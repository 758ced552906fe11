/*
 * Shows the per-area operating-ratio detail screen. It hosts an OperatingRatioFragment built from
 * the "area" and "operatingRatio" intent extras, then links that fragment to an AreaPresenter
 * backed by an AreaApi. The fragment is created only when the container is empty, so an instance
 * the FragmentManager restored after re-creation is reused. The back button and the screen title
 * both rely on that fragment and the area name, and screen analytics are sent on every resume.
 */
package com.zennolor.SmartRAC.pocky.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zennolor.SmartRAC.R;

import app.eco.AreaApi;
import app.auth.AppUtils;
import app.constants.ServiceConfig;
import model.OperatingRatioModel;
import app.presenter.AreaPresenter;
import app.ui.operatingratio.OperatingRatioFragment;

import api.ApiRequest;

/**
 * エリア別稼働割合詳細(062)
 */
public class AreaActivity extends BaseActivity {

    /**
     * Assigned in onCreate before the back listener is attached, either from the container or as a
     * new instance, so onClickButton never sees it unset.
     */
    private OperatingRatioFragment areaFragment;

    private void onClickButton(View v) {
        areaFragment.navigateBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.area_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // get parameters.
        String areaN = getIntent().getStringExtra("area");

        // show fragment
        FragmentManager fm = getSupportFragmentManager();
        // Looking in the container first reuses the fragment restored after a configuration change
        // instead of adding a second one.
        areaFragment = (OperatingRatioFragment) fm.findFragmentById(R.id.fragmentContainer);
        if (areaFragment == null) {
            areaFragment = OperatingRatioFragment.newInstanceForArea(areaN,
                    getIntent().getStringExtra("operatingRatio"));

            FragmentTransaction trans = fm.beginTransaction();
            trans.replace(R.id.fragmentContainer, areaFragment);
            // commitNow runs the transaction synchronously, so the fragment is attached before it
            // is handed to the presenter below.
            trans.commitNow();
        }

        findViewById(R.id.btn_back).setOnClickListener(v -> onClickButton(v));

        // generate presenter
        AreaApi api = AreaApi.getInstance(new OperatingRatioModel(), this, ApiRequest.getDefaultInstance());
        AreaPresenter presenter = new AreaPresenter(areaFragment, api);

        TextView title = findViewById(R.id.title_TextView);
        title.setText(getString(R.string.area_ratio_title, areaN));
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.sendScreenAnalytics(this, ServiceConfig.ScreenRegistry.MAIN_062.getTitle());
    }
}
