/*
 * Background task that checks whether the vital-monitor terms are agreed for an appliance and
 * routes the fragment accordingly. fetchVersions stores the vital-monitor response on the fragment
 * and fetches version data only when agreement_status is false. applyVersions then opens the
 * vital-monitor page with the returned URL and version, or opens air quality when no version data
 * was fetched. catchException hides progress and maps error codes to dialog titles and actions
 * before the base class handles the error.
 */
package aircon.control;

import android.content.Context;

import app.api.VersionApi;
import app.api2.MonitorService;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;

import com.zennolor.SmartRAC.model.response.PeopleMonitorResponse;
import com.zennolor.SmartRAC.model.response.VersionsResponse;

class VersionsTask extends ErrorHandlingTask {

    /**
     * 端末ID
     */
    final String applianceId;

    /**
     * The callbacks reach the host activity, the session and the navigation methods through this
     * field.
     */
    final AirQualityFragment fragment;

    VersionsTask(AirQualityFragment f, Context context, boolean showErrorDialog, String applianceId) {
        super(context, showErrorDialog);
        fragment = f;
        this.applianceId = applianceId;
    }

    @Override
    protected Object doInBackground(Object o) throws ApiException {
        // The task's input must be the appliance ID string.
        return this.fetchVersions((String) o);
    }

    @Override
    protected void handleResult(Object o) {
        this.applyVersions((VersionsResponse) o);
    }

    @Override
    protected VersionsResponse catchException(Exception e) {
        this.fragment.baseActivity.hideProgress();
        // The activity's progress is hidden directly, and the fragment's indicator is hidden
        // through runOnUiThread so that it runs on the UI thread.
        this.fragment.baseActivity.runOnUiThread(() -> this.hideProgress());

        if(e instanceof HttpErrorException) {
            if(this.fragment.getActivity() != null) {
                HttpErrorException ex = (HttpErrorException) e;
                // For status 406 the message is replaced with a string resource before the code
                // switch, whatever the code is.
                if (ex.getStatusCode() == 406) {
                    ex.getErrorInfo().setMessage(this.fragment.baseActivity.getString(2131820740));
                }
                // Codes 00008, 00003, 00010, 00021, 00022, 00002, 00004 and T0005 get one title
                // and the logoff action. 00006 clears the session and retries without a title
                // change. 00023, 00000 and M0001 get another title and finish the activity. 00001
                // and 00019 get the first title and recreate the activity. 00401 and 00402 go to
                // the main screen, and 05501 and 05502 recreate through the maintenance action.
                switch (ex.getErrorInfo().getCode()) {
                    case "E-21291-00008":
                        this.setDialogTitle(this.fragment.getString(2131820897));
                        this.setPositiveListener(new VersionsLogoffCallback(this));
                        break;
                    case "E-21291-00003":
                    case "E-21291-00010":
                        this.setDialogTitle(this.fragment.getString(2131820897));
                        this.setPositiveListener(new VersionsLogoffCallback(this));
                        break;

                    case "E-21291-00006":
                        this.setPositiveListener(new VersionsRelogCallback(this));
                        break;
                    case "E-21291-00023":
                    case "E-21291-00000":
                    case "E-21200-M0001":
                        this.setDialogTitle(this.fragment.getString(2131821415));
                        this.setPositiveListener(new VersionsFinishCallback(this));
                        break;
                    case "E-21291-00001":
                    case "E-21291-00019":
                        this.setDialogTitle(this.fragment.getString(2131820897));
                        this.setPositiveListener(new VersionsRetryCallback(this));
                        break;
                    case "E-21291-00402":
                    case "E-21291-00401":
                        this.setPositiveListener(new VersionsNavigateCallback(this));
                        break;
                    case "E-21291-00021":
                    case "E-21291-00022":
                        this.setDialogTitle(this.fragment.getString(2131820897));
                        this.setPositiveListener(new VersionsLogoffCallback(this));
                        break;
                    case "E-21291-00002":
                    case "E-21291-00004":
                        this.setDialogTitle(this.fragment.getString(2131820897));
                        this.setPositiveListener(new VersionsLogoffCallback(this));
                        break;

                    case "E-21291-T0005":
                        this.setDialogTitle(this.fragment.getString(2131820897));
                        this.setPositiveListener(new VersionsLogoffCallback(this));
                        break;
                    case "E-21291-05501":
                    case "E-21291-05502":
                        this.setPositiveListener(new VersionsMaintenanceCallback(this));
                        break;
                    default:
                        break;
                }
            }
        } else if (e instanceof ApiException) {
            if(this.fragment.getActivity() != null) {
                switch (((ApiException) e).errorCode) {
                    case "E-21291-T0003":
                    case "E-21291-T0004":
                    case "E-21291-T0001":
                    case "E-21291-T0002":
                        this.setDialogTitle(this.fragment.getString(2131820897));
                        this.setNegativeListener(new VersionsBackCallback(this));
                        break;
                    default:
                        break;
                }
            }
        }

        return (VersionsResponse) super.catchException(e);
    }

    private void hideProgress() {
        this.fragment.hideLoadingIndicator();
    }

    /**
     * ヴァージョン情報とバイタルモニタの利用規約情報の取得を行う。
     * @param applianceId   端末ID
     * @return  ヴァージョン情報
     * @throws ApiException API呼び出しエラー
     */
    protected VersionsResponse fetchVersions(String applianceId) throws ApiException {
        MonitorService monitorService = new MonitorService();
        // The vital-monitor response stays on the fragment as a side effect, whichever branch
        // applyVersions later takes.
        this.fragment.peopleMonitorResponse = monitorService.getVitalMonitor(this.fragment.getActivity(), applianceId);
        // A null result means no version data was fetched, and applyVersions reads it as "open air
        // quality".
        VersionsResponse response = null;

        // Example: agreement_status true skips the version call and returns null, while false
        // fetches versions whose vitalmonitor part supplies the URL and version.
        if (!this.fragment.peopleMonitorResponse.agreement_status) {
            VersionApi versionApi = new VersionApi(this.fragment.getActivity());
            response = versionApi.getVersions();
        }
        return response;
    }

    /**
     * ヴァージョン情報反映
     * @param response ヴァージョン情報
     */
    protected void applyVersions(VersionsResponse response) {
        if(response != null) {
            // Progress is hidden only on this branch.
            this.fragment.baseActivity.hideProgress();
            VersionsResponse.Vitalmonitor vitalMonitor = response.vitalmonitor;
            // If the response has no vitalmonitor section, nothing is opened and the fragment
            // stays as it is.
            if (vitalMonitor != null) {
                this.fragment.openVitalMonitor(this.applianceId, vitalMonitor.vitalmonitor_url, vitalMonitor.vitalmonitor_version);
            }
        } else {
            // Reached when the terms are already agreed; air quality loads for the same appliance.
            this.fragment.openAirQuality(this.applianceId);
        }
    }
}
