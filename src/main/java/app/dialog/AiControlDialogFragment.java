/*
 * Shows a sliding panel listing three fixed AI control modes. Picking one passes its type key to
 * an AiControlListener. When the host is MainActivityV6, it also sends an analytics event with the
 * normalized product code, then closes the panel. Every way out goes through dismissDialog: the
 * back key, a tap on the surrounding container, or a selection. dismissDialog makes the control
 * menu visible again and then hides the cancel panel through the base class's hidePanel.
 */
package app.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import ka.AiControlListener;
import adapter.ApplianceAdapter;
import app.auth.AppUtils;
import app.constants.ServiceConfig;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.apptop.MainActivityV6;
import com.zennolor.SmartRAC.model.aircon.dialogEntity.DialogEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import com.zennolor.SmartRAC.activity.EoliaApplication;

public class AiControlDialogFragment extends BaseDialogFragment {

    View dialogView;
    ListView listView;
    String productCode;
    View extraView;
    ApplianceAdapter adapter;
    AiControlListener listener;
    RelativeLayout cancelLayout;
    /**
     * Filled in onCreateView and handed to the adapter. Positions passed to onItemSelected index
     * into this list.
     */
    ArrayList<DialogEntity> entries = new ArrayList<>();

    private void registerBackKeyListener() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissDialog();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Sends only when the host activity is MainActivityV6. The model comes from the "productCode"
     * argument after AppUtils.normalizeProductCode, and productCode stays null when no arguments
     * were given.
     */
    private void sendModelSetting() {
        if (getActivity() instanceof MainActivityV6) {
            String model = AppUtils.normalizeProductCode(productCode);
            BaseActivity activity = (BaseActivity) getActivity();
            Map<String, String> params = new HashMap<>();
            params.put("model", model);
            EoliaApplication.getInstance().getAnalyticsTracker().send(AppUtils.buildAnalyticsEvent("aiControlSetting", params).build());
        }
    }

    /**
     * Each entry pairs the type key that onItemSelected hands to the listener with the label shown
     * in the list and a false flag.
     */
    private ArrayList<DialogEntity> buildEntries() {
        ArrayList<DialogEntity> returnList = new ArrayList<DialogEntity>();
        returnList.add(new DialogEntity("comfortable", "AI 快適", false));
        returnList.add(new DialogEntity("comfortable_econavi", "AI エコナビ", false));
        returnList.add(new DialogEntity("off", "AI オフ", false));
        return returnList;
    }

    @Override
    public void hidePanel(View v) {
        if (extraView != null) {
            extraView.setVisibility(View.VISIBLE);
        }
        super.hidePanel(v);
    }

    public void dismissDialog() {
        hidePanel(cancelLayout);
    }

    public void onItemSelected(int position) {

        // An out-of-range position skips the listener but still logs and closes. For example,
        // position 3 with three entries does this.
        if (position < entries.size()) {
            String type = entries.get(position).type;

            if (listener != null) {
                listener.onText(type);
            }
        }

        sendModelSetting();
        dismissDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.getDialog().setCanceledOnTouchOutside(false);
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));

        if (this.dialogView == null) {
            this.dialogView = inflater.inflate(R.layout.fragment_h, container, false);
        }

        this.dialogView.setClickable(true);

        this.listView = dialogView.findViewById(R.id.listView);
        final RelativeLayout containerView = dialogView.findViewById(R.id.relative_window);
        this.cancelLayout = dialogView.findViewById(R.id.canel_layout);
        this.extraView = dialogView.findViewById(R.id.control_menu);

        final Bundle args = this.getArguments();

        if (args != null) {
            productCode = args.getString("productCode");
        }

        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });

        // The three entries are appended to whatever the list already holds rather than replacing
        // it.
        this.entries.addAll(buildEntries());

        // The panel is shown before the adapter is attached. dismissDialog undoes this with
        // hidePanel on the same layout.
        showPanel(cancelLayout);

        adapter = new ApplianceAdapter(getActivity(), entries, this);
        listView.setAdapter(adapter);

        return dialogView;
    }

    @Override
    public void onResume() {
        super.onResume();

        registerBackKeyListener();

        AppUtils.sendScreenAnalytics(getActivity(), ServiceConfig.ScreenRegistry.MAIN_020.getTitle());

    }

}
