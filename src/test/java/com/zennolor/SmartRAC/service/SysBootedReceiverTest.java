/*
 * Checks the boot receiver when there is no network. Booting offline only sets the watch-network
 * flag and leaves the booted state false. The later connectivity broadcast clears the flag, marks
 * the system booted, and leaves the saved home position in place.
 */
package com.zennolor.SmartRAC.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import app.auth.TokenCrypto;
import app.cache.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import testsupport.LocalCloud;
import testsupport.SettingsMenu;

@RunWith(RobolectricTestRunner.class)
public class SysBootedReceiverTest {

    @Test
    public void bootWithoutNetworkRearmsTheHomeAreaWhenTheNetworkComesBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (LocalCloud cloud = new LocalCloud()) {
            // Sets reminders and pins a home area through the settings screen; the cloud closes
            // before the boot broadcast.
            SettingsMenu.openRemindersAndPinHome(cloud);
        }
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // A null active network makes the device look offline at boot.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // Offline boot leaves the watch flag set so the connectivity change can finish the work.
        assertTrue(AppPrefs.loadRebootdWatchNetwork(context));
        assertFalse(SysBootedReceiver.isSysBooted());

        // A connected Wi-Fi network now counts as active.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AppPrefs.loadRebootdWatchNetwork(context));
        assertTrue(SysBootedReceiver.isSysBooted());
        // The longitude is stored encoded; decoding it must give "139.7".
        assertEquals("139.7", TokenCrypto.decodeLocationSetting(AppPrefs.loadHomePosition(context).location.longitude));
    }
}
