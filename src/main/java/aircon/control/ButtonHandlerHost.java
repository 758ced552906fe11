/*
 * Builds the setting menu tab and turns a tapped row into the launch of a setting screen. ITEM_IDS
 * and SCREENS are parallel arrays: the row at position i opens the activity at position i. create
 * stores an index in the arguments, and onCreateView puts a listener, each built with this
 * fragment, on every row. handleClick matches the tapped view's id, reads the selected unit from
 * MainActivityV6's airconList and selectedIndex, and lets putScreenExtras add the row's own extras
 * before starting the activity. The last row instead marks the current screen on the shared
 * application object and hands control to the main activity.
 */
package aircon.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.apptop.MainActivityV6;
import com.zennolor.SmartRAC.activity.apptopmenu.MyAirconSettingActivity;
import com.zennolor.SmartRAC.activity.apptopmenu.PowerSaveSelectActivity;
import com.zennolor.SmartRAC.activity.apptopmenu.QuestionnaireActivty;
import com.zennolor.SmartRAC.activity.apptopmenu.SmartSpeakerActivity;
import com.zennolor.SmartRAC.activity.apptopmenu.airpurifier.AirPurifierSettingActivity;
import com.zennolor.SmartRAC.activity.apptopmenu.firmware.FirmwareUpdateActivity;
import com.zennolor.SmartRAC.activity.apptopmenu.settingreminder.SettingReminderActivity;
import com.zennolor.SmartRAC.activity.apptopmenu.settingtop.StopServiceActivity;
import com.zennolor.SmartRAC.activity.apptopmenu.settingtop.deviceList.MyDeviceActivity;
import com.zennolor.SmartRAC.activity.apptopmenu.tutorial.TutorialActivityV6;
import com.zennolor.SmartRAC.activity.apptopmenu.userguide.OtherProductActivity;
import com.zennolor.SmartRAC.activity.apptopmenu.userguide.UserGuideActivity;
import com.zennolor.SmartRAC.activity.apptopmenu.weeklyTimer.WeeklyTimerActivityV6;
import com.zennolor.SmartRAC.model.aircon.AirconBaseInfo;

/**
 * The setting menu of the main screen: thirteen rows, each opening one setting screen; My devices
 * opens from the main screen, whose result for it comes back to this tab.
 */
public class ButtonHandlerHost extends Fragment {
    /**
     * Bundle key for the index given to create; handleClick picks the unit by the activity's
     * selectedIndex rather than by this argument.
     */
    private static final String KEY_INDEX = "aircon_index";

    /**
     * Row view ids in menu order; position i pairs with SCREENS[i] and with listeners[i] in
     * onCreateView, so a new row has to go into all three at the same place.
     */
    private static final int[] ITEM_IDS = {
            R.id.settingItem1, R.id.settingItem2, R.id.settingItem3, R.id.settingItem4,
            R.id.settingItem5, R.id.settingItem6, R.id.settingItem7, R.id.settingItem8,
            R.id.settingItem9, R.id.settingItem10, R.id.settingItem11, R.id.settingItem12, R.id.settingItem13};

    /**
     * Activity for each row, at the same position as in ITEM_IDS; MyDeviceActivity, the
     * thirteenth, is matched by class in handleClick and is never started from this fragment.
     */
    private static final Class<?>[] SCREENS = {
            MyAirconSettingActivity.class, AirPurifierSettingActivity.class, FirmwareUpdateActivity.class,
            SettingReminderActivity.class, WeeklyTimerActivityV6.class, PowerSaveSelectActivity.class,
            SmartSpeakerActivity.class, TutorialActivityV6.class, UserGuideActivity.class,
            QuestionnaireActivty.class, OtherProductActivity.class, StopServiceActivity.class, MyDeviceActivity.class};

