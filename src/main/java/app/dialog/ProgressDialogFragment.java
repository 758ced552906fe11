/*
 * Shows a progress dialog that spins while a request runs, then swaps to a result message, fades
 * out, closes and reports the outcome to a ResultListener. animationHandler drives the ending:
 * message 1 is posted 500 ms after a result is shown. It starts the fade and posts message 2 one
 * second later with arg1 = 1. Message 2 dismisses and reports arg1 == 1 as the result.
 * requestDismiss posts message 2 at once with arg1 = 0, so an early close reports false. After
 * dismissal the handler field is nulled, so later show calls schedule nothing.
 */
package app.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.auth.AppUtils;
import app.constants.ServiceConfig;
import logging.Logger;
import app.auth.JsonUtils;

import com.zennolor.SmartRAC.R;

import java.util.Objects;

public class ProgressDialogFragment extends BaseDialogFragment {

    private static final String TAG = "b1";
    View dialogView;
    TextView messageView;
    TextView requestTextView;
    ImageView spinnerView;
    RelativeLayout resultLayout;
    RelativeLayout loadingLayout;
    RelativeLayout contentLayout;
    ResultListener resultListener;
    /**
     * Two message kinds. What 1 runs the fade and chains a what 2. What 2 closes with arg1 == 1 as
     * the result.
     */
    public Handler animationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Dismissed before the fade was due: the fragment is detached, nothing to fade.
                    if (animationHandler == null) {
                        break;
                    }
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_complete);
                    LinearInterpolator linearInterpolator = new LinearInterpolator();

                    if (anim != null) {
                        anim.setInterpolator(linearInterpolator);
                        contentLayout.startAnimation(anim);
                    }

                    // Fade timeline: result shown at t, fade at t + 500 ms, dismissal reporting
                    // true at t + 1500 ms.
                    Message msg2 = new Message();
                    msg2.what = 2;
                    msg2.arg1 = 1;
                    animationHandler.sendMessageAtTime(msg2, SystemClock.uptimeMillis() + 1000);
                    break;
                case 2:
                    dismissWithResult(msg.arg1 == 1);
                    break;
            }
        }
    };

    private void registerBackKeyListener() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed on key-up, so the progress dialog cannot be closed with it.
                // Other keys pass through.
                return (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK);
            }
        });
    }

    /**
     * dismissAllowingStateLoss lets this run from a delayed message even after the activity has
     * saved its state. Nulling the handler makes later show calls skip scheduling a fade and makes
     * a pending what 1 do nothing. The listener is called last, after the dialog is gone.
     */
    public void dismissWithResult(boolean result) {
        dismissAllowingStateLoss();
        animationHandler = null;
        if (resultListener != null) {
            resultListener.onResult(result);
        }
    }

    /**
     * Closes without the fade and reports false through arg1 = 0. It uses animationHandler, so it
     * must be called before dismissWithResult has nulled it.
     */
    public void requestDismiss() {
        final Message msg = new Message();
        msg.what = 2;
        msg.arg1 = 0;
        animationHandler.sendMessage(msg);
    }

    public void showSetupCompleted() {
        // Delegates to showSentMessage with a fixed message, so it ends with the same fade and a
        // true result.
        showSentMessage("設定完了しました");
    }

    /**
     * Switches from the spinner to the result view and starts the timed ending. The views must
     * already exist, so this is valid only after onCreateView. MAIN_031_5 is logged only while the
     * handler is live.
     */
    public void showResultMessage(String message) {
        messageView.setText(message);
        loadingLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);

        final Message msg = new Message();
        msg.what = 1;

        if (animationHandler != null) {
            animationHandler.sendMessageAtTime(msg, SystemClock.uptimeMillis() + 500);
            AppUtils.sendScreenAnalytics(getActivity(), ServiceConfig.ScreenRegistry.MAIN_031_5.getTitle());
        }

    }

    /**
     * Returns null until onCreateView has found the view.
     */
    public String getRequestText() {
        if (requestTextView != null) {
            return requestTextView.getText().toString();
        }
        return null;
    }

    /**
     * Matches showResultMessage except for the screen it logs.
     */
    public void showSentMessage(String message) {
        messageView.setText(message);
        loadingLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);

        final Message msg = new Message();
        msg.what = 1;

        if (animationHandler != null) {
            animationHandler.sendMessageAtTime(msg, SystemClock.uptimeMillis() + 500);
            AppUtils.sendScreenAnalytics(getActivity(), ServiceConfig.ScreenRegistry.SENDMSG_002.getTitle());
        }
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * Chooses one of three layouts for the request text. Two specific string resources get the
     * expanded layout with highlighted text, and any other message gets the compact layout with
     * plain text. Returns early without an attached activity, which getString and the layout
     * helpers need.
     */
    public void showRequestMessage(String message) {
        if (getActivity() == null) return;

        if (!TextUtils.isEmpty(message) && message.equals(getString(2131821596)) ){
            setExpandedLayout();

            AppUtils mAppUtils = new AppUtils();

            // Two highlight passes are chained: the second call gets the first call's builder as
            // its last argument.
            SpannableStringBuilder result = mAppUtils.setHighlightSpan(getActivity(), getString(2131821594),
                    getString(2131821596), null);

            SpannableStringBuilder spannable = mAppUtils.setHighlightSpan(getActivity(), getString(2131821597),
                    getString(2131821596), result);

            requestTextView.setText(spannable);
            AppUtils.sendScreenAnalytics(getActivity(), ServiceConfig.ScreenRegistry.SENDMSG_001_TYPE_D.getTitle());
        } else if (getString(R.string.user_id_pass_input_attention_message).equals(message)) {
            Logger.info(TAG, "SENDMSG_001_TYPE_E");
            setExpandedLayout();

            AppUtils mAppUtils = new AppUtils();

            SpannableStringBuilder spannable = mAppUtils.setHighlightSpan(getActivity(), getString(2131822225),
                    getString(R.string.user_id_pass_input_attention_message), null);

            requestTextView.setText(spannable);
            AppUtils.sendScreenAnalytics(getActivity(), ServiceConfig.ScreenRegistry.SENDMSG_001_TYPE_D.getTitle());
        } else {
            setCompactLayout();

            requestTextView.setText(message);
            AppUtils.sendScreenAnalytics(getActivity(), ServiceConfig.ScreenRegistry.SENDMSG_001.getTitle());
        }
    }

    /**
     * Compact layout uses a 200 dp content height and no spinner top margin. setExpandedLayout
     * uses 400 dp and 20 dp. The cast requires contentLayout to sit inside a RelativeLayout.
     */
    void setCompactLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        layoutParams.height = AppUtils.dpToPx(200, getActivity());
        contentLayout.setLayoutParams(layoutParams);

        ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) spinnerView.getLayoutParams();
        layoutParams2.topMargin = 0;
        spinnerView.setLayoutParams(layoutParams2);
    }

    void setExpandedLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        layoutParams.height = AppUtils.dpToPx(400, getActivity());
        contentLayout.setLayoutParams(layoutParams);

        ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) spinnerView.getLayoutParams();
        layoutParams2.topMargin = AppUtils.dpToPx(20, getActivity());
        spinnerView.setLayoutParams(layoutParams2);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Outside touches are ignored and the window background is made transparent, so only the
        // layout itself is drawn.
        this.getDialog().setCanceledOnTouchOutside(false);
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));

        // A dialog shown again gets a new view: the kept one still sits in its earlier dialog.
        if (this.dialogView == null || this.dialogView.getParent() != null) {
            this.dialogView = inflater.inflate(R.layout.dialog_action_start, container, false);
        }

        this.dialogView.setClickable(true);

        this.messageView = dialogView.findViewById(R.id.title);
        this.contentLayout = dialogView.findViewById(R.id.contents);
        this.spinnerView = dialogView.findViewById(R.id.spinner);
        this.resultLayout = dialogView.findViewById(R.id.result_end);
        this.loadingLayout = dialogView.findViewById(R.id.loading_start);
        this.requestTextView = dialogView.findViewById(R.id.message);

        String message = null;
        String requestText = null;

        // "type" holds a finished result message and "REQUEST_TEXT" the in-progress text. When
        // "type" is present, the dialog opens straight into the result view and skips the spinner.
        final Bundle args = this.getArguments();
        if (args != null) {
            message = args.getString("type");
            requestText = args.getString("REQUEST_TEXT");
        }

        if (message != null) {
            // Schedules the fade and a true result 500 ms and 1.5 s from now, so the dialog closes
            // on its own.
            showResultMessage(message);
        } else {

            if (requestText != null) {
                this.requestTextView.setText(requestText);
            }

            // This branch repeats showRequestMessage's choice of layout, but uses the argument
            // text. Its default branch does not call setCompactLayout.
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotation);
            LinearInterpolator linearInterpolator = new LinearInterpolator();

            if (anim != null) {
                anim.setInterpolator(linearInterpolator);
                spinnerView.startAnimation(anim);
            }

            if (getString(R.string.set_request_session_timeout).equals(requestText)) {
                // No screen is tracked for this message.
            } else if (!TextUtils.isEmpty(requestText) && Objects.equals(requestText, getString(2131821596))) {
                Logger.info(TAG, "SENDMSG_001_TYPE_D");
                setExpandedLayout();

                AppUtils mAppUtils = new AppUtils();

                SpannableStringBuilder result = mAppUtils.setHighlightSpan(getActivity(), getString(2131821594),
                        getString(2131821596), null);

                SpannableStringBuilder spannable = mAppUtils.setHighlightSpan(getActivity(), getString(2131821597),
                        getString(2131821596), result);

                requestTextView.setText(spannable);
                AppUtils.sendScreenAnalytics(getActivity(), ServiceConfig.ScreenRegistry.SENDMSG_001_TYPE_D.getTitle());
            } else if (getString(R.string.user_id_pass_input_attention_message).equals(requestText)) {

                Logger.info(TAG, "SENDMSG_001_TYPE_E");
                setExpandedLayout();

                AppUtils mAppUtils = new AppUtils();

                SpannableStringBuilder spannable = mAppUtils.setHighlightSpan(getActivity(), getString(2131822225),
                        getString(R.string.user_id_pass_input_attention_message), null);

                requestTextView.setText(spannable);
                AppUtils.sendScreenAnalytics(getActivity(), ServiceConfig.ScreenRegistry.SENDMSG_001_TYPE_D.getTitle());
            } else {
                Logger.info(TAG, "SENDMSG_001");
                AppUtils.sendScreenAnalytics(getActivity(), ServiceConfig.ScreenRegistry.SENDMSG_001.getTitle());
            }


        }

        return this.dialogView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, after the view exists.
        this.registerBackKeyListener();
    }

    public interface ResultListener {
        void onResult(boolean message);
    }

}
