/*
 * Prompts for a firmware update through an underlined link. Tapping the link starts
 * FirmwareUpdateActivity for the appliance id from the arguments and finishes the host activity.
 * The back key release is swallowed, and a screen-view event is sent on every resume.
 */
package app.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.apptopmenu.firmware.FirmwareUpdateActivity;

import app.auth.AppUtils;
import app.constants.ServiceConfig;
import logging.Logger;

/**
 * This class describes Firmware update confirm dialog for firmware update
 */
public class FirmwareUpdatePromptDialog extends BaseDialogFragment {
  private static final String TAG = "o0";
  View rootView;

  /**
   * To implement handle back button on device, set onKeyListener for view
   * The back key release is consumed, so the dialog stays open
   */
  private void setupKeyListener() {
    getView().setFocusableInTouchMode(true);
    getView().requestFocus();
    // isBackKey returns true only for the back key release, so that event is consumed and the
    // dialog stays open; all other events pass on.
    getView().setOnKeyListener((v, keyCode, event) -> FirmwareUpdatePromptDialog.isBackKey(v, keyCode, event));
  }

  private void initView() {
    Logger.log(TAG, "initView START");
    TextView linkConfirmTxt = rootView.findViewById(R.id.link_confirm_text);
    // setFlags replaces all of the paint's flags with these two, so the text is drawn underlined
    // and anti-aliased.
    linkConfirmTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    linkConfirmTxt.setOnClickListener(v -> {
      FirmwareUpdatePromptDialog.this.openFirmwareUpdate(v);
    });
    Logger.log(TAG, "initView END");
  }

  private static boolean isBackKey(View v, int keyCode, KeyEvent event) {
    return event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK;
  }

  // Open Firmware update page and close the current activity
  private void openFirmwareUpdate(View v) {
    Intent intent = new Intent(getContext(), FirmwareUpdateActivity.class);
    // The appliance id is copied from the arguments, and Bundle.getString gives null when the key
    // is absent; the "type" extra is always the fixed value 2.
    intent.putExtra("appliance_id", getArguments().getString("appliance_id"));
    intent.putExtra("type", 2);
    startActivity(intent);
    // Finishing the host activity removes it from the back stack, so leaving the update screen
    // does not return here.
    getActivity().finish();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Logger.log(TAG, "onCreateView START");
    getDialog().setCanceledOnTouchOutside(false); // Disable out of view touch
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_s3_firmware_update_confirm, container, false);
    }
    rootView.setClickable(true);

    initView();

    Logger.log(TAG, "onCreateView END");
    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();

    setupKeyListener();
    // Runs on every resume, so returning to the dialog sends the screen-view event again.
    AppUtils.sendScreenAnalytics(getActivity(), ServiceConfig.ScreenRegistry.MAIN_001_6.getTitle());
  }

}
