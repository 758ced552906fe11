/*
 * Shows a two-option setup step whose taps go to the presenter as a SetupStepHost. As a
 * SetupStepListener, it can open the Wi-Fi scan preparation activity or the Wi-Fi remote control
 * activity. While building the view, it draws a scaled attention icon over one character of the
 * message text.
 */
package app.setup;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import logging.Logger;
import app.setup.host.SetupStepHost;
import app.setup.host.SetupStepListener;
import app.setup.tracking.SetupStepTracker;
import app.ui.operatingratio.BaseProgressFragment;
import net.BitmapLoader;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.wificonnect.WifiRemoteControlActivity;
import com.zennolor.SmartRAC.activity.wificonnect.v2.WifiScanConnectionPreparationActivity;
import com.zennolor.SmartRAC.common.view.CenteredImageSpan;

public class SetupStepFragment extends BaseProgressFragment implements SetupStepListener {

    private static final String TAG = "f";
    private View rootView;
    private FrameLayout firstLayout;
    private FrameLayout secondLayout;
    private TextView messageView;

    /**
     * The presenter must be a SetupStepHost, or the cast throws ClassCastException.
     */
    private void onFirstLayoutClick(View view) {
        ((SetupStepHost) getPresenter()).onFirstStep();
    }

    private void onSecondLayoutClick(View view) {
        ((SetupStepHost) getPresenter()).onSecondStep();
    }

    @Override
    public void openWifiScanPreparation() {
        Logger.info(TAG, "open SETUP-301 スキャン接続準備画面");
        Intent newActIntent = new Intent(getActivity(), WifiScanConnectionPreparationActivity.class);
        startActivity(newActIntent);
    }

    @Override
    public void openRemoteControl() {
        Logger.info(TAG, "open SETUP-116 登録手順画面(特小)画面");
        Intent newActIntent = new Intent(getActivity(), WifiRemoteControlActivity.class);
        startActivity(newActIntent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);

        this.rootView = inflater.inflate(R.layout.fragment_f, container, false);

        firstLayout = rootView.findViewById(R.id.fFrame1);
        secondLayout =  rootView.findViewById(R.id.fFrame2);

        firstLayout.setOnClickListener(view -> onFirstLayoutClick(view));
        secondLayout.setOnClickListener(view -> onSecondLayoutClick(view));

        messageView = rootView.findViewById(R.id.fText3);

        // Show the icon in place of the character at index 5 of the message
        Bitmap b = BitmapLoader.decodeResource(getResources(), R.drawable.icon_attention_msg);
        // The icon is scaled to two dimension resources, so its drawn size does not depend on the
        // bitmap's own size.
        int width = getActivity().getResources().getDimensionPixelSize(R.dimen.set_wifi_step_register_point_width);
        int height = getActivity().getResources().getDimensionPixelSize(R.dimen.set_wifi_step_register_point_height);
        Bitmap resizeImage = Bitmap.createScaledBitmap(b, width, height, true);
        CenteredImageSpan imageSpan = new CenteredImageSpan(getContext(), resizeImage);
        SpannableStringBuilder builder = new SpannableStringBuilder(messageView.getText());
        // The text must have at least six characters, or setSpan throws. The span covers exactly
        // the sixth character, which stays in the text but is drawn as the image.
        builder.setSpan(imageSpan, 5, 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        messageView.setText(builder);
        // The tracker is created once the view is ready, and no reference to it is kept here.
        new SetupStepTracker(this);

        return rootView;
    }
}
