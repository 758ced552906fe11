/*
 * Background task that loads room-monitor data for the appliance given at construction and hands
 * it to the fragment. doInBackground calls the monitor service, and handleResult stores the
 * response on the fragment and refreshes its view. On HTTP errors it chooses the dialog's confirm
 * action by error code before the base class handles the error.
 */
package aircon.control;

import android.content.Context;

import app.api2.MonitorService;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;

import com.zennolor.SmartRAC.model.response.RoomMonitorResponse;

class RoomMonitorTask extends ErrorHandlingTask {

    /**
     * 端末ID
     */
    final String applianceId;

    final AirQualityFragment fragment;

    RoomMonitorTask(AirQualityFragment f, Context context, boolean showErrorDialog, String applianceId) {
        super(context, showErrorDialog);
        fragment = f;
        this.applianceId = applianceId;
    }

    @Override
    protected Object doInBackground(Object o) {
        // The task's input is ignored, and the appliance ID comes from the constructor.
        return this.fetchRoomMonitor((Void) o);
    }

    @Override
    protected void handleResult(Object o) {
        this.applyRoomMonitor((RoomMonitorResponse) o);
    }

    @Override
    protected RoomMonitorResponse catchException(Exception e) {
        if (e instanceof HttpErrorException) {
            HttpErrorException ex = (HttpErrorException) e;
            // E-21291-05801 confirms by going back, and E-21291-00006 reopens the room monitor.
            // Other codes set no listener here.
            switch (ex.getErrorInfo().getCode()) {
                case "E-21291-05801":
                    this.setPositiveListener(new RoomMonitorBackCallback(this));
                    break;
                case "E-21291-00006":
                    this.setPositiveListener(new RoomMonitorReloadCallback(this));
                    break;
                default:
                    break;
            }
        }
        return (RoomMonitorResponse) super.catchException(e);
    }

    /**
     * 部屋モニタの取得を行う。
     * @return RoomMonitor情報
     */
    protected RoomMonitorResponse fetchRoomMonitor(Void chkPosParam) {
        MonitorService monitorService = new MonitorService();
        // The result comes from the monitor service, called with the fragment's activity as
        // context.
        return monitorService.fetchFilterUsageStatus(this.fragment.getActivity(), applianceId);
    }

    /**
     * RoomMonitor情報反映
     * @param roomMonitorResponse  RoomMonitor情報
     */
    protected void applyRoomMonitor(RoomMonitorResponse roomMonitorResponse) {
        // The response is stored before the refresh so that the refresh reads the new data.
        this.fragment.roomMonitorResponse = roomMonitorResponse;
        this.fragment.refreshRoomMonitorView();
    }
}
