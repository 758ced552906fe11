/*
 * Background task that fetches a room's monitor data through MonitorService and passes the
 * response to a RoomMonitorFragment for rendering. On failure, catchException attaches a dialog
 * listener chosen by error code: close the room view, reopen the detail view, or go back. It then
 * delegates to the base ErrorHandlingTask. The roomId field, not the execute parameter, selects
 * the room, and the retry listener reads the same field.
 */
package aircon.control;

import android.content.Context;

import com.zennolor.SmartRAC.model.response.RoomMonitorResponse;

import app.api2.MonitorService;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;

class FetchRoomMonitorTask extends ErrorHandlingTask {
    final RoomMonitorFragment fragment;
    final String roomId;

    FetchRoomMonitorTask(RoomMonitorFragment f, Context c, boolean retry, String id) {
        super(c, retry);
        fragment = f;
        roomId = id;
    }

    @Override
    protected Object doInBackground(Object params) {
        // The parameter is cast to Void and queryRoomMonitor ignores it.
        return queryRoomMonitor((Void) params);
    }

    @Override
    protected void handleResult(Object result) {
        showRoomMonitor((RoomMonitorResponse) result);
    }

    @Override
    protected RoomMonitorResponse catchException(Exception e) {
        if (e instanceof HttpErrorException) {

            // Listeners are attached only while the fragment has an activity; otherwise the base
            // handling runs unchanged.
            if (fragment.getActivity() != null) {
                String code = ((HttpErrorException) e).getErrorInfo().getCode();
                switch (code) {
                    case "E-21291-00001":
                    case "E-21291-05801":
                        setPositiveListener(new CloseRoomDialogCallback(this));
                        break;
                    // Retry reopens the detail view for the same room rather than running this
                    // task again.
                    case "E-21291-00006":
                        setPositiveListener(new RetryRoomFetchCallback(this));
                        break;
                }
            }
        } else if (e instanceof ApiException) {

            if (fragment.getActivity() != null) {

                String code = ((ApiException) e).errorCode;
                switch (code) {
                    case "E-21291-T0001":
                    case "E-21291-T0002":
                    case "E-21291-T0003":
                    case "E-21291-T0004":
                        // For these codes, confirming the dialog acts like a back press on the
                        // host activity.
                        setPositiveListener(new BackPressedDialogCallback(this));
                        break;
                }
            }

        }
        return (RoomMonitorResponse) super.catchException(e);
    }

    protected RoomMonitorResponse queryRoomMonitor(Void params) {
        MonitorService service = new MonitorService();
        return service.fetchFilterUsageStatus(fragment.getActivity(), roomId);
    }

    protected void showRoomMonitor(RoomMonitorResponse response) {
        fragment.roomMonitorResponse = response;
        fragment.renderRoomMonitor();
    }

}
