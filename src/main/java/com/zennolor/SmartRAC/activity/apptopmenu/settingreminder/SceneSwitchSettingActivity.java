/*
 * Runs a scene setting screen with one switch. A subclass passes in a title string and a
 * notification key, and onCreate shows that title and wires up the send button. A tap shows the
 * sending dialog and starts the push task. The request it sends holds exactly one status item: the
 * key paired with the switch's current state. Only a TRUE result closes the screen.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.os.Bundle;
import android.widget.CompoundButton;

import app.cache.AppPrefs;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.request.TempmonitorSettingRequest;
import com.zennolor.SmartRAC.model.response.TempmonitorSettingResponse;

import java.util.ArrayList;

/**
 * A scene setting screen with one switch: it turns the scene's notification on or off for this
 * appliance; send pushes it and a successful push closes the screen.
 */
public abstract class SceneSwitchSettingActivity extends BaseSceneSettingActivity {
    private final int titleId;
    /**
     * Used as the name of the single status item; each subclass passes a fixed value.
     */
    private final String notificationKey;
    private CompoundButton sceneSwitch;

    protected SceneSwitchSettingActivity(int titleId, String notificationKey) {
        this.titleId = titleId;
        this.notificationKey = notificationKey;
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.activity_scene_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle(getString(titleId));
        sceneSwitch = findViewById(R.id.sceneSwitch);
        // sendButton is inherited rather than declared here, so it must be taken from this layout
        // before the listener is attached.
        sendButton = findViewById(R.id.sceneSendButton);
        sendButton.setOnClickListener(v -> {
            showSendingDialog();
            startPushSettingTask();
        });
    }

    @Override
    protected TempmonitorSettingRequest buildSettingRequest() {
        TempmonitorSettingRequest request = new TempmonitorSettingRequest();
        request.termId = AppPrefs.loadNotificationTermId(this);
        request.paramList = new ArrayList<>();
        // isChecked is read each time a request is built, so the request carries the switch as it
        // stands at that moment.
        request.paramList.add(new TempmonitorSettingResponse.StatusItem(notificationKey, sceneSwitch.isChecked()));
        return request;
    }

    @Override
    protected void onPushSettingResult(Boolean result, TempmonitorSettingRequest request) {
        // Boolean.TRUE.equals treats null and FALSE alike, so a failed or missing result leaves
        // the screen open for another try.
        if (Boolean.TRUE.equals(result)) {
            closeActivity();
        }
    }
}