    /**
     * The index goes into the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static Fragment create(int index) {
        ButtonHandlerHost fragment = new ButtonHandlerHost();
        Bundle args = new Bundle();
        args.putInt(KEY_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_setting_menu, container, false);
        // One listener per row, each given this fragment so a tap can call back into it; the array
        // is read by the same index as ITEM_IDS.
        View.OnClickListener[] listeners = {
                new FirstItemClickListener(this), new SecondItemClickListener(this), new ThirdItemClickListener(this),
                new FourthItemClickListener(this), new FifthItemClickListener(this), new SixthItemClickListener(this),
                new SeventhItemClickListener(this), new EighthItemClickListener(this), new NinthItemClickListener(this),
                new TenthItemClickListener(this), new EleventhItemClickListener(this), new TwelfthItemClickListener(this),
                new TwelfthItemClickListener(this)};
        // findViewById returns null for an id that fragment_setting_menu lacks, and the call would
        // then throw, so every id in ITEM_IDS must exist in that layout.
        for (int i = 0; i < ITEM_IDS.length; i++) {
            view.findViewById(ITEM_IDS[i]).setOnClickListener(listeners[i]);
        }
        return view;
    }

    /**
     * Opens the screen of the tapped row with the extras that screen reads; without a network
     * nothing is opened.
     */
    void handleClick(View view) {
        if (!AppUtils.checkNetwork(getActivity())) {
            return;
        }
        // Linear search by view id; an id that is not in ITEM_IDS falls through the loop, and
        // nothing opens.
        for (int i = 0; i < ITEM_IDS.length; i++) {
            if (ITEM_IDS[i] == view.getId()) {
                // The cast requires a MainActivityV6 host; any other host throws
                // ClassCastException.
                MainActivityV6 main = (MainActivityV6) getActivity();
                if (SCREENS[i] == MyDeviceActivity.class) {
                    // currentScreen is set before handleDeepLink runs, so anything that call reads
                    // from the shared EoliaApplication instance already sees MAINMENU_018.
                    EoliaApplication.getInstance().currentScreen = EoliaApplication.ScreenId.MAINMENU_018;
                    main.handleDeepLink();
                    return;
                }
                Intent intent = new Intent(getActivity(), SCREENS[i]);
                // With a null or empty unit list, the screen still opens but gets no extras.
                // Otherwise the unit at selectedIndex is used, and an index past the end of the
                // list throws IndexOutOfBoundsException.
                if (main.airconList != null && !main.airconList.isEmpty()) {
                    AirconBaseInfo info = main.airconList.get(main.selectedIndex).getBaseInfo();
                    // Every screen gets applianceId; putScreenExtras only adds keys on top of it.
                    intent.putExtra("applianceId", info.getApplianceId());
                    putScreenExtras(intent, view.getId(), info);
                }
                startActivity(intent);
                return;
            }
        }
    }

    /**
     * The extras of the screens that read the appliance under another key or need more of it; the
     * firmware and reminder screens close on back with types 3 and 1.
     */
    private void putScreenExtras(Intent intent, int rowId, AirconBaseInfo info) {
        switch (rowId) {
            // Air purifier row: the device name and product code.
            case R.id.settingItem2:
                intent.putExtra("device_name", info.getDeviceName());
                intent.putExtra("product_code", info.getProductCode());
                break;
            case R.id.settingItem3:
                intent.putExtra("appliance_id", info.getApplianceId());
                intent.putExtra("type", 3);
                break;
            case R.id.settingItem4:
                // IS_SUPPORT_SCENE is true when the unit has any of three functions, and || stops
                // at the first hit: a unit with only ai_rest makes two hasFunction calls.
                AppUtils utils = new AppUtils();
                String id = info.getApplianceId();
                intent.putExtra("IS_SUPPORT_SCENE", utils.hasFunction(id, "approach_home")
                        || utils.hasFunction(id, "ai_rest") || utils.hasFunction(id, "lets_sleep"));
                intent.putExtra("type", 1);
                break;
            // The user guide and other product rows share the same two extras.
            case R.id.settingItem9:
            case R.id.settingItem11:
                intent.putExtra("ProductCode", info.getProductCode());
                intent.putExtra("shopId", info.getShopId());
                break;
            case R.id.settingItem10:
                intent.putExtra("INTENT_APPLIANCE_ID", info.getApplianceId());
                break;
            // The other rows need only applianceId.
            default:
                break;
        }
    }
}
