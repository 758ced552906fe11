/*
 * Shows filter progress in a dialog that touching outside does not dismiss, with an optional
 * confirm step. onCreateView reads the progress and checks whether the appliance has the
 * filter_server_calc function. initView then sets the seek bar, the completion label, the notice
 * text and the confirm button's visibility from those two values. The filter text becomes one
 * clickable link to a help URL, and confirming hands off to a ConfirmDialog3 whose result is
 * relayed to the callback given to setCallback.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.common.view.RoomMonitorSeekBar;

import app.api2.DebouncedClickListener;
import app.auth.AppUtils;
import app.auth.JsonUtils;
import app.constants.ServiceConfig;

import listener.ActionListener;

import logging.Logger;

public class FilterDialog extends BaseDialogFragment {

    View rootView;
    private static final String TAG = "g0";
    ActionListener callback;
    /**
     * Assigned in onCreateView before initView, which unboxes it.
     */
    Boolean filterEnabled;
    /**
     * Taken from INTENT_PROGRESS, which is 0 when the argument is missing.
     */
    int progress;

    /**
     * Called from onResume, once the view exists. It consumes the release of the back key and
     * passes on every other key event.
     */
    private void setupBackKey() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(
                    View v,
                    int keyCode,
                    KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
                return false;
            }
        });
    }
    /**
     * Lets a plain click listener run from a stretch of text, delegating the click unchanged.
     */
    class ListenerSpan extends ClickableSpan implements View.OnClickListener {

        private final View.OnClickListener listener;

        public ListenerSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }
    }


    /**
     * Wraps the whole current text of textView in one clickable span and one colour span, so empty
     * text gets zero-length spans. On click, about_activeclean_filter_url opens only when
     * transitionUrl and that URL are set and non-empty; otherwise nothing happens. These values
     * are read at click time, not when the text is built.
     */
    private SpannableString buildClickableText(TextView textView) {
        Logger.log(TAG, "getClickableSpan START");
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View widget) {

                if (EoliaApplication.getInstance().transitionUrl != null
                        && EoliaApplication.getInstance().transitionUrl.about_activeclean_filter_url != null
                        && !EoliaApplication.getInstance().transitionUrl.about_activeclean_filter_url.equals("")) {
                    JsonUtils.openUrl(getActivity(), EoliaApplication.getInstance().transitionUrl.about_activeclean_filter_url);
                }
            }
        };
        String message = textView.getText().toString();
        SpannableString spannableString = new SpannableString(message);
        spannableString.setSpan(new ListenerSpan(listener), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.colorButtonBackground2));
        spannableString.setSpan(fcs, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Logger.log(TAG, "getClickableSpan END");
        return spannableString;
    }

    private void initView() {
        Logger.log(TAG, "initView START");
        Button closeButton = rootView.findViewById(R.id.filterCloseButton);
        TextView filterText = rootView.findViewById(R.id.filterText);
        Button confirmButton = rootView.findViewById(R.id.filterConfirmButton);
        RoomMonitorSeekBar progressBar = rootView.findViewById(R.id.progressBar);
        TextView completeLabel = rootView.findViewById(R.id.completeLabel);
        TextView notiLabel = rootView.findViewById(R.id.notiLabel);

        filterText.setText(buildClickableText(filterText));
        // Without LinkMovementMethod, the TextView would not pass touches on to the ClickableSpan.
        filterText.setMovementMethod(LinkMovementMethod.getInstance());

        //確認ダイアログを表示する
        confirmButton.setOnClickListener(new DebouncedClickListener(){
            @Override
            public void onDebouncedClick(View view) {
                // The new dialog is shown before this one is dismissed. Its listener reads the
                // callback field at click time, which is after this dialog has closed.
                ConfirmDialog3 confirmDialog = new ConfirmDialog3();
                // ConfirmDialog's onAction is forwarded as callback.onCancel and its onCancel as
                // callback.onAction(""): the two are swapped on purpose of the names as they
                // stand; keep callers in step with this mapping.
                confirmDialog.setListener(new ActionListener() {
                    @Override
                    public void onAction(String message) {
                        if (callback != null) callback.onCancel();
                    }
                    @Override
                    public void onCancel() {
                        if (callback != null) callback.onAction("");
                    }
                });
                confirmDialog.show(getFragmentManager(),null);
                closeDialog();
            }
        });
        // 閉じるボタン押下
        closeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view){
                closeDialog();
            }
        });
        //進捗をセット
        progressBar.setProgress(progress);
        // Only exactly 100 shows the label, so 99 hides it. INVISIBLE keeps the label's space in
        // the layout.
        if (progress==100) {
            completeLabel.setVisibility(View.VISIBLE);
        } else {
            completeLabel.setVisibility(View.INVISIBLE);
        }
        //filter_server_calc機能の有無で表示を切り替え
        if (filterEnabled) {
            confirmButton.setVisibility(View.VISIBLE);
            notiLabel.setText(getString(R.string.filterNoti));
        } else {
            confirmButton.setVisibility(View.GONE);
            notiLabel.setText(getString(R.string.filterNoti) + "\n\n" + getString(R.string.filterNoti2));
        }
        Logger.log(TAG, "initView END");
    }

    /**
     * Dismisses without calling the callback.
     */
    public void closeDialog() {
        dismiss();
    }

    public void setCallback(ActionListener callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log(TAG, "onCreateView START");
        //ダイアログ外をタッチして消さない
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.filter, container, false);
        }
        rootView.setClickable(true);

        // Arguments are required, and a missing bundle would throw here.
        progress = getArguments().getInt("INTENT_PROGRESS");
        AppUtils appUtils=new AppUtils();
        // hasFunction decides filterEnabled from the INTENT_APPLIANCE_ID argument and the
        // filter_server_calc function name.
        filterEnabled = appUtils.hasFunction(getArguments().getString("INTENT_APPLIANCE_ID"), "filter_server_calc");

        initView();
        Logger.log(TAG, "onCreateView END");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setupBackKey();
        String screenName = ServiceConfig.ScreenRegistry.MAIN_031_1.getTitle();
        AppUtils.sendScreenAnalytics(getActivity(), screenName);
    }
}
