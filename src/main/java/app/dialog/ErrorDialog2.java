/*
 * Shows an error dialog whose title is a localized prefix followed by the code from the arguments,
 * with the message from the arguments as its body. OK reports a retry to the optional
 * RetryListener, passing "WIFI_DISCONNECTED" when AppUtils.checkNetwork returns false and an empty
 * string otherwise. Cancel reports onCancel instead. Both buttons dismiss after notifying, and the
 * back key release is swallowed, so the buttons are the way to close it.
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

import com.zennolor.SmartRAC.R;

import app.auth.AppUtils;
import app.listener.RetryListener;

/**
 * This class describes show error msg dialog with retry and cancel buttons
 */
public class ErrorDialog2 extends BaseDialogFragment {
  /**
   * May be null; each button checks it, so without a listener the buttons only close the dialog.
   */
  RetryListener errorListener;
  View rootView;

  /**
   * To implement handle back button on device, set onKeyListener for view
   * The back key release is consumed, so the dialog stays open
   */
  private void setupKeyListener() {
    getView().setFocusableInTouchMode(true);
    getView().requestFocus();
    getView().setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Consumes the back key release so the dialog stays open; other key events return false.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
          return true;
        }
        return false;
      }
    });
  }

  public void dismissDialog() {
    dismiss();
  }

  public void setErrorListener(RetryListener activePostListener) {
    this.errorListener = activePostListener;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    getDialog().setCanceledOnTouchOutside(false); // Disable out of view touch
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // Inflated only while null, so a recreated view reuses the earlier one.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_errormessage, container, false);
    }
    rootView.setClickable(true);

    Button buttonOK = rootView.findViewById(R.id.ok);
    Button buttonCancel = rootView.findViewById(R.id.cancel);
    TextView title = rootView.findViewById(R.id.title);
    TextView content = rootView.findViewById(R.id.content);

    Bundle bundleArgs = getArguments();
    // Missing keys fall back to "", so with no code the title is just the localized prefix and the
    // body is empty.
    String errTitleCd = bundleArgs.getString("ERROR_TITLE_CODE", "");
    String errContMsg = bundleArgs.getString("ERROR_CONTENT_MSG", "");

    title.setText(getString(R.string.error_dialog_title) + errTitleCd);
    content.setText(errContMsg);

    buttonCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (errorListener != null) {
          errorListener.onCancel();
        }
        dismissDialog();
      }
    });

    buttonOK.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The network is checked at tap time, so the retry reason reflects the connection at that
        // moment; the dialog is dismissed in either case.
        if (!AppUtils.checkNetwork(getActivity())) {
          if (errorListener != null) {
            errorListener.onRetry("WIFI_DISCONNECTED");
          }
        } else {
          if (errorListener != null) {
            errorListener.onRetry("");
          }
        }
        dismissDialog();
      }
    });


    return rootView;
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();

    setupKeyListener();
  }
}
