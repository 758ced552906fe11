/*
 * Shows an error dialog whose title and message are parsed from a "title\nmessage" string; the
 * text can be set before or after the view exists. The setters store the text in fields and touch
 * views only when getActivity() is non-null. onCreateView later pushes the stored text into the
 * views, and replaces the message with a FAQ link when the title starts with a given string
 * resource. The ok and cancel buttons dismiss and then notify the ActionListener, the close button
 * only dismisses, and the back key is swallowed. Error codes found in the text are sent to
 * analytics through showErrorCode.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.auth.AppUtils;
import app.auth.StringUtils;
import app.constants.ServiceConfig;
import logging.Logger;

public class NetworkAirpurifierDialog extends BaseDialogFragment {

    View rootView;

    RelativeLayout contentLayout;

    TextView titleView;

    TextView messageView;

    String title = null;

    String message = null;

    Button okButton;

    View loadingView;

    /**
     * Set by every text setter. It records that text was supplied but does not stop later parses;
     * only a non-null title does that.
     */
    boolean titleSet = false;

    ActionListener listener;

    /**
     * Read only in onCreateView, so enableErrorDetail must be called before the view is created
     * for the cancel button to show.
     */
    boolean errorDetail = false;

    private void enableBackKey()
    {
         getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						// Back key does not dismiss this dialog
						return true;
					}
				}
				
				// Every other key, and the back key's key-down event, are left to the default
				// handling.
				return false;
			}} );
    }

    /**
     * Logs the raw text and extracts an id with StringUtils.parseValidId; only when an id is found
     * is it sent, together with this screen's title, as an analytics event.
     */
    private void showErrorCode(String msg) {
        Logger.debug("NetWorkAirpurifierDialogFragment", "postSend003Error:" + msg);

        String errorCode = StringUtils.parseValidId(msg);
        if (errorCode != null) {
            Logger.debug("NetWorkAirpurifierDialogFragment", "errorCode:" + errorCode);
            new AppUtils().sendGoogleAnalytics(getActivity(), ServiceConfig.ScreenRegistry.SENDMSG_003.getTitle(), errorCode);
        }

    }
    public String getTitle()
    {
        return title;
    }

    public boolean isTitleSet()
    {
        return titleSet;
    }

    /**
     * Parses first, then updates the views and reports the error code only while attached; when
     * detached, the text is kept for onCreateView.
     */
    public void showTitleAndError(String content)
    {
        titleSet = true;
        parseTitleContent(content);
        if(this.getActivity() != null){
            titleView.setText(title);
            messageView.setText(message);
            showErrorCode(content);
        }
    }
    
    /**
     * Stores the text without touching views, so it may be called before the dialog is shown.
     */
    public void setMessage(String content)
    {
        titleSet = true;
        parseTitleContent(content);
    }

    /**
     * Message of the air conditioner side ("code\nmessage"); as setMessage, the first text set
     * stays.
     */
    public void setAirconMessage(String content)
    {
        setMessage(content);
    }

    /**
     * Message of the air purifier side ("code\nmessage"); as setMessage, the first text set stays.
     */
    public void setAirrichMessage(String content)
    {
        setMessage(content);
    }

    /**
     * Replaces the title, also after a message has set one.
     */
    public void setTitleText(String text)
    {
        titleSet = true;
        title = text;
        if( getActivity() != null ) {
            titleView.setText(text);
        }
    }

    /**
     * Offers the error detail: the cancel button, which is hidden otherwise, lets the user decline it.
     */
    public void enableErrorDetail() {
        errorDetail = true;
    }

    public void setListener(ActionListener listener)
    {
        this.listener = listener;
    }

    /**
     * Ignored while detached, so the text is not remembered for a later onCreateView.
     */
    public void setButtonText(String content)
    {
        if( getActivity() == null ) {
           return;
        }
        okButton.setText(content);
    }

    /**
     * Keeps the first title: once title is non-null, later content is ignored. Text before the
     * first newline becomes the title and the rest becomes the message. For example, "AB\nxyz"
     * gives separatorIndex 2, title "AB" and message "xyz". No newline (index -1) or a newline at
     * index 0 leaves both fields unchanged.
     */
    public void parseTitleContent(String content) {
        Logger.debug("NetWorkAirpurifierDialogFragmentV6", "setTitleContent " + content);

        if( title != null ) {
            return;
        }

        if( content == null ) {
            return;
        }

        int separatorIndex = content.indexOf('\n');
        if( separatorIndex > 0 ){
            title = content.substring( 0, separatorIndex);
            message = content.substring( separatorIndex + 1);
        }
    }


    /**
     * Swaps the ok button for the loading view; nothing in this class reverses it.
     */
    public void showLoading()
    {
        if( getActivity() == null ) {
            return;
        }

        loadingView.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Button closeButton;
        Button cancelButton;

        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Inflated once per fragment instance; the views are looked up again on each onCreateView.
        if (rootView == null) {
            rootView = inflater.inflate(2131493086, container, false);

        }
        rootView.setClickable(true);

        loadingView = rootView.findViewById(2131297042);
        contentLayout = rootView.findViewById(2131297364);
        titleView = rootView.findViewById(2131298044);
        messageView = rootView.findViewById(2131297972);

        // Replays the stored text into the freshly found views. Because title is already set,
        // parseTitleContent leaves the fields unchanged, so each call only sets the views and
        // passes its argument to showErrorCode.
        if (title != null) {
            showTitleAndError(title);
        }
        if( message != null) {
        	showTitleAndError(message);
        }
        
        if(  this.getActivity() != null ){
            // Applies only when the title has been set earlier through setMessage or showTitleAndError;
            // in that case the message is shown with a FAQ link that can be tapped.
            if (title != null && title.startsWith(getActivity().getString(2131821012))) {
            	
                // The link text comes from a string resource; without LinkMovementMethod the span
                // would be displayed but taps would not reach it.
                SpannableString ss = new AppUtils().createFaqLink(getActivity(), getActivity().getString(2131821015), message);
            	titleView.setText(title);
            	messageView.setText(ss);
            	messageView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        
        // okButton is bound only here, so setButtonText and showLoading depend on this having run.
        okButton = rootView.findViewById(2131296410);
        closeButton = rootView.findViewById(2131296397);
        cancelButton = rootView.findViewById(2131296399);
        // Visibility is fixed at view creation from errorDetail.
        cancelButton.setVisibility(errorDetail ? View.VISIBLE : View.GONE);

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses before the callback, so the listener runs while the dialog is already
                // closing; finish is always passed as true.
                dismiss();
                if( listener != null ) {
                    listener.onOkClicked(true);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog without notifying the listener.
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if( listener != null ) {
                	listener.onCancelClicked(true);
                }
            }
        });

        return rootView;
    }

    /**
     * Callbacks for the ok and cancel buttons; this dialog always passes true as finish.
     */
    public interface ActionListener{
        public void onOkClicked(boolean finish);
        public void onCancelClicked(boolean finish);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        enableBackKey();
        // Reports this screen to analytics on every resume.
        AppUtils.sendScreenAnalytics(getActivity(), ServiceConfig.ScreenRegistry.SENDMSG_003.getTitle());
    }

}
