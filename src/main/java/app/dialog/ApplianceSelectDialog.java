/*
 * Shows a slide-up panel listing the air conditioners from AppUtils.getFunctionAirconList, and
 * flags the one whose id came in the INTENT_APPLIANCE_ID argument. onCreateView builds the entries
 * list and hands it, together with this dialog, to ApplianceAdapter. onItemSelected turns a list
 * position into an appliance id for the listener. Every close path goes through
 * closeWithAnimation: the close row, the Back key and a selection. closeWithAnimation starts a
 * slide-down animation and posts a message that closeHandler handles 280 ms later by hiding the
 * panel and dismissing. The Back key listener is attached in onResume, after the view exists.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.aircon.Aircon;
import com.zennolor.SmartRAC.model.aircon.dialogEntity.DialogEntity;

import adapter.ApplianceAdapter;

import java.util.ArrayList;

import app.auth.AppUtils;
import app.constants.ServiceConfig;
import ka.AiControlListener;
import logging.Logger;

public class ApplianceSelectDialog extends BaseDialogFragment {
    private static final String TAG = "n1";

    View rootView;
    View overlay;

    /**
     * Rows shown by the list, rebuilt in onCreateView; their indexes match list positions, which
     * is how onItemSelected finds the appliance id.
     */
    ArrayList<DialogEntity> entries = new ArrayList<>();

    AiControlListener listener;

    RelativeLayout animatedPanel;

    /**
     * Runs the delayed close step: a message with what == 1 hides the panel and dismisses, and any
     * other what value is ignored. The no-argument Handler binds to the looper of the thread that
     * constructs this dialog.
     */
    Handler closeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Hiding the panel before dismissing stops it from showing again at its resting
                // position if the slide-down has already ended.
                animatedPanel.setVisibility(View.GONE);
                dismiss();
            }
        }
    };

    private void playOpenAnimation() {
        Logger.debug(TAG, "animation START");
        // Loads the slide-up resource and gives it an accelerating interpolator; the null check
        // skips the animation rather than failing.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slideup);
        AccelerateInterpolator interpolator = new AccelerateInterpolator();

        if (animation != null) {
            animation.setInterpolator(interpolator);
            animatedPanel.startAnimation(animation);
        }
        Logger.debug(TAG, "animation END");
    }

    private void registerBackKey() {
        // The root view must be focusable in touch mode and hold focus, or its OnKeyListener never
        // receives key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Back is acted on and consumed, so one press closes once; the
                // key-down returns false and falls through.
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    closeWithAnimation();
                    return true;
                }
                return false;
            }
        });
    }

    private void closeWithAnimation() {
        Logger.debug(TAG, "setCloseFragment START");

        // overlay is null until onCreateView has looked it up, hence the check.
        if (overlay != null) {
            overlay.setVisibility(View.VISIBLE);
        }

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slidedown);
        AccelerateInterpolator interpolator = new AccelerateInterpolator();

        if (animation != null) {
            animation.setInterpolator(interpolator);
            animatedPanel.startAnimation(animation);
        }


        Message msg = new Message();
        msg.what = 1;
        // The message is due 280 ms after now on the uptime clock, the time base sendMessageAtTime
        // expects: at uptime 10000 it runs at 10280.
        long execTime = SystemClock.uptimeMillis() + 280;
        closeHandler.sendMessageAtTime(msg, execTime);

        Logger.debug(TAG, "setCloseFragment END");
    }

    /**
     * The position must lie within entries, or get throws. The entry's appliance id goes to the
     * listener only when one is set, and the animated close starts either way.
     */
    public void onItemSelected(int position) {
        Logger.debug(TAG, "selectItem START");

        //获取选中的设备id
        String applianceId = entries.get(position).applianceId;

        if (listener != null) {
            listener.onText(applianceId);
        }

        closeWithAnimation();

        Logger.debug(TAG, "selectItem END");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView START");
        getDialog().setCanceledOnTouchOutside(false);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Inflated once per instance and reused if onCreateView runs again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_appliance_list, container, false);
        }

        rootView.setClickable(true);

        // equals is called on this value below, so the argument bundle is expected to carry a
        // non-null INTENT_APPLIANCE_ID.
        String applianceId = (String) getArguments().getString("INTENT_APPLIANCE_ID");

        ListView listView = rootView.findViewById(R.id.lv_applices);
        RelativeLayout rlInfoClose = rootView.findViewById(R.id.rl_close);
        animatedPanel = rootView.findViewById(R.id.rl_devices_list);
        overlay = rootView.findViewById(R.id.overlay);

        rlInfoClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWithAnimation();
            }
        });

        ArrayList<Aircon> baseInfoList = new AppUtils().getFunctionAirconList();

        // Clearing first keeps a rebuilt view from doubling its rows. Each aircon becomes one
        // entry, flagged true only when its id matches the argument.
        entries.clear();
        for (Aircon item : baseInfoList) {
            if (applianceId.equals(item.getBaseInfo().getApplianceId())) {
                entries.add(new DialogEntity(item.getBaseInfo().getDeviceName(), true, item.getBaseInfo().getApplianceId()));
            } else {
                entries.add(new DialogEntity(item.getBaseInfo().getDeviceName(), false, item.getBaseInfo().getApplianceId()));
            }
        }

        // With fewer than five entries the panel wraps its content and shrinks to its rows; for
        // example, three entries give wrap content, while five or more keep the layout's height.
        if (entries.size() < 5) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) animatedPanel.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            animatedPanel.setLayoutParams(params);
        }

        playOpenAnimation();

        listView.setAdapter(new ApplianceAdapter(getActivity(), entries, this));

        AppUtils.sendScreenAnalytics(getActivity(), ServiceConfig.ScreenRegistry.MAIN_031_3.getTitle());

        Logger.debug(TAG, "onCreateView END");
        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Registered here because getView() returns the view only after onCreateView has returned.
        registerBackKey();
    }
}
