/*
 * Shows a notice web page in a dialog, and the static currentDialog tracks the most recently built
 * instance. show3 counts the request in pendingCount, dismisses any visible earlier dialog and
 * builds a new one carrying the URL and listener. It then runs a WebTask, whose handleResult shows
 * that dialog only when the count drops to zero. While the view exists, the application instance's
 * webMessageShowing flag is set; the close button clears it, calls the listener's onFinish and
 * dismisses. A loading overlay covers the page until it finishes, and http and https links go to
 * openLink.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import app.api2.DebouncedClickListener;
import app.auth.UrlOverrideWebViewClient;
import app.errors.ErrorHandlingTask;
import ka.ConfirmListener;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.login.EoliaSplashActivity;
import net.TaskRunner;
import logging.Logger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Dialog showing a notice web page
 */
public class WebMessageDialog extends BaseDialogFragment {
  private static final String TAG = "p1";

  /**
   * The instance built by the latest show3 call; it is replaced on every call and set back to null
   * in onDestroy.
   */
  private static WebMessageDialog currentDialog = null;

  /**
   * The number of show3 calls whose task has not yet reached handleResult; static, so every
   * instance shares it.
   */
  private static AtomicInteger pendingCount = new AtomicInteger();

  /**
   * May be null; the close button calls its onFinish before dismissing.
   */
  ConfirmListener confirmListener;
  // Loading icon
  MessageDialog loadingDialog;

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
        // The back key release is consumed so the dialog stays open; the press and other keys
        // return false.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
          return true;
        }
        return false;
      }
    });
  }

  // Show web notice to user
  public static void show3(final Activity activity, String webUrl, ConfirmListener listener) {
    // The count is raised before the task starts. Example: with calls A then B queued, A's
    // handleResult brings the count from 2 to 1 and shows nothing, and B's brings it to 0 and
    // shows B's dialog.
    pendingCount.getAndIncrement();

    try {
      Logger.log(TAG, "s3_dialog.isVisible() dialog === " + currentDialog);
      // Dismiss a dialog that is still shown
      if (currentDialog != null) {
        Logger.log(TAG, "s3_dialog.isVisible() show === " + currentDialog.isVisible());
        if (currentDialog.isVisible()) {
          // dismissAllowingStateLoss lets the dismissal go through even after the host has saved
          // its state.
          currentDialog.dismissAllowingStateLoss();
        }
        Logger.log(TAG, "s3_dialog.isVisible() dismiss === " + currentDialog.isVisible());
      }

      currentDialog = new WebMessageDialog();

      Bundle bundle = new Bundle();
      bundle.putString("INTENT_WEB_URL", webUrl);
      currentDialog.setArguments(bundle);
      currentDialog.setConfirmListener(listener);
      // The dialog is not shown here; showing waits for WebTask's handleResult. Exceptions below
      // are only printed and logged.
      TaskRunner.execute(new WebTask(activity, currentDialog), new Void[0]);
    } catch (Exception e) {
      e.printStackTrace();
      Logger.log(TAG, "s3_error_getMessage === " + e.getMessage());
    }
  }

  public void setConfirmListener(ConfirmListener listener) {
    confirmListener = listener;
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Logger.log(TAG, "onCreateView START");
    getDialog().setCanceledOnTouchOutside(false); // Disable out of view touch
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // Set every time a view is created; in this code only the close button sets it back to false.
    EoliaApplication.getInstance().webMessageShowing = true;
    View rootView = inflater.inflate(R.layout.fragment_s3_webview, container, false);
    rootView.setClickable(true);

    Button btnS3Close = rootView.findViewById(R.id.btnS3Close);
    WebView webView = rootView.findViewById(R.id.s3_webview);

    // The loading overlay appears only on BaseActivity hosts other than the splash screen
    // activity; on any other host, loadingDialog stays null.
    if (getActivity() instanceof BaseActivity) {
      if (!(getActivity() instanceof EoliaSplashActivity)) { // Ignore EoliaSplashActivity
        Logger.log(TAG, "onCreateView show: " + getActivity().getClass().getSimpleName());
        loadingDialog = MessageDialog.newInstance(getString(R.string.dialog_message_loading));
        loadingDialog.show(getFragmentManager(), null);
      }
    }

    // This key must match the one show3 stored in the arguments.
    String countWebUrl = getArguments().getString("INTENT_WEB_URL");

    btnS3Close.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        Logger.log(TAG, "START-011_起動時お知らせ確認ポップアップの閉じるボタンを押下");
        if (confirmListener != null) {
          confirmListener.onFinish();
        }
        // The flag is cleared before dismissing, after the listener's onFinish has run.
        EoliaApplication.getInstance().webMessageShowing = false;
        WebMessageDialog.this.dismiss();
      }
    });

    webView.setWebViewClient(new UrlOverrideWebViewClient(getActivity()){
      @Override
      public void onPageFinished(WebView view, String url) {
        // Removes the loading overlay when a page finishes loading; the null check covers hosts on
        // which no overlay was shown.
        if (WebMessageDialog.this.getActivity() instanceof BaseActivity) {
          if (loadingDialog != null) {
            Logger.log(TAG, "dismissAllowingStateLoss");
            loadingDialog.dismissAllowingStateLoss();
          }
        }
        super.onPageFinished(view, url);
      }

      @Override
      public boolean shouldOverrideUrlLoadingEolia(WebView view, String url) {
        Logger.log(TAG, "shouldOverrideUrlLoading = " + url);
        boolean override = false;
        // Web links are stopped in the WebView and handed to openLink, and returning true keeps
        // the WebView from loading them; other schemes follow the parent client's rule.
        if (url.startsWith("http:") || url.startsWith("https:")) {
          webView.stopLoading();
          openLink(url);
          override = true;
        } else {
          override = super.shouldOverrideUrlLoadingEolia(view, url);
        }
        return override;
      }
    });

    // Initialize WebView
    webView.getSettings().setJavaScriptEnabled(true);
    // LOAD_NO_CACHE fetches the page from the network every time; file and content URL access
    // stays off while JavaScript is on.
    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    webView.getSettings().setAllowFileAccess(false);
    webView.getSettings().setAllowFileAccessFromFileURLs(false);
    webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
    webView.getSettings().setAllowContentAccess(false);
    webView.loadUrl(countWebUrl);

    Logger.log(TAG, "onCreateView END");
    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clears the static reference so that a later show3 does not try to dismiss a destroyed
    // instance.
    currentDialog = null;
    Logger.log(TAG, "s3_onDestroy");
  }

  @Override
  public void onResume() {
    super.onResume();

    setupKeyListener();
  }

  /**
   * The task does no background work; it only defers showing the dialog until handleResult runs.
   */
  private static class WebTask extends ErrorHandlingTask<Void, Void, Void> {

    Activity activity;
    WebMessageDialog dialog;

    public WebTask(Activity activity, WebMessageDialog dialog) {
      super(activity, false);
      this.activity = activity;
      this.dialog = dialog;
    }

    @Override
    protected Void doInBackground(Void param) {
      // Nothing special here (no HTTP execution)!
      return null;
    }

    // Show message dialog to user once the last pending request has finished
    @Override
    protected void handleResult(Void aVoid) {
      // The counter is decremented and then checked for zero; a nonzero value means a later show3
      // is still pending, so this task's dialog is dropped. The isVisible check keeps the same
      // instance from being shown twice.
      pendingCount.getAndDecrement();
      if (pendingCount.get() == 0) {
        if (dialog != null) {
          if (!dialog.isVisible()) {
            dialog.show(activity.getFragmentManager(), null);
          }
          Logger.log(TAG, "START-011_起動時お知らせ確認ポップアップを表示");
          Logger.log(TAG, "show S3MsgDialog activity === " + activity.getClass().getSimpleName());
        }
      }
    }
  }
}
