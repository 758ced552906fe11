/*
 * Checks the QR entry screens under Robolectric. A device code is kept on the application and
 * opens the scan data confirm screen. A foreign code shows a dialog and starts nothing. A camera
 * permission request that returns no results shows a dialog.
 */
package com.zennolor.SmartRAC.activity.wificonnect.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.dialog.CommonDialog;

import com.zennolor.SmartRAC.activity.EoliaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WifiQRCodeReadingActivityTest {

    @Test
    public void deviceCodeIsKeptAndOpensTheScanDataConfirmScreen() {
        WifiQRCodeReadingActivity reading = Robolectric.buildActivity(WifiQRCodeReadingActivity.class).setup().get();
        // A two-line code: a model line, then a URL whose h parameter carries the product number
        // asserted below.
        String qr = "MODEL X\nhttps://members.example/setup?v=2&h=CS-AB12&s=1234567&w=AAECAwQFBgcICQoLDA0ODw";

        reading.onAnalyzeSuccess(null, qr);

        // The raw string and the parsed data are both kept on the application singleton.
        assertEquals(qr, EoliaApplication.getInstance().scannedQrCodeString);
        assertEquals("CS-AB12", EoliaApplication.getInstance().qrCodeData.getProductNo());
        Intent next = shadowOf(reading).getNextStartedActivity();
        assertEquals(WifiScanDataConfirmActivity.class.getName(), next.getComponent().getClassName());
        // The reading screen finishes itself once it hands off.
        assertTrue(reading.isFinishing());
        Activity confirm = Robolectric.buildActivity(WifiScanDataConfirmActivity.class, next).setup().get();
        assertEquals("CS-AB12", ((TextView) confirm.findViewById(2131297838)).getText().toString());
    }

    @Test
    public void foreignCodeShowsTheInvalidCodeDialog() {
        WifiQRCodeReadingActivity reading = Robolectric.buildActivity(WifiQRCodeReadingActivity.class).setup().get();

        // Same query parameters as the device code, but on another host.
        reading.onAnalyzeSuccess(null, "https://other.example/?v=2&h=CS-AB12&s=1234567&w=AAEC");
        // Runs everything posted to the main looper, so a dialog shown asynchronously is in place
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(reading.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CommonDialog));
        assertNull(shadowOf(reading).getNextStartedActivity());
    }

    @Test
    public void cancelledCameraRequestShowsTheCameraPermissionDialog() {
        WifiQRCodeExplanationActivity explanation = Robolectric.buildActivity(WifiQRCodeExplanationActivity.class).setup().get();
        explanation.findViewById(2131296439).performClick();
        // Request code 302 is reused in the result call below.
        assertEquals(302, shadowOf(explanation).getLastRequestedPermission().requestCode);

        // The request is interrupted, so the system answers with no results.
        explanation.onRequestPermissionsResult(302, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(explanation.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CommonDialog));
    }
}
