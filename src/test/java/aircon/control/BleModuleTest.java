/*
 * Checks on Robolectric that BleModule's refreshCards builds its auto menu cards from the scene
 * settings stored for the current appliance.
 */
package aircon.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zennolor.SmartRAC.model.SleepingCardSetting;
import com.zennolor.SmartRAC.model.aircon.Aircon;
import com.zennolor.SmartRAC.model.aircon.AirconBaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cache.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class BleModuleTest {

    @Test
    public void cardsShowTheStoredSceneSettingsOfTheAppliance() {
        // The context and aircon fields are set directly instead of through a fragment lifecycle,
        // so refreshCards runs on exactly this state.
        BleModule module = new BleModule();
        module.context = RuntimeEnvironment.getApplication();
        module.aircon = new Aircon();
        module.aircon.setBaseInfo(new AirconBaseInfo());
        module.aircon.getBaseInfo().setApplianceId("A1");
        // All three settings are stored under A1, the appliance id set just above, so the cards
        // must come from these values and not from defaults.
        AppPrefs.saveWeeklyCardSettings(module.context, "A1", 1);
        AppPrefs.saveAutoBackCardSetting(module.context, "A1", "UNAVAILABLE", "UNAVAILABLE");
        AppPrefs.saveSleepingCardSetting(module.context, "A1", new SleepingCardSetting("OFF", "LEARNING"));

        module.refreshCards();

        // The test expects positions 0 and 3 switched on and positions 1 and 2 without data, given
        // the settings saved above.
        assertEquals(4, module.autoMenuCardItems.size());
        assertTrue(module.autoMenuCardItems.get(0).isSwitchOn());
        assertFalse(module.autoMenuCardItems.get(1).isGotData());
        assertFalse(module.autoMenuCardItems.get(2).isGotData());
        assertTrue(module.autoMenuCardItems.get(3).isSwitchOn());
    }
}
