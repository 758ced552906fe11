/*
 * Device-list host built on FragmentManageActivity. getFragment maps a layout id to a new fragment
 * for the list, edit, options or delete-confirm screen. As a side effect it sets the header title
 * and toolbar-menu visibility and, for every case except the list, sends a screen analytics event.
 * The list is the default fragment. navigateBack sets result code 1 when the application holds a
 * pending transition.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingtop.deviceList;

import androidx.fragment.app.Fragment;

import app.auth.AppUtils;
import app.auth.StringUtils;
import app.constants.ServiceConfig;
import app.devicelist.DeviceDeleteFragment;
import app.devicelist.DeviceEditFragment;
import app.devicelist.DeviceListFragment;
import app.devicelist.DeviceOptionsFragment;

import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.FragmentManageActivity;

import logging.Logger;

/**
 * Activity class for displaying MyDevice Activity.
 */
public class MyDeviceActivity extends FragmentManageActivity {
	
	private static final String myDeviceLogTag = "MyDeviceActivity";

    @Override
    public int getCustomActionBarLayout() {
        return 2131493305;
    }

	@Override
	public Fragment getFragment(int fragmentId) {
		// Each call builds a new fragment instance, and choosing it also changes the header and
		// toolbar, so this method has UI side effects.
		Fragment fragment;
		Logger.debug(myDeviceLogTag, "getFragment START");

		switch (fragmentId) {

			// The list is the only case that shows the toolbar menu; the other cases hide it.
			case 2131493151:
				fragment = new DeviceListFragment();
				setHeaderTitle(getString(2131821954));
				setToolbarMenuVisible(true);
				Logger.debug(myDeviceLogTag, "getFragment fragment_my_device_list END");
				break;
			case 2131493150:
				fragment = new DeviceEditFragment();
				Logger.debug(myDeviceLogTag, "getFragment fragment_my_device_input_for_update END");
				setHeaderTitle(getString(2131821953));
				setToolbarMenuVisible(false);
				AppUtils.sendScreenAnalytics(this, ServiceConfig.ScreenRegistry.MAINMENU_019.getTitle());
				break;
            // Options and delete-confirm share a header title but report different analytics
            // screens.
            case 2131493148:
                fragment = new DeviceOptionsFragment();
                setHeaderTitle(getString(2131821951));
                setToolbarMenuVisible(false);
                AppUtils.sendScreenAnalytics(this, ServiceConfig.ScreenRegistry.MAINMENU_035.getTitle());
                Logger.debug(myDeviceLogTag, "getFragment fragment_my_device_delete END");
                break;
            case 2131493149:
                fragment = new DeviceDeleteFragment();
                setHeaderTitle(getString(2131821951));
                setToolbarMenuVisible(false);
                AppUtils.sendScreenAnalytics(this, ServiceConfig.ScreenRegistry.MAINMENU_036.getTitle());
                Logger.debug(myDeviceLogTag, "getFragment fragment_my_device_delete_confirm END");
                break;
			default:
				// An unknown id leaves the header and toolbar as they were and returns null.
				fragment = null;
				Logger.debug(myDeviceLogTag, "getFragment NOTSETTING END");
				break;
		}
		return fragment;
	}

	@Override
	protected int getDefaultFragmentId() {
		return 2131493151;
	}

    @Override
    protected void navigateBack() {
        // When the application's pendingTransition is non-empty, result code 1 is set before the
        // base back navigation runs, so the starting activity can tell this case from a plain
        // back.
        if (StringUtils.isNotEmpty(EoliaApplication.getInstance().pendingTransition)) {
            setResult(1);
        }
        super.navigateBack();
    }
}
