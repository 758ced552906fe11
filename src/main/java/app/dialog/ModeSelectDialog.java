/*
 * Presents a selectable list whose rows depend on the dialog arguments. onCreateView reads type,
 * state and applianceId, asks AppUtils which functions the appliance has and what its type is, and
 * fills the shared entries list from one of two builders before handing it to ApplianceAdapter. A
 * chosen row goes through onItemSelected, which forwards its text to the registered
 * AiControlListener and hides the panel. Every closing path (back key, blank area, selection) ends
 * in hidePanel, which also re-shows hintView. Without a listener the panel still closes, but
 * nothing is reported.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zennolor.SmartRAC.model.aircon.dialogEntity.DialogEntity;

import app.auth.AppUtils;
import adapter.ApplianceAdapter;
import ka.AiControlListener;
import app.constants.ServiceConfig;

import java.util.ArrayList;

public class ModeSelectDialog extends BaseDialogFragment {

    View rootView;

    ListView listView;

    RelativeLayout cancelLayout;

    View hintView;

    AiControlListener modeListener;

    /**
     * Rows shown by the adapter; the same list object is passed to ApplianceAdapter, so it is
     * cleared and refilled in place rather than replaced.
     */
    ArrayList<DialogEntity> entries = new ArrayList<DialogEntity>();

    ApplianceAdapter adapter;

    /**
     * These function flags and the appliance type are read from AppUtils in onCreateView; the
     * builders depend on them, so they must be set before the entries are built.
     */
    boolean hasBlast = false;

    boolean hasCleaning = false;

    boolean hasNanoexCleaning = false;

    /**
     * Dialog kind taken from the "type" argument; it selects both the row builder and which
     * analytics screen onResume reports.
     */
    String type = null;

    int deviceType;

    private void enableBackKey()
    {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Releasing the back key closes the panel just as a tap on the blank area does,
                // and consumes the event; other keys fall through.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        hidePanel(cancelLayout);
                        return true;
                    }
                }

                return false;
            }} );
    }

    @Override
    public void hidePanel(View view) {
        // Restores hintView before the base class hides the panel; hintView is null until
        // onCreateView has bound it, hence the check.
        if(hintView!=null) {
            hintView.setVisibility(View.VISIBLE);
        }
        super.hidePanel(view);
    }

    /**
     * Return entries for aircondition
     *
     * @return ArrayList<DialogEntity> Entries
     */
    private ArrayList<DialogEntity> buildAirConditionEntries(boolean isBtAirpostAvailable) {
        // The list always starts with the four base modes, and the optional ones follow in a fixed
        // order. Positions after the fourth row therefore shift depending on the appliance.
        ArrayList<DialogEntity> entries = new ArrayList<DialogEntity>();
        entries.add(new DialogEntity("\u81ea \u52d5",               false));
        entries.add(new DialogEntity("\u51b7 \u623f",               false));
        entries.add(new DialogEntity("\u6696 \u623f",               false));
        entries.add(new DialogEntity("\u305d\u306e\u4ed6\u9664\u6e7f", false));

        if(hasBlast) {
            entries.add(new DialogEntity("\u9001 \u98a8",           false));
        }

        // An appliance whose type is 2 never gets the last two options, whatever its flags say.
        if(hasCleaning && 2 != deviceType) {
            entries.add(new DialogEntity("\u304a\u305d\u3046\u3058", false));
        }

        // All three conditions are needed. For example, with hasNanoexCleaning true and deviceType
        // 1, the entry appears in the air-condition list (argument true) but not in the timer list
        // (argument false).
        if(hasNanoexCleaning && isBtAirpostAvailable && 2 != deviceType) {
            entries.add(new DialogEntity("\u304a\u3067\u304b\u3051\u30af\u30ea\u30fc\u30f3", false));
        }

        return entries;
    }


    /**
     * Return entries for my air
     * @return ArrayList<DialogEntity> Entries
     */
    private ArrayList<DialogEntity> buildMyAirEntries(String myAirMode) {
        ArrayList<DialogEntity> entries = new ArrayList<DialogEntity>();

        // Each row's flag is true only when its text equals myAirMode exactly; a null or unknown
        // mode leaves every flag false.
        entries.add(new DialogEntity("\u30aa\u30d5", "\u30aa\u30d5".equals(myAirMode)));
        entries.add(new DialogEntity("85%",          "85%".equals(myAirMode)));
        entries.add(new DialogEntity("75%",          "75%".equals(myAirMode)));
        entries.add(new DialogEntity("50%",          "50%".equals(myAirMode)));

        return entries;
    }

    /**
     * position indexes the entries field, so it must lie within the list the adapter was built
     * from. The fourth base entry is reported under a different text than the one it displays;
     * every other row is reported as shown.
     */
    public void onItemSelected(int position)
    {
        String name; 
        name = entries.get(position).name;         
        if( modeListener != null ){
            if("\u305d\u306e\u4ed6\u9664\u6e7f".equals(name)){
                modeListener.onText("\u51b7\u623f\u9664\u6e7f");
            }else{
                modeListener.onText(name);
            }
        }
        // The panel is hidden even when no listener is registered.
        hidePanel(cancelLayout);
    }

    public void setModeListener( AiControlListener listener )
    {
        modeListener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        String state = null;

        if (rootView == null) {
            rootView = inflater.inflate(2131493082, container, false);
        }
        rootView.setClickable(true);

        // getArguments() must be non-null here, so the dialog has to be created with a bundle that
        // carries type, state and applianceId.
        Bundle arg = getArguments();
        type = arg.getString("type");
        state = arg.getString("state");
        String applianceId = arg.getString("applianceId");
        // Each query builds a fresh AppUtils; the results are captured once per view creation and
        // are not updated while the dialog is open.
        hasBlast = new AppUtils().hasFunction(applianceId, "blast");
        hasCleaning = new AppUtils().hasFunction(applianceId, "cleaning");
        hasNanoexCleaning = new AppUtils().hasFunction(applianceId, "nanoex_cleaning");
        deviceType = new AppUtils().getApplianceType(applianceId);

        listView = rootView.findViewById(2131297083);

        RelativeLayout blankArea = rootView.findViewById(2131296267);
        cancelLayout = rootView.findViewById(2131296269);

        hintView = rootView.findViewById(2131298080);
        blankArea.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                hidePanel(cancelLayout);
            }
        });

        // Clearing first keeps rows from an earlier onCreateView from piling up; any type other
        // than the three handled leaves the list empty.
        entries.clear();

        if("airCondition".equals(type)) {
            // The air-condition list passes true so that nanoex cleaning can be offered; the timer
            // list passes false and never includes it.
            entries.addAll(buildAirConditionEntries(true));
        } else if("MyAir".equals(type)) {
            entries.addAll(buildMyAirEntries(state));
        }else if("TimerEditOrSetting".equals(type)){
            entries.addAll(buildAirConditionEntries(false));
        }

        // Opens the panel on cancelLayout, the same view that every close path hands to hidePanel.
        showPanel(cancelLayout);

        adapter = new ApplianceAdapter(getActivity(), entries, this);
        listView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        enableBackKey();
        // The air-condition and timer lists report the same screen; the MyAir list sends no
        // analytics.
        if("airCondition".equals(type)) {
            AppUtils.sendScreenAnalytics(getActivity(), ServiceConfig.ScreenRegistry.MAIN_008.getTitle());
        }
        else if("TimerEditOrSetting".equals(type)){
            AppUtils.sendScreenAnalytics(getActivity(), ServiceConfig.ScreenRegistry.MAIN_008.getTitle());
        }
    }
}
