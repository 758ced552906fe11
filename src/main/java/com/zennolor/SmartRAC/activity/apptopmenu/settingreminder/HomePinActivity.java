/*
 * The seek bar sets both the label and the radius value, and saving turns them, with the device's
 * last known position, into a HomePosition. The position is read from GPS first and from the
 * network provider if GPS has none. Both coordinates are turned into text and encoded before they
 * are stored. The return-home circle uses GeofenceRegionManager's encoding, its own preference and
 * then starts the region observation; every other circle type uses TokenCrypto's encoding. The
 * screen closes only after a successful save.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.TextView;

import app.auth.GeofenceRegionManager;
import app.auth.TokenCrypto;
import app.cache.AppPrefs;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.common.view.HomePinRadiusSeekBar;
import com.zennolor.SmartRAC.model.HomePosition;

/**
 * Home position setting (MAINMENU_005): pins the current location as home with the radius chosen
 * on the seek bar. KEY_SETTING_CIRCLE_TYPE says which circle is edited: TYPE_GO_HOME also starts
 * watching the return-home region, TYPE_NOT_FORGET stores the leave-home circle.
 */
public class HomePinActivity extends BaseActivity {
    /**
     * Null when the intent has no such extra; any value but TYPE_GO_HOME, null included, goes to
     * the leave-home branch in save.
     */
    private String circleType;
    private HomePinRadiusSeekBar radiusBar;
    private TextView radiusText;
    /** The bar's thumb starts on its first stop. */
    private String radiusLabel = "500m";
    /**
     * Changes only together with radiusLabel in the seek bar listener, so the stored number and
     * its label stay in step.
     */
    private int radius = 500;

    @Override
    protected int getBaseLayoutId() {
        return R.layout.activity_home_pin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle(getString(R.string.home_pin_title));
        circleType = getIntent().getStringExtra("KEY_SETTING_CIRCLE_TYPE");
        radiusBar = findViewById(R.id.homePinRadiusBar);
        // Touch has to be enabled before the user can change the radius.
        radiusBar.setTouchEnabled(true);
        radiusText = findViewById(R.id.homePinRadiusText);
        // Each change gives the label and the numeric range together; the label is shown as it is.
        radiusBar.setOnSeekBarChangeListener((label, range) -> {
            radiusLabel = label;
            radius = range;
            radiusText.setText(label);
        });
        findViewById(R.id.homePinSaveButton).setOnClickListener(v -> save());
    }

    /**
     * Lint is silenced here, but getLastKnownLocation still throws SecurityException at run time
     * if location permission was not granted.
     */
    @SuppressLint("MissingPermission")
    private void save() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only a cached fix is read; nothing asks for a new one, so a device with no recent fix
        // yields null.
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            // With no fix from either provider, save does nothing: the screen stays open and
            // nothing is stored or shown.
            return;
        }
        HomePosition position = new HomePosition();
        position.location = new HomePosition.LocationItem();
        position.radius = radius;
        position.radiusStr = radiusLabel;
        // Stored in the form GeofenceRegionManager decodes each area with.
        if ("TYPE_GO_HOME".equals(circleType)) {
            // Latitude and longitude each go through the same encoder, passing their own field
            // name.
            position.location.latitude = GeofenceRegionManager.encode2(String.valueOf(location.getLatitude()), "latitude");
            position.location.longitude = GeofenceRegionManager.encode2(String.valueOf(location.getLongitude()), "longitude");
            AppPrefs.saveGoHomePosition(this, position);
            // Observation starts only after the new position has been saved.
            GeofenceRegionManager.startGoHomeRegionObservation(this);
        } else {
            // Each coordinate is encoded from its decimal string form, for example
            // String.valueOf(35.0) gives "35.0".
            position.location.latitude = TokenCrypto.encodeLocationSetting(String.valueOf(location.getLatitude()));
            position.location.longitude = TokenCrypto.encodeLocationSetting(String.valueOf(location.getLongitude()));
            AppPrefs.saveHomePosition(this, position);
        }
        // finish runs only after a save on either branch.
        finish();
    }
}
