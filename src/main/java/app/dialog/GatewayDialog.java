/*
 * Shows the product id and name of the gateway taken from the arguments, with three action
 * buttons. Each button calls the matching listener method with that gateway and then closes the
 * dialog. A tap on the dialog root also closes it, and so does the back key when it is released;
 * touches outside do not. The remove button is disabled while aircons are connected.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.api2.DebouncedClickListener;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.response.GWListResponse;

/**
 * Actions on a registered gateway: exchange (connect a new one), rename and remove. The caller
 * passes the gateway under "INTENT_GATEMAY" and whether aircons are connected to it under
 * "INTENT_IS_THERE_AIRCON".
 */
public class GatewayDialog extends BaseDialogFragment {
  /**
   * Inflated once and kept, so a repeated onCreateView reuses the same view and binds it again.
   */
  View rootView;
  GatewayActionListener listener;
  GWListResponse.Gateway gateway;

  public void setListener(GatewayActionListener listener) {
    this.listener = listener;
  }

  public void dismissDialog() {
    dismiss();
  }

  private void bindButtons(boolean isThereAircon) {
    rootView.findViewById(R.id.dialog_root).setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        dismissDialog();
      }
    });
    // With no gateway argument the labels keep their layout text, and the actions still run,
    // passing null.
    if (gateway != null) {
      ((TextView) rootView.findViewById(R.id.txtDialogGatewayId)).setText(gateway.gw_product_id);
      ((TextView) rootView.findViewById(R.id.txtDialogGatewayName)).setText(gateway.gw_name);
    }
    Button btnConnect = rootView.findViewById(R.id.btnGatewayConnect);
    Button btnRename = rootView.findViewById(R.id.btnGatewayRename);
    Button btnRemove = rootView.findViewById(R.id.btnGatewayRemove);
    // A gateway that still has aircons connected is exchanged, not removed.
    btnRemove.setEnabled(!isThereAircon);
    btnConnect.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        // The listener is checked on every click, and the dialog closes whether or not one is set.
        if (listener != null) {
          listener.onConnect(gateway);
        }
        dismissDialog();
      }
    });
    btnRename.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        if (listener != null) {
          listener.onRename(gateway);
        }
        dismissDialog();
      }
    });
    btnRemove.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        if (listener != null) {
          listener.onRemove(gateway);
        }
        dismissDialog();
      }
    });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Touches outside are ignored, so only the root tap, the buttons and the back key close it.
    getDialog().setCanceledOnTouchOutside(false);
    // Clears the default window background so that only the layout's own drawing shows.
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.dialog_gateway_action, container, false);
    }
    rootView.setClickable(true);
    // The key must match the caller's spelling exactly, or gateway is null.
    gateway = (GWListResponse.Gateway) getArguments().getSerializable("INTENT_GATEMAY");
    // getBoolean gives false when the key is absent, which leaves remove enabled.
    bindButtons(getArguments().getBoolean("INTENT_IS_THERE_AIRCON"));
    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    // The view must be focusable and focused to get key events; doing this in onResume sets it up
    // again each time the dialog returns.
    getView().setFocusableInTouchMode(true);
    getView().requestFocus();
    getView().setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_UP closes the dialog; the ACTION_DOWN of the same press falls through and
        // returns false.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
          dismissDialog();
          return true;
        }
        return false;
      }
    });
  }

  /**
   * Each method receives the gateway read from the arguments, which may be null.
   */
  public interface GatewayActionListener {

    void onConnect(GWListResponse.Gateway gw);

    void onRemove(GWListResponse.Gateway gw);

    void onRename(GWListResponse.Gateway gw);
  }
}
