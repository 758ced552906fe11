/*
 * Opens a survey dialog for the current appliance, or a notice instead when the last stored answer
 * is too recent. The timestamp saved per appliance id in AppPrefs is compared with the current
 * time in seconds. The survey dialog gets the appliance id as its only argument, while the notice
 * is built from three string resources.
 */
package aircon.control;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import app.api2.DebouncedClickListener;
import app.cache.AppPrefs;

import app.dialog.CommonDialog;
import app.dialog.FeelingDialog;

import logging.Logger;

import java.util.Date;
import java.util.Objects;

class ExperienceAppointmentClickListener extends DebouncedClickListener {
    final AirconControlFragment fragment;

    ExperienceAppointmentClickListener(AirconControlFragment airconControlFragment) {
        this.fragment = airconControlFragment;
    }

    @Override
    public void onDebouncedClick(View view) {
        if (this.fragment.activity.onBackPressed2()) {
            return;
        }
        // The same id keys the stored timestamp and is passed to the dialog under
        // "INTENT_APPLIANCE_ID".
        String applianceId = this.fragment.baseInfo.getApplianceId();
        long storedTimestamp = AppPrefs.loadEnqueteTimeStamp(this.fragment.activity, applianceId);
        // Date.getTime() is in milliseconds, so dividing by 1000 gives whole seconds, the unit of
        // the 1800 limit below.
        long currentTimestamp = new Date().getTime() / 1000;
        Logger.log(AirconControlFragment.TAG, "体感アンケート画面むけ、現在のtimeStampの値:" + currentTimestamp);
        // The survey opens again only 30 minutes (1800 s) after the last answer
        if (currentTimestamp >= 1800 + storedTimestamp) {
            FeelingDialog feelingDialog = new FeelingDialog();
            Bundle bundle = new Bundle();
            bundle.putString("INTENT_APPLIANCE_ID", applianceId);
            feelingDialog.setArguments(bundle);
            Activity activity = this.fragment.activity;
            Objects.requireNonNull(activity);
            feelingDialog.show(activity.getFragmentManager(), (String) null);
        } else {
            Logger.log(AirconControlFragment.TAG, "体感アンケート画面むけ、既にtimeStampに格納されている値:" + storedTimestamp);
            Logger.log(AirconControlFragment.TAG, "体感アンケート画面むけ、現在のtimeStampの値:" + currentTimestamp);
            // Integer division, so 899 elapsed seconds are logged as 14 minutes.
            Logger.log(AirconControlFragment.TAG, "前回回答日時から" + ((currentTimestamp - storedTimestamp) / 60) + "分");
            CommonDialog newNotice = CommonDialog.newNotice(this.fragment.getString(2131820897), this.fragment.getString(2131821001), null);
            newNotice.setTitle(this.fragment.getString(2131821000));
            Activity activity2 = this.fragment.activity;
            Objects.requireNonNull(activity2);
            newNotice.show(activity2.getFragmentManager(), (String) null);
        }
    }
}
