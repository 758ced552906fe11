/*
 * Shows a modal loading dialog with a rotating progress icon and an optional message passed in
 * through newInstance. onCreateView builds the view from the arguments. onResume swallows the Back
 * key and sends a screen-analytics event, and onStart sets how strongly the background is dimmed.
 */
package app.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.auth.AppUtils;
import app.auth.StringUtils;
import app.constants.ServiceConfig;

import com.zennolor.SmartRAC.R;

public class MessageDialog extends BaseDialogFragment {
    View rootView;
    String content;
    TextView contentView;
    /**
     * Pixel height applied to the loading layout when it is non-zero. While it is zero, the
     * message view starts hidden and the layout keeps the height it was inflated with.
     */
    private int contentHeight;

    /**
     * Consumes only the key-up of Back on the focused root view, so Back cannot dismiss the
     * dialog. It is called from onResume, after the view exists.
     */
    private void setupBackKey() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK);
            }
        });
    }

    /**
     * The message is stored in the arguments bundle, so it is still available if the fragment is
     * recreated.
     */
    public static MessageDialog newInstance(String content) {
        Bundle args = new Bundle();
        args.putString("KEY_CONTENT_STRING", content);
        MessageDialog fragment = new MessageDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // Reuses the inflated layout if this instance already has one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_loading, container, false);
        }

        rootView.setClickable(true);
        contentView = (TextView) rootView.findViewById(R.id.txtContent);
        RelativeLayout contentLayout = rootView.findViewById(R.id.loading_layout);
        ImageView progressIcon = rootView.findViewById(R.id.imgProgress);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        if (contentHeight != 0) {
            contentView.setVisibility(View.VISIBLE);
            layoutParams.height = contentHeight;
        } else {
            contentView.setVisibility(View.GONE);
        }

        // A non-empty message is shown even when the contentHeight branch hid the text view. An
        // empty or missing message leaves the earlier visibility unchanged.
        content = getArguments().getString("KEY_CONTENT_STRING", "");
        if(StringUtils.isNotEmpty(content)) {
            contentView.setText(content);
            if(!"".equals(content)) {
                contentView.setVisibility(View.VISIBLE);
            }
        }
        Animation animRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_rotation);
        LinearInterpolator lin = new LinearInterpolator();
        // The loaded animation is checked for null before use. The linear interpolator keeps the
        // rotation at a constant speed.
        if (animRotate != null) {
            animRotate.setInterpolator(lin);
            progressIcon.startAnimation(animRotate);
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        setupBackKey();
        // The analytics screen name depends on the message: the server-sending wait text gets its
        // own screen name, and any other message, or none, uses the default one.
        if (!TextUtils.isEmpty(content) && content.equals(getString(R.string.wait_server_sending))) {
            AppUtils.sendScreenAnalytics(getActivity(), ServiceConfig.ScreenRegistry.SENDMSG_001_TYPE_D.getTitle());
        } else {
            AppUtils.sendScreenAnalytics(getActivity(), ServiceConfig.ScreenRegistry.SENDMSG_001.getTitle());
        }
    }

    @Override public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The dim amount runs from 0, no dimming, to 1, fully dark, so 0.3 lightly darkens the
            // activity behind the dialog.
            layoutParams.dimAmount = 0.3f;
            window.setAttributes(layoutParams);
        }
    }
}
