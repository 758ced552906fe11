package aircon.control;

import androidx.fragment.app.Fragment;

import app.ui.operatingratio.EcoInfoFragment;
import app.ui.operatingratio.OperatingRatioFragment;

import com.zennolor.SmartRAC.activity.apptop.MainActivityV6;

import java.util.HashMap;
import java.util.Map;

import menu.BackMenuFragment;

/**
 * Makes the page fragment of each main-screen menu for one aircon and keeps the last one made
 * per menu and page index.
 */
public class MainMenuController {

    public enum MenuMode {
        MENU_OPERATION,
        MENU_MONITOR,
        MENU_AUTO,
        MENU_NOTIFICATION,
        MENU_SETTING,
        AIR_QUALITY,
        EVENT_BACK,
        HUMAN_DETECT,
        OPERATION_HISTORY,
        ECO_INFO
    }

    private final MainActivityV6 activity;
    /**
     * One fragment per menu and page index; a later createFragment for the same pair replaces it.
     */
    private final Map<MenuMode, Map<Integer, Fragment>> fragments = new HashMap<>();

    public MainMenuController(MainActivityV6 activity) {
        this.activity = activity;
    }

    /**
     * Always makes a new fragment and keeps it in place of any earlier one.
     */
    public Fragment createFragment(MenuMode mode, int index) {
        // The fragment is built before the map lookup, so a new one is made even when one is
        // already kept.
        Fragment fragment = newFragment(mode, index);
        Map<Integer, Fragment> byIndex = fragments.get(mode);
        if (byIndex == null) {
            byIndex = new HashMap<>();
            fragments.put(mode, byIndex);
        }
        byIndex.put(index, fragment);
        return fragment;
    }

    /**
     * The fragment kept for this menu and index, made when there is none yet.
     */
    public Fragment getFragment(MenuMode mode, int index) {
        Map<Integer, Fragment> byIndex = fragments.get(mode);
        // A pair mapped to null counts as missing and gets a new fragment.
        if (byIndex != null && byIndex.get(index) != null) {
            return byIndex.get(index);
        }
        return createFragment(mode, index);
    }

    /**
     * MENU_OPERATION and any mode without its own case fall through to the default branch.
     */
    private Fragment newFragment(MenuMode mode, int index) {
        switch (mode) {
            case MENU_MONITOR:
                return MonitorListFragment.newInstance(index);
            case MENU_AUTO:
                return BleModule.newInstance(index);
            case MENU_NOTIFICATION:
                return MessageListFragment.newInstance(index);
            case ECO_INFO:
                return EcoInfoFragment.newInstance(index);
            case MENU_SETTING:
                return ButtonHandlerHost.create(index);
            case AIR_QUALITY:
                return AirQualityFragment.newInstance(index);
            case HUMAN_DETECT:
                return RoomMonitorFragment.newInstance(index);
            case EVENT_BACK:
                // The index is ignored here, though the fragment is still kept under it.
                return new BackMenuFragment();
            case OPERATION_HISTORY:
                return OperatingRatioFragment.newInstanceForAircon(index);
            case MENU_OPERATION:
            default:
                // With the option tab ahead of the units, its page 0 is the list of all units.
                return index == 0 && activity.currentApplianceId != null ? new AirconListener() : AirconControlFragment.newInstance(index);
        }
    }
}
