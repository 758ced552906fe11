/*
 * Shows a modal message dialog in one of two forms, chosen by the KEY_TYPE argument: a confirm
 * form with OK and Cancel buttons, or a notice form with a single button. The static factories put
 * button labels, content and type into the arguments bundle and attach a ResultListener, while the
 * title is set separately through setTitle. onCreateView reads both, picks one of three content
 * modes from the title, wires the buttons and sends an analytics event. The button handlers share
 * one 1000 ms debounce, call the listener and then dismiss, after which onDismiss also sends
 * onResult(true).
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.auth.AppUtils;
import app.auth.JsonUtils;
import app.auth.StringUtils;
import app.constants.ServiceConfig.ScreenRegistry;
import app.setup2.ClickListenerSpan;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.model.json.TransitionUrl;

import java.util.Calendar;

public class CommonDialog extends BaseDialogFragment {

    /**
     * Values stored under KEY_TYPE: TYPE_OK is written by both confirm factories and shows
     * confirmLayout, and TYPE_CONF is written by newNotice and shows noticeLayout.
     */
    private static final String TYPE_OK = "1";
    private static final String TYPE_CONF = "2";

    /**
     * The factories write these keys and onCreateView reads them back, so a renamed key must be
     * changed in both places.
     */
    private static final String KEY_TYPE = "TYPE_TYPE";
    private static final String KEY_TITLE = "KEY_TITLE_STRING";
    private static final String KEY_CONTENT = "KEY_CONTENT_STRING";
    private static final String KEY_OK = "KEY_OK_STRING";
    private static final String KEY_CANCEL = "KEY_CANCEL_STRING";

    /**
     * All three click handlers share this value, so one accepted tap on any button blocks taps on
     * every button for the next second.
     */
    private long lastClickTime = 0;

    ResultListener listener;

    /**
     * Comes from setTitle, not from the arguments. It fills the top text view and also selects the
     * content mode in onCreateView, so it must be set before the view is created.
     */
    String title = "";
    String type;
    String content;
    String okText;
    String cancelText;
    /**
     * Swaps which callback the cancel and OK buttons raise; while it is true, cancel reports
     * onResult(false) and OK reports onConfirm.
     */
    private boolean cancelOnPositive = true;

    Button okButton;

    /**
     * Zero keeps the layout's own height for contentLayout; any other value overrides that height
     * in onCreateView.
     */
    private int contentHeight;
    /**
     * Kept across onCreateView calls so the view tree inflated the first time is reused instead of
     * inflated again.
     */
    View rootView;

    public CommonDialog() {
    }

    // region URL Parse
    private SpannableString linkifyText(String inputText, String clickedText, int linkColor) {
        // Every span made here opens the same page, the Q&A URL held by the application's
        // TransitionUrl, whatever text was tapped; nothing happens when that object is null or its
        // URL is empty.
        View.OnClickListener onclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransitionUrl transitionUrl = EoliaApplication.getInstance().transitionUrl;
                if (transitionUrl != null) {
                    String url = transitionUrl.getPana_qa_url();
                    if (!StringUtils.isEmpty(url))
                        JsonUtils.openUrl(getActivity(), url);
                }

            }
        };

        // Only the last occurrence is marked, and clickedText must occur in inputText, because
        // otherwise start is -1. Example: inputText "See FAQ here FAQ" with clickedText "FAQ"
        // gives start 13 and end 16.
        int start = inputText.lastIndexOf(clickedText);
        int end = start + clickedText.length();
        SpannableString spannableString = new SpannableString(inputText);
        spannableString.setSpan(new ClickListenerSpan(onclick), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(linkColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
    // endregion

    // region Back Key
    private void bindBackKey() {
        // Making the root view focusable in touch mode and requesting focus lets it receive key
        // events. The listener returns true, consuming the event, only for the key-up of Back; the
        // key-down and all other keys return false and pass on.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK));
            }
        });
    }
    // endregion

    // region listener
    private void onPositiveClick(View view) {
        // Debounce against lastClickTime using wall-clock time: after a tap accepted at 5000 ms, a
        // tap at 5800 ms is dropped because 800 is not above 1000, while a tap at 6001 ms is
        // handled. The first tap passes because lastClickTime starts at 0.
        long clickTime = java.util.Calendar.getInstance().getTimeInMillis();

        if (clickTime - lastClickTime > 1000) {
            lastClickTime = clickTime;

            if (listener != null) {
                // This handler is bound to the cancel button; while cancelOnPositive is true it
                // reports onResult(false).
                if (cancelOnPositive) listener.onResult(false);
                else listener.onConfirm(getDialog());
            }

            // dismiss leads to onDismiss, which then sends onResult(true), so a listener sees
            // false followed by true.
            dismiss();
        }
    }

    private void onCancelClick(View view) {
        long clickTime = java.util.Calendar.getInstance().getTimeInMillis();

        if (clickTime - lastClickTime > 1000) {
            lastClickTime = clickTime;

            // Bound to the notice button; it reports onConfirm whatever cancelOnPositive holds,
            // and onDismiss then adds onResult(true).
            if (listener != null) listener.onConfirm(getDialog());

            dismiss();
        }
    }

    private void onNegativeClick(View view) {
        long clickTime = java.util.Calendar.getInstance().getTimeInMillis();

        if (clickTime - lastClickTime > 1000) {
            lastClickTime = clickTime;

            if (listener != null) {
                // Bound to the OK button; while cancelOnPositive is true it reports onConfirm
                // while the dialog is still showing, before dismiss.
                if (cancelOnPositive) listener.onConfirm(getDialog());
                else listener.onResult(false);
            }
            dismiss();
        }
    }

    /**
     * Builds a confirm dialog with no title; call setTitle before showing it if a title is needed.
     * The listener is kept in a field, not in the arguments bundle.
     */
    public static CommonDialog newConfirm(String okStr, String cancelStr, String contentText, CommonDialog.ResultListener listener) {
        Bundle args = new Bundle();
        args.putString(KEY_TYPE, TYPE_OK);
        args.putString(KEY_OK, okStr);
        args.putString(KEY_CANCEL, cancelStr);
        args.putString(KEY_CONTENT, contentText);

        CommonDialog myFragment = new CommonDialog();
        myFragment.setArguments(args);
        myFragment.setListener(listener);


        return myFragment;
    }

    /**
     * KEY_TITLE is read only when the title field equals HOME_TRANSITION_QA, where it becomes the
     * heading of the long-text view; the top text view still shows the title field set through
     * setTitle.
     */
    public static CommonDialog newConfirmWithTitle(String okStr, String cancelStr, String contentText, String titleSt, CommonDialog.ResultListener listener) {
        Bundle args = new Bundle();
        args.putString(KEY_TYPE, TYPE_OK);
        args.putString(KEY_OK, okStr);
        args.putString(KEY_CANCEL, cancelStr);
        args.putString(KEY_CONTENT, contentText);
        args.putString(KEY_TITLE, titleSt);

        CommonDialog dialog = new CommonDialog();
        dialog.setArguments(args);
        dialog.setListener(listener);

        return dialog;
    }

    /**
     * Builds the single-button notice form; no KEY_CANCEL is stored, so cancelText falls back to
     * "Cancel".
     */
    public static CommonDialog newNotice(String okStr, String contentText, CommonDialog.ResultListener listener) {
        Bundle args = new Bundle();
        args.putString(KEY_TYPE, TYPE_CONF);
        args.putString(KEY_OK, okStr);
        args.putString(KEY_CONTENT, contentText);

        CommonDialog dialog = new CommonDialog();
        dialog.setArguments(args);
        dialog.setListener(listener);
        return dialog;
    }
    // endregion

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Touches outside the dialog do not close it, and the transparent window background lets
        // the inflated layout's own background show instead of the default dialog frame.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (rootView == null) rootView = inflater.inflate(R.layout.dialog_common, container, false);

        rootView.setClickable(true);

        Button cancelButton = rootView.findViewById(R.id.cancel);
        okButton = (Button) rootView.findViewById(R.id.ok);
        Button noticeButton = rootView.findViewById(R.id.notice);
        TextView contentText = rootView.findViewById(R.id.content);
        TextView display = rootView.findViewById(R.id.display);

        RelativeLayout mainLayout = rootView.findViewById(R.id.contentLayout);
        ViewGroup.LayoutParams lp = mainLayout.getLayoutParams();
        if (contentHeight != 0) lp.height = contentHeight;

        View noticeLayoutId = rootView.findViewById(R.id.noticeLayout);
        View confirmLayoutId = rootView.findViewById(R.id.confirmLayout);

        // The arguments must be present, so this dialog is meant to be built through the static
        // factories.
        Bundle bundle = getArguments();
        type = bundle.getString(KEY_TYPE);
        content = bundle.getString(KEY_CONTENT, "");
        // Bundle.getString with a default returns that default when the key is absent or maps to
        // null, so a null okStr shows "OK".
        okText = bundle.getString(KEY_OK, "OK");
        cancelText = bundle.getString(KEY_CANCEL, "Cancel");
        display.setText(title);

        // ERROR_002 remains the analytics screen when type matches neither case.
        String screenTitle = ScreenRegistry.ERROR_002.getTitle();
        // A missing KEY_TYPE leaves type null, and a switch on a null String throws
        // NullPointerException; each factory here sets the type.
        switch (type) {
            case TYPE_OK:
                noticeLayoutId.setVisibility(View.GONE);
                confirmLayoutId.setVisibility(View.VISIBLE);
                screenTitle = ScreenRegistry.ERROR_003.getTitle();
                break;
            case TYPE_CONF:
                noticeLayoutId.setVisibility(View.VISIBLE);
                confirmLayoutId.setVisibility(View.GONE);
                screenTitle = ScreenRegistry.ERROR_002.getTitle();
                break;
        }

        // The title selects the content mode. The SETUP_Q_A title turns the SETUP_FAQ_URL text
        // inside the content into a link. HOME_TRANSITION_QA moves the content into the larger
        // scroll view under a heading. Any other title shows the content as plain text.
        if (getString(R.string.SETUP_Q_A).equals(title)) {
            // The link keeps the body's current text color; LinkMovementMethod routes taps inside
            // the TextView to its clickable spans.
            contentText.setText(linkifyText(content, getString(R.string.SETUP_FAQ_URL), contentText.getCurrentTextColor()));
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
        } else if (getString(R.string.HOME_TRANSITION_QA).equals(title)) {

            ScrollView scrollShortText = rootView.findViewById(R.id.content_small);
            ScrollView scrollBigText = rootView.findViewById(R.id.content_big);

            scrollShortText.setVisibility(View.GONE);
            scrollBigText.setVisibility(View.VISIBLE);

            String tempTitle = bundle.getString(KEY_TITLE, "");
            TextView titleText = rootView.findViewById(R.id.content_head);
            titleText.setText(tempTitle);

            TextView bigContentText = rootView.findViewById(R.id.content_long);
            bigContentText.setText(content);

        } else {
            contentText.setText(content);
        }

        cancelButton.setText(cancelText);
        okButton.setText(okText);
        // The notice button shows the same okText as the OK button.
        noticeButton.setText(okText);

        // The handler names do not match the buttons: cancel calls onPositiveClick, notice calls
        // onCancelClick and OK calls onNegativeClick.
        cancelButton.setOnClickListener(v -> onPositiveClick(v));

        noticeButton.setOnClickListener(v -> onCancelClick(v));

        okButton.setOnClickListener(v -> onNegativeClick(v));

        // Sent on each onCreateView, with the title as the label.
        new AppUtils().sendGoogleAnalytics(getActivity(), screenTitle, title);

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every dismissal, including those started by the buttons, so onResult(true)
        // arrives after any button callback.
        if (listener != null) listener.onResult(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bound here because getView() only returns a view once it exists; each resume sets the
        // listener again on the same view.
        bindBackKey();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Dims the content behind the dialog window by 0.3 on the 0 to 1 scale.
        windowParams.dimAmount = 0.3f;
        window.setAttributes(windowParams);
    }

    // region custom setter
    public void setTitle(String titleSt) {
        // onCreateView reads this value, so call setTitle before the dialog is shown.
        title = titleSt;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
    // endregion

    public interface ResultListener {
        /**
         * true after every dismissal; false from the cancel button while cancelOnPositive is true.
         */
        void onResult(boolean result);

        /**
         * Receives the dialog while it is still showing, before dismiss runs.
         */
        void onConfirm(Dialog dialog);
    }
}
