package com.zennolor.SmartRAC.service;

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

import com.zennolor.SmartRAC.model.HomePosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SysBootedReceiverTest {

    @Test
    public void bootWithoutNetworkRearmsTheHomeAreaWhenTheNetworkComesBack() {
        Context context = RuntimeEnvironment.getApplication();
        HomePosition home = new HomePosition();
        home.location = new HomePosition.LocationItem();
        home.location.latitude = TokenCrypto.encodeLocationSetting("35.0");
        home.location.longitude = TokenCrypto.encodeLocationSetting("135.0");
        home.radius = 200;
        AppPrefs.saveHomePosition(context, home);
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppPrefs.loadRebootdWatchNetwork(context));
        assertFalse(SysBootedReceiver.isSysBooted());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AppPrefs.loadRebootdWatchNetwork(context));
        assertTrue(SysBootedReceiver.isSysBooted());
    }
}
