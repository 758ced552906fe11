/*
 * Runs on the UI thread after the air-quality error dialog is confirmed. It logs the failure,
 * saves the unknown-status text and the card time for the room in preferences, then closes the
 * room view.
 */
package aircon.control;

import android.content.Context;

import com.zennolor.SmartRAC.R;

import app.cache.AppPrefs;
import logging.Logger;

class ShowAirQualityErrorRunnable implements Runnable {
    final AirQualityErrorDialogCallback callback;

    ShowAirQualityErrorRunnable(AirQualityErrorDialogCallback c) {
        callback = c;
    }

    @Override
    public void run() {
        Logger.log(RoomMonitorFragment.TAG, "fetchAirQuality() is called with exception");
        Context ctx = callback.task.fragment.hostActivity;
        AppPrefs.saveAirQualityCardInfo(ctx, callback.task.roomId, ctx.getString(R.string.msg_airquality_unknown));
        AppPrefs.saveAirQualityCardTime(callback.task.fragment.hostActivity, callback.task.roomId);
        callback.task.fragment.hostActivity.closeRoomView();
    }
}
