/*
 * Shows a notice web page in a dialog, and the static currentDialog tracks the most recently built
 * instance. show2 counts the request in pendingCount, dismisses any visible earlier dialog and
 * builds a new one carrying the URL and listener. It then runs a CountTask, whose handleResult
 * decrements the count and shows its dialog only when the count reaches zero. Once its view is
 * created, the dialog shows a loading overlay until the page finishes and sends http and https
 * links to openLink. It closes through its close button, which calls the listener's onFinish;
 * onDestroy clears currentDialog.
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

import app.auth.UrlOverrideWebViewClient;
import app.api2.DebouncedClickListener;
import app.errors.ErrorHandlingTask;
import ka.ConfirmListener;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.login.EoliaSplashActivity;
import net.TaskRunner;
import logging.Logger;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Dialog showing a count limited notice web page
 */
public class CountMessageDialog extends BaseDialogFragment {
  private static final String TAG = "o1";

  /**
   * The instance built by the latest show2 call; it is replaced on every call and set back to null
   * in onDestroy.
   */
  private static CountMessageDialog currentDialog = null;

  /**
   * The number of show2 calls whose task has not yet reached handleResult; static, so every
   * instance shares it.
   */
  private static AtomicInteger pendingCount = new AtomicInteger();

  private static final Object LOCK = new Object();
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

  // Show count notice to user
  public static void show2(final Activity activity, String webUrl, ConfirmListener listener) {
    // The count is raised before the task starts. Example: two calls in quick succession raise it
    // to 2; the first task's handleResult brings it to 1 and shows nothing, and the second brings
    // it to 0 and shows only the second dialog.
    pendingCount.getAndIncrement();
    Lock count = new ReentrantLock();

    try {
      count.lock();

      Logger.log(TAG, "s3_count_dialog.isVisible() dialog === " + currentDialog);
      // Dismiss a dialog that is still shown
      if (currentDialog != null) {
        Logger.log(TAG, "s3_count_dialog.isVisible() show === " + currentDialog.isVisible());
        // dismissAllowingStateLoss lets the dismissal go through even after the host activity has
        // saved its state.
        if (currentDialog.isVisible()) {
          currentDialog.dismissAllowingStateLoss();
        }
        Logger.log(TAG, "s3_count_dialog.isVisible() dismiss === " + currentDialog.isVisible());
      }

      // A fresh instance is built on every call; the earlier one is not reused, even when it was
      // never shown.
      currentDialog = new CountMessageDialog();

      Bundle bundle = new Bundle();
      bundle.putString("INTENT_WEB_URL_COUNT", webUrl);
      currentDialog.setArguments(bundle);
      currentDialog.setConfirmListener(listener);
      // The dialog is not shown here; showing waits for CountTask's handleResult.
      TaskRunner.execute(new CountTask(activity, currentDialog), new Void[0]);
    } catch (Exception e) {
      // Exceptions are printed and logged, not rethrown, so the caller never sees a failure.
      e.printStackTrace();
      Logger.log(TAG, "s3_count_error_getMessage === " + e.getMessage());
    } finally {
      count.unlock();
    }
  }

  private  static void clearCurrentDialog() {
    currentDialog = null;
  }

  public void setConfirmListener(ConfirmListener listener) {
    confirmListener = listener;
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Logger.log(TAG, "onCreateView START");
    getDialog().setCanceledOnTouchOutside(false); // Disable out of view touch
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    View rootView = inflater.inflate(R.layout.fragment_s3_webview, container, false);
    rootView.setClickable(true);

    Button btnS3Close = rootView.findViewById(R.id.btnS3Close);
    WebView webView = rootView.findViewById(R.id.s3_webview);

    // The loading overlay appears only on BaseActivity hosts other than the splash screen
    // activity; on any other host, loadingDialog stays null.
    if (getActivity() instanceof BaseActivity) {
      if (!(getActivity() instanceof EoliaSplashActivity)) { // Ignore EoliaSplashActivity
        loadingDialog = MessageDialog.newInstance(getString(R.string.dialog_message_loading));
        loadingDialog.show(getFragmentManager(), null);
      }
    }

    // This key must match the one show2 stored in the arguments.
    String countWebUrl = getArguments().getString("INTENT_WEB_URL_COUNT");

    btnS3Close.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        Logger.log(TAG, "START-016_回数制限付き起動時お知らせ確認ポップアップの閉じるボタンを押下");
        if (CountMessageDialog.this.confirmListener != null) {
          Logger.log(TAG, "confirmListener.onBack()");
          CountMessageDialog.this.confirmListener.onFinish();
        }
        CountMessageDialog.this.dismiss();
      }
    });

    // Suppress long presses on the web content
    webView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return true;
      }
    });

    webView.setWebViewClient(new UrlOverrideWebViewClient(getActivity()){
      @Override
      public void onPageFinished(WebView view, String url) {
        // Removes the loading overlay when a page finishes loading; the null check covers hosts on
        // which no overlay was shown.
        if (CountMessageDialog.this.getActivity() instanceof BaseActivity) {
          if (loadingDialog != null) {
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
    // LOAD_NO_CACHE fetches the page from the network every time instead of from the cache; file
    // and content URL access stays off while JavaScript is on.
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
    // Clears the static reference so that a later show2 does not try to dismiss a destroyed
    // instance.
    clearCurrentDialog();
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
  private static class CountTask extends ErrorHandlingTask<Void, Void, Void> {

    Activity activity;
    CountMessageDialog dialog;

    public CountTask(Activity activity, CountMessageDialog dialog) {
      super(activity, false);
      this.activity = activity;
      this.dialog = dialog;
    }

    @Override
    protected Void doInBackground(Void param) {
      // Nothing special here (no HTTP execution)!
      return null;
    }

    // Show count message dialog to user once the last pending request has finished
    @Override
    protected void handleResult(Void aVoid) {
      // The counter is decremented and then checked for zero; a nonzero value means a later show2
      // is still pending, so this task's dialog is dropped without being shown.
      pendingCount.getAndDecrement();
      if (pendingCount.get() == 0) {
        if (dialog != null) {
          // The isVisible check keeps the same instance from being shown twice.
          if (!dialog.isVisible()) {
            dialog.show(activity.getFragmentManager(), null);
          }
          Logger.log(TAG, "START-011_\u8d77\u52d5\u6642\u304a\u77e5\u3089\u305b\u78ba\u8a8d\u30dd\u30c3\u30d7\u30a2\u30c3\u30d7\u3092\u8868\u793a");
          Logger.log(TAG, "show S3CountMsgDialog activity === " + activity.getClass().getSimpleName());
        }
      }
    }
  }
}
