/*
 * Shows a setup screen with two choice buttons and forwards each tap to the presenter, cast to
 * SetupChoiceHost. As a SetupChoiceListener, the fragment offers two methods that start either the
 * Wi-Fi scan preparation activity or the GW conduct activity.
 */
package app.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import logging.Logger;
import app.setup.host.SetupChoiceHost;
import app.setup.host.SetupChoiceListener;
import app.setup.tracking.SetupChoiceTracker;
import app.ui.operatingratio.BaseProgressFragment;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.gwconnect.GWConductActivity;
import com.zennolor.SmartRAC.activity.wificonnect.v2.WifiScanConnectionPreparationActivity;

public class SetupChoiceFragment extends BaseProgressFragment implements SetupChoiceListener {

    private static final String TAG = "c";
    private View rootView;
    private Button firstButton;
    private Button secondButton;

    /**
     * getPresenter must return a SetupChoiceHost, or this cast throws ClassCastException.
     */
    private void onFirstButtonClick(View view) {
        ((SetupChoiceHost) getPresenter()).onFirstChoice();
    }

    private void onSecondButtonClick(View view) {
        ((SetupChoiceHost) getPresenter()).onSecondChoice();
    }

    @Override
    public void openWifiScanPreparation() {
        Logger.info(TAG, "open SETUP-301 スキャン接続準備画面");
        Intent newActIntent = new Intent(getActivity(), WifiScanConnectionPreparationActivity.class);
        startActivity(newActIntent);
    }

    @Override
    public void openGwConduct() {
        Logger.info(TAG, "open SETUP-201 登録手順画面(特小)画面");
        Intent newActIntent = new Intent(getActivity(), GWConductActivity.class);
        startActivity(newActIntent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);

        this.rootView = inflater.inflate(R.layout.fragment_c, container, false);
        this.firstButton = this.rootView.findViewById(R.id.cButton1);
        this.secondButton = this.rootView.findViewById(R.id.cButton2);

        this.firstButton.setOnClickListener(view -> onFirstButtonClick(view));
        this.secondButton.setOnClickListener(view -> onSecondButtonClick(view));
        // The tracker is created with this fragment after the buttons are wired, and no reference
        // to it is kept here.
        new SetupChoiceTracker(this);

        return rootView;
    }
}
