/*
 * Background task that loads air-quality data for one room and hands it to a RoomMonitorFragment.
 * queryAirQuality first fills the application-wide aqReference from a JSON URL if it is still
 * null, then asks MonitorService for the room's data. handleResult stores the response on the
 * fragment and refreshes its air-quality view. On failure, catchException hides progress, posts a
 * layout refresh, and picks a retry or close-room dialog listener by HTTP code before delegating
 * to the base class.
 */
package aircon.control;

import android.content.Context;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.model.json.AqReference;
import com.zennolor.SmartRAC.model.response.AirQualityResponse;

import app.api2.MonitorService;
import app.auth.AppUtils;
import app.auth.JsonUtils;
import app.constants.ServiceConfig;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;

class FetchAirQualityTask extends ErrorHandlingTask {
    final RoomMonitorFragment fragment;
    final String roomId;

    FetchAirQualityTask(RoomMonitorFragment f, Context c, boolean retry, String id) {
        super(c, retry);
        fragment = f;
        roomId = id;
    }

    private void refreshLayout() {
        fragment.updateLayout();
    }

    @Override
    protected Object doInBackground(Object params) throws ApiException {
        // The room id comes from the execute parameter, not the roomId field; the field is read by
        // the error dialogs' callbacks.
        return queryAirQuality((String) params);
    }

    @Override
    protected void handleResult(Object result) {
        showAirQuality((AirQualityResponse) result);
    }

    @Override
    protected AirQualityResponse catchException(Exception e) {
        // Progress is hidden and the layout refresh is posted on every failure, before the error
        // type is checked.
        fragment.hostActivity.hideProgress();
        fragment.hostActivity.runOnUiThread(() -> refreshLayout());

        if (e instanceof HttpErrorException) {

            // Without an attached activity, Fragment.getString would throw, so no title or
            // listener is set and only the base handling runs.
            if (fragment.getActivity() != null) {
                String code = ((HttpErrorException) e).getErrorInfo().getCode();
                switch (code) {
                    // Confirming shows progress again and reloads air quality for the same room.
                    case "E-21291-00006":
                        setPositiveListener(new RetryAirQualityDialogCallback(this));
                        break;

                    // Confirming these saves an unknown air-quality card state for the room and
                    // closes the room view.
                    case "E-21291-00001":
                    case "E-21291-00019":
                    case "E-21291-02202":
                    case "E-21291-02203":
                        setDialogTitle(fragment.getString(R.string.messages_connection_error));
                        setPositiveListener(new AirQualityErrorDialogCallback(this));
                        break;
                }
            }
        }
        return (AirQualityResponse) super.catchException(e);
    }

    protected AirQualityResponse queryAirQuality(String roomId) throws ApiException {

        Context context = fragment.getActivity();

        // Fetched only while the cached reference is null, so later tasks reuse the stored object.
        if (EoliaApplication.getInstance().aqReference == null) {
            String jsonUrl = ServiceConfig.getJsonApiUrl() + fragment.getString(R.string.url_airq_reference_text);
            String responseText = AppUtils.readJsonFromUrl(jsonUrl, fragment.getActivity());
            EoliaApplication.getInstance().aqReference = JsonUtils.fromJson(responseText, AqReference.class);
        }

        MonitorService service = new MonitorService();
        return service.getAirQuality(context, roomId);
    }

    protected void showAirQuality(AirQualityResponse result) {
        fragment.airQualityResponse = result;
        fragment.updateAirQualityView();
    }

}
