/*
 * Background task that fetches air-quality data for one appliance and hands it to the fragment.
 * Before the service call, doInBackground loads a shared reference table into the application
 * object if it is absent. handleResult stores the response on the fragment and triggers its view
 * refresh. On failure, catchException hides the progress indicators and, for some HTTP error
 * codes, attaches a confirm action to the error dialog before the base class takes over.
 */
package aircon.control;

import android.content.Context;

import app.api2.MonitorService;
import app.auth.AppUtils;
import app.auth.JsonUtils;
import app.constants.ServiceConfig;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;

import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.model.json.AqReference;
import com.zennolor.SmartRAC.model.response.AirQualityResponse;

class AirQualityTask extends ErrorHandlingTask {

    /**
     * 端末ID
     */
    final String applianceId;

    /**
     * The callbacks reach the host activity and the reload methods through this field.
     */
    final AirQualityFragment fragment;

    AirQualityTask(AirQualityFragment f, Context context, boolean showErrorDialog, String applianceId) {
        super(context, showErrorDialog);
        fragment = f;
        this.applianceId = applianceId;
    }

    @Override
    protected Object doInBackground(Object o) throws ApiException {
        // The task's input is the appliance ID string, and any other type fails this cast.
        return this.fetchAirQuality((String) o);
    }

    @Override
    protected void handleResult(Object o) {
        this.applyAirQuality((AirQualityResponse) o);
    }

    @Override
    protected AirQualityResponse catchException(Exception e) {
        this.fragment.baseActivity.hideProgress();
        // The activity's progress is hidden directly, and the fragment's loading indicator is
        // hidden through runOnUiThread so that it runs on the UI thread whichever thread calls
        // this.
        this.fragment.baseActivity.runOnUiThread(() -> this.hideProgress());

        if (e instanceof HttpErrorException) {
            // Listeners are attached only while the fragment has an activity; otherwise only the
            // base handling runs.
            if (this.fragment.getActivity() != null) {
                HttpErrorException ex = (HttpErrorException) e;
                // E-21291-00006 gets a confirm action that logs off and reloads, and 02202 and
                // 02203 get one that goes back. Any other code sets no listener here.
                switch (ex.getErrorInfo().getCode()) {
                    case "E-21291-00006":
                        this.setPositiveListener(new AirQualityLoginRetryCallback(this));
                        break;
                    case "E-21291-02202":
                    case "E-21291-02203":
                        this.setPositiveListener(new AirQualityBackCallback(this));
                        break;
                    default:
                        break;
                }
            }
        }
        // The returned value comes from the base class, cast to the response type.
        return (AirQualityResponse) super.catchException(e);
    }

    /**
     * プログレスを非表示にする
     */
    private void hideProgress() {
        this.fragment.hideLoadingIndicator();
    }

    /**
     * AQ情報の取得を行う。
     * @param applianceId 端末ID
     * @return  AQ情報
     * @throws ApiException APIコールエラー
     */
    protected AirQualityResponse fetchAirQuality(String applianceId) throws ApiException {

        // The reference table is fetched only when the application field is null, so later tasks
        // reuse it. Its URL is the JSON API base plus a string resource of the fragment.
        if(EoliaApplication.getInstance().aqReference == null) {
            String referenceUrl = ServiceConfig.getJsonApiUrl() + this.fragment.getString(2131820720);
            String referenceString = AppUtils.readJsonFromUrl(referenceUrl, this.fragment.getActivity());
            EoliaApplication.getInstance().aqReference =  JsonUtils.fromJson(referenceString, AqReference.class);
        }

        MonitorService service = new MonitorService();
        // The fragment's activity is the context, and the response becomes the task result that
        // handleResult receives.
        return service.getAirQuality(this.fragment.getActivity(), applianceId);
    }

    /**
     * AQ情報反映
     * @param response AQ情報
     */
    protected void applyAirQuality(AirQualityResponse response) {
        // The response is stored before the refresh so that the refresh reads the new data.
        this.fragment.airQualityResponse = response;
        this.fragment.refreshAirQualityView();
    }
}
