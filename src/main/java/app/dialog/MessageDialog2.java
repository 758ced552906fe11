/*
 * Shows a two-button or one-button message dialog whose texts come from the arguments bundle and
 * which reports to a ButtonListener. TYPE_TYPE "1" shows the rl_type1 layout and "2" shows
 * rl_type2; newInstance always sets "1". With okInverted at its default of true, the cancel button
 * and the back key report onResult(false), while both OK buttons report onDialogAction. onDismiss
 * then reports onResult(true) for any dismiss not marked as cancelled, so a listener can get two
 * calls for one tap.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.auth.StringUtils;

import com.zennolor.SmartRAC.R;

public class MessageDialog2 extends BaseDialogFragment {

    View rootView;
    String type;
    String okText;
    String cancelText;
    String title;
    String content;
    Button okButton;
    TextView messageView;

    /**
     * onResult carries the yes/no outcome; onDialogAction hands over the live Dialog, which
     * getDialog() supplies.
     */
    public interface ButtonListener {
        void onResult(boolean isOK);

        void onDialogAction(Dialog dialog);
    }

    /**
     * No setter exists, so it stays true; it decides which listener method the cancel button and
     * okButton each call.
     */
    private boolean okInverted = true;
    private boolean dismissOnBack = true;
    private boolean dismissOnButton = true;
    /**
     * Set only by the cancel button and the back key; it keeps onDismiss from also reporting
     * onResult(true).
     */
    private boolean cancelled;
    private int gravity = Gravity.CENTER;

    ButtonListener listener;
    /**
     * 0 means the content view keeps the height given by the layout.
     */
    private int contentHeight;

    /**
     * When dismissOnBack is false, back is still consumed but nothing is reported and the dialog
     * stays open.
     */
    private void enableBackKey() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View view, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (dismissOnBack) {
                        cancelled = true;
                        if (listener != null) listener.onResult(false);
                        dismiss();
                    }
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * The listener is held in a field, not in the bundle; null texts fall back to the defaults
     * read in onCreateView.
     */
    public static MessageDialog2 newInstance(String okTitle, String cancelTitle, String contentText, ButtonListener listener) {
        Bundle bundle = new Bundle();

        bundle.putString("TYPE_TYPE", "1");
        bundle.putString("KEY_OK_STRING", okTitle);
        bundle.putString("KEY_CANCEL_STRING", cancelTitle);
        bundle.putString("KEY_CONTENT_STRING", contentText);

        MessageDialog2 fragment = new MessageDialog2();
        fragment.setArguments(bundle);
        fragment.setListener(listener);

        return fragment;
    }

    public void setDismissOnButton(boolean dismissOnButton) {
        this.dismissOnButton = dismissOnButton;
    }

    public void setDismissOnBack(boolean dismissOnBack) {
        this.dismissOnBack = dismissOnBack;
    }

    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    public void setContentHeight(int height) {
        this.contentHeight = height;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if(this.rootView == null)
            rootView = inflater.inflate(R.layout.dialog_message2, container, false);
        rootView.setClickable(true);

        Button btCancel = rootView.findViewById(R.id.bt_cancel);
        okButton = (Button) rootView.findViewById(R.id.bt_ok);

        Button btOK = rootView.findViewById(R.id.bt_ok2);

        messageView = (TextView) rootView.findViewById(R.id.tv_message);

        TextView titleTextView = rootView.findViewById(R.id.tv_dialog_title);

        View contentView = (RelativeLayout) rootView.findViewById(R.id.ll_content);

        View titleView = (LinearLayout) rootView.findViewById(R.id.ll_titl);
        // The existing params object is changed in place, and only when a non-zero height was set.
        ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
        if (contentHeight != 0) {
            contentParams.height = contentHeight;
        }

        RelativeLayout type2_layoug = rootView.findViewById(R.id.rl_type2);
        RelativeLayout type1_layoug = rootView.findViewById(R.id.rl_type1);

        Bundle args = getArguments();
        this.type = args.getString("TYPE_TYPE");
        // The defaults apply when a key is missing or maps to null, e.g. a null okTitle shows
        // "OK".
        content = args.getString("KEY_CONTENT_STRING", "");
        okText =  args.getString("KEY_OK_STRING", "OK");
        cancelText = args.getString("KEY_CANCEL_STRING", "Cancel");

     if (StringUtils.isNotEmpty(title)) {
         titleView.setVisibility(View.VISIBLE);
         titleTextView.setText(title);
        } else {
         titleView.setVisibility(View.GONE);
        }

         // Any type other than "1" or "2" leaves both layouts as the inflated XML sets them.
         switch(type) {
                case "1":
                    type2_layoug.setVisibility(View.GONE);
                    type1_layoug.setVisibility(View.VISIBLE);

                    break;
                case "2":
                    type2_layoug.setVisibility(View.VISIBLE);
                    type1_layoug.setVisibility(View.GONE);

                    break;
            }

        messageView.setGravity(gravity);
        messageView.setText(content);
        btCancel.setText(cancelText);
        okButton.setText(okText);
        btOK.setText(okText);

        // With okInverted true: cancelled is set, onResult(false) is sent, and when
        // dismissOnButton holds the dismiss adds nothing more, since onDismiss checks cancelled.
        btCancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelled = true;
                        if (listener != null) {
                            if (okInverted) {
                                listener.onResult(false);
                            } else {
                                listener.onDialogAction(getDialog());
                            }
                        }
                        if (dismissOnButton) {
                            dismiss();
                        }
                    }
                }
        );

        // Always dismisses, ignoring dismissOnButton; because cancelled stays false, the listener
        // gets onDialogAction and then onResult(true) from onDismiss.
        btOK.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onDialogAction(getDialog());
                        }
                        dismiss();
                    }
                }
        );

        // With okInverted true this sends onDialogAction, and if dismissOnButton holds, the
        // dismiss that follows adds onResult(true).
        okButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            if (okInverted) {
                                listener.onDialogAction(getDialog());
                            } else {
                                listener.onResult(false);
                            }
                        }
                        if (dismissOnButton) {
                            dismiss();
                        }
                    }
                }
        );

        return rootView;
    }



    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (listener != null && !cancelled) {
            // Reported on every dismiss but a cancel, after the OK button's own result; the cancel
            // button and the back key have already reported onResult(false).
            listener.onResult(true);
        }
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        enableBackKey();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The window attributes are changed in onStart, once the dialog window exists.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.0f;    // 背景を暗くしない
        window.setAttributes((android.view.WindowManager.LayoutParams) params);
    }
}
