/*
 * Shows a popup of actions for one connected air conditioner, which is passed in the fragment
 * arguments under "INTENT_CONNECT_AIRCON". onCreateView inflates the layout once, reads that
 * object and calls bindButtons. bindButtons fills in the product code and nickname, shows the
 * reconnect controls only for the reconnect statuses, and wires every button. Each action button
 * hands the same stored aircon to the optional ActionListener and then dismisses. Tapping the
 * dialog root, or releasing the back key, dismisses without calling the listener; the key listener
 * is attached in onResume, after the view exists.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api2.DebouncedClickListener;
import app.auth.AppUtils;
import app.constants.ServiceConfig;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.response.GWConnectAirconListResponse;

/**
 * This class describes dialog for aircon
 */
public class AirconActionDialog extends BaseDialogFragment {
  /**
   * Inflated only while null, so a second onCreateView reuses this view and binds its listeners
   * again instead of inflating a new one.
   */
  View rootView;
  /**
   * May be null; every button handler checks it, so without a listener the buttons only close the
   * dialog.
   */
  ActionListener actionListener;
  /**
   * Read from the arguments on each onCreateView; when it is null, bindButtons leaves the texts
   * and the reconnect controls as the layout defines them.
   */
  GWConnectAirconListResponse.ConnectAircon connectAircon;

  /**
   * To implement handle back button on device, set onKeyListener for view
   * When back button is released, the dialog is dismissed
   */
  private void setupKeyListener() {
    // The view must be focusable and focused to receive key events, and getView() only has a value
    // after onCreateView returns, which is why this runs from onResume.
    getView().setFocusableInTouchMode(true);
    getView().requestFocus();
    getView().setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the release of the back key dismisses; the key press and all other keys return
        // false and pass on to other handlers.
        if (event.getAction() == KeyEvent.ACTION_UP) {
          if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissDialog();
            return true;
          }
        }
        return false;
      }
    });
  }

  /**
   * Bind buttons.
   */
  private void bindButtons() {
    // Tapping the root container closes the dialog, replacing the window's outside-touch cancel
    // that onCreateView turns off.
    RelativeLayout outside = rootView.findViewById(R.id.dialog_root);
    outside.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        dismissDialog();
      }
    });

    Button btnSelectAircon = rootView.findViewById(R.id.btnSelect);
    Button btnReconnect = rootView.findViewById(R.id.btnReconnect);
    Button btnListRemove = rootView.findViewById(R.id.btnListRemove);
    Button btnRenameHealth = rootView.findViewById(R.id.btnRenameHealth);
    TextView tvProductCode = rootView.findViewById(R.id.txtDialogAirconType);
    TextView tvAirconNM = rootView.findViewById(R.id.txtDialogAirconNM);
    View reconnectIm = rootView.findViewById(R.id.reconnectIm);

    //Set the texts
    if (connectAircon != null) {
      tvProductCode.setText(this.connectAircon.product_code);
      tvAirconNM.setText(this.connectAircon.nickname);

      //Display the re-connect button and re-connect image if reconnection is necessary
      if (connectAircon.ecolink_status.equals("reconnect") || connectAircon.ecolink_status.equals("reconnect_ex")) {
        btnReconnect.setVisibility(View.VISIBLE);
        reconnectIm.setVisibility(View.VISIBLE);
      } else {
        btnReconnect.setVisibility(View.GONE);
        reconnectIm.setVisibility(View.GONE);
      }
    }

    // The listener is called before dismissDialog, so it runs while the dialog is still attached;
    // the dialog closes whether or not a listener is set.
    btnSelectAircon.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        if (actionListener != null) {
          actionListener.onSelected(connectAircon);
        }
        dismissDialog();
      }
    });

    btnReconnect.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        if (actionListener != null) {
          actionListener.onReconnect(connectAircon);
        }
        dismissDialog();
      }
    });

    btnListRemove.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        if (actionListener != null) {
          actionListener.onRemove(connectAircon);
        }
        dismissDialog();
      }
    });

    btnRenameHealth.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        if (actionListener != null) {
          actionListener.onRename(connectAircon);
        }
        dismissDialog();
      }
    });
  }

  /**
   * Dismiss dialog.
   */
  public void dismissDialog() {
    dismiss();
  }

  /**
   * Set listener.
   *
   * @param listener the listener
   */
  public void setActionListener(ActionListener listener) {
    actionListener = listener;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // With outside touches no longer cancelling, the root's click handler in bindButtons is the
    // path that closes the dialog on such taps.
    getDialog().setCanceledOnTouchOutside(false); // Disable out of view touch
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_s3_setting_toroku_popup, container, false);
    }
    rootView.setClickable(true);

    // The cast assumes the caller stored a ConnectAircon under this key; the arguments must be set
    // before the dialog is shown.
    connectAircon = (GWConnectAirconListResponse.ConnectAircon) getArguments().getSerializable("INTENT_CONNECT_AIRCON");
    bindButtons();

    // Sends the screen-view event each time the view is created, not only on the first show.
    AppUtils.sendScreenAnalytics(getActivity(), ServiceConfig.ScreenRegistry.MAINMENU_041.getTitle());

    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    setupKeyListener();
  }

  /**
   * The interface Action listener.
   */
  public interface ActionListener {

    /**
     * On selected.
     *
     * @param connectAircon the selected aircon
     */
    public void onSelected(GWConnectAirconListResponse.ConnectAircon connectAircon);

    /**
     * On remove.
     *
     * @param connectAircon the aircon to remove
     */
    public void onRemove(GWConnectAirconListResponse.ConnectAircon connectAircon);

    /**
     * On reconnect.
     *
     * @param connectAircon the aircon to reconnect
     */
    public void onReconnect(GWConnectAirconListResponse.ConnectAircon connectAircon);

    /**
     * Called by the rename button with the same aircon that the other actions receive.
     */
    void onRename(GWConnectAirconListResponse.ConnectAircon connectAircon);
  }
}
