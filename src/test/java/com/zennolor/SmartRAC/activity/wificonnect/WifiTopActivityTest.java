/*
 * Checks where the buttons on the Wi-Fi setup's start screen and on the remote-control type
 * screens lead, with no network. Each step clicks a button, takes the intent Robolectric recorded
 * and builds the next screen from it, so a start to a different screen fails at the class name
 * check. Type choices also store remoteControlType on the application singleton, which the tests
 * read right after each click: B leads to the remote-control screen, D to the scan preparation
 * screen, H through the fourth type screen to the setup steps screen.
 */
package com.zennolor.SmartRAC.activity.wificonnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.setup.SetupStepFragment;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.wificonnect.v2.WifiScanConnectionPreparationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WifiTopActivityTest {

    @Test
    public void setupStartLeadsThroughTheTypeChoiceToTheRemoteControlScreen() {
        Activity top = Robolectric.buildActivity(WifiTopActivity.class).setup().get();
        top.findViewById(R.id.start_wifi_setting_button).performClick();
        // The start button must lead to the first type choice screen.
        Intent next = shadowOf(top).getNextStartedActivity();
        assertEquals(WifiRemoteControlSelection1Activity.class.getName(), next.getComponent().getClassName());

        Activity first = Robolectric.buildActivity(WifiRemoteControlSelection1Activity.class, next).setup().get();
        // optionA leads to the second type screen; optionB leads to the fourth, as the last test
        // shows.
        first.findViewById(R.id.optionA).performClick();
        next = shadowOf(first).getNextStartedActivity();
        assertEquals(WifiRemoteControlSelection2Activity.class.getName(), next.getComponent().getClassName());

        Activity second = Robolectric.buildActivity(WifiRemoteControlSelection2Activity.class, next).setup().get();
        second.findViewById(R.id.remote_control_type_b).performClick();
        // The type is stored as soon as the click runs, before the next screen is built.
        assertEquals("REMOTE_CONTROL_TYPE_B", EoliaApplication.getInstance().remoteControlType);
        next = shadowOf(second).getNextStartedActivity();
        assertEquals(WifiRemoteControlActivity.class.getName(), next.getComponent().getClassName());

        // Building with setup() only checks that the screen creates, starts and resumes without
        // throwing.
        Robolectric.buildActivity(WifiRemoteControlActivity.class, next).setup();

        // The same second screen is reused, and the D choice overwrites the type stored by the B
        // click.
        second.findViewById(R.id.remote_control_type_d).performClick();
        assertEquals("REMOTE_CONTROL_TYPE_D", EoliaApplication.getInstance().remoteControlType);
        // The B click's intent was already taken, so this one comes from the D click.
        next = shadowOf(second).getNextStartedActivity();
        assertEquals(WifiScanConnectionPreparationActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(WifiScanConnectionPreparationActivity.class, next).setup();
    }

    @Test
    public void otherSetupButtonsOpenTheirScreens() {
        Activity top = Robolectric.buildActivity(WifiTopActivity.class).setup().get();
        top.findViewById(R.id.start_simple_setting_button).performClick();
        Intent next = shadowOf(top).getNextStartedActivity();
        assertEquals(WifiAdapterSelectionActivity.class.getName(), next.getComponent().getClassName());
        // Only checks that the simple-setting screen can be set up.
        Robolectric.buildActivity(WifiAdapterSelectionActivity.class, next).setup();

        // A second click on the same top screen; the earlier intent was already consumed, so this
        // reads the new start.
        top.findViewById(R.id.more_setting_button).performClick();
        next = shadowOf(top).getNextStartedActivity();
        assertEquals(WifiInitializationOrderActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(WifiInitializationOrderActivity.class, next).setup();
    }

    @Test
    public void typeHOpensTheSetupStepsScreen() {
        Activity first = Robolectric.buildActivity(WifiRemoteControlSelection1Activity.class).setup().get();
        first.findViewById(R.id.optionB).performClick();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(WifiRemoteControlSelection4Activity.class.getName(), next.getComponent().getClassName());

        Activity fourth = Robolectric.buildActivity(WifiRemoteControlSelection4Activity.class, next).setup().get();
        // Type H is stored before the sixth screen starts.
        fourth.findViewById(R.id.type_h_button).performClick();
        assertEquals("REMOTE_CONTROL_TYPE_H", EoliaApplication.getInstance().remoteControlType);
        next = shadowOf(fourth).getNextStartedActivity();
        assertEquals(WifiRemoteControlSelection6Activity.class.getName(), next.getComponent().getClassName());

        WifiRemoteControlSelection6Activity sixth =
                Robolectric.buildActivity(WifiRemoteControlSelection6Activity.class, next).setup().get();
        // The sixth screen puts a SetupStepFragment into frameLayout through the support fragment
        // manager; only the fragment's type is checked.
        assertTrue(sixth.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof SetupStepFragment);
    }
}
