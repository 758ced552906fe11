/*
 * Builds and shows a full-screen popup for a single device, with the device's nickname and product
 * code. The primary action text and the history menu are shown only when isSystemRegistered is
 * true. Each of the three handlers closes the dialog first. The primary and secondary handlers
 * then pass the same device to the given listener.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.response.DevicesResponse;

import app.api2.DebouncedClickListener;
import logging.Logger;

public class DeviceDialog {
    private static final String TAG = "c";

    /**
     * Every call creates a new dialog, so calling twice stacks two popups. The listener must not
     * be null, because both action handlers call it without a check.
     */
    public static void show(Context context,
                            DevicesResponse.Device device,
                            boolean isSystemRegistered,
                            final DeviceActionListener listener) {
        Logger.log(TAG, "onCreate START");

        final Dialog dialog = new Dialog(context, R.style.Theme_App);
        dialog.setContentView(R.layout.device_popup_dialog);
        // A tap outside the content closes the dialog without calling the listener.
        dialog.setCanceledOnTouchOutside(true);

        // getWindow can return null, so the full-screen sizing is skipped in that case instead of
        // throwing.
        if (null != dialog.getWindow()) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            // A dim amount of zero leaves the content behind the popup undimmed.
            params.dimAmount = 0.0f;
            dialog.getWindow().setAttributes(params);
        }

        TextView dialogOneText = dialog.findViewById(R.id.dialog_one_text_view);
        TextView productCodeText = dialog.findViewById(R.id.product_code_text);
        View historyMenuLayout = dialog.findViewById(R.id.historyMenuLayout);

        TextView dialogTitleText = dialog.findViewById(R.id.title_text);
        dialogTitleText.setText(device.nickName);
        productCodeText.setText(device.productCode);

        // GONE removes the views from the layout entirely, so an unregistered device shows no
        // primary action and no history menu.
        if (isSystemRegistered) {
            dialogOneText.setVisibility(View.VISIBLE);
            historyMenuLayout.setVisibility(View.VISIBLE);
        } else {
            dialogOneText.setVisibility(View.GONE);
            historyMenuLayout.setVisibility(View.GONE);
        }

        dialogOneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener runs, so whatever the listener opens
                // appears with the popup already gone.
                dialog.dismiss();
                listener.onPrimaryAction(device);
            }
        });

        // Cancel only closes the dialog and never calls the listener.
        dialog.findViewById(R.id.cancel_button).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.dialog_two_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onSecondaryAction(device);
            }
        });

        dialog.show();

        Logger.log(TAG, "onCreate END");
    }

    /**
     * Callbacks for the two actions; each gets the device the dialog was shown for.
     */
    public interface DeviceActionListener {
        void onPrimaryAction(DevicesResponse.Device device);

        void onSecondaryAction(DevicesResponse.Device device);
    }
}
