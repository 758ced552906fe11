/*
 * Loads the operating-ratio data for one sub-area through AreaApi and shows it on an AreaScreen.
 * start() builds a new AreaInfo from -1 placeholders plus the caller's prefecture name and current
 * ratio, then sends the request. The success callback rounds the figures, fills that AreaInfo,
 * caches the raw values in AppPrefs and publishes it. The error callback maps the error code to a
 * dialog whose listener picks the screen action on confirm. areaInfo is created only in start()
 * and is shared by the callbacks and refresh(). Progress is shown before the request and hidden on
 * both outcomes.
 */
package app.presenter;

import util.ObjectUtils;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import app.cache.AppPrefs;

import app.dialog.CommonDialog;

import app.error.ApiException;
import app.error.HttpErrorException;

import app.ui.operatingratio.BaseView;

import com.zennolor.SmartRAC.model.json.TransitionUrl;
import com.zennolor.SmartRAC.pocky.model.response.AreaResponse;
import com.zennolor.SmartRAC.pocky.model.viewinfo.AreaInfo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.eco.AreaApi;
import app.eco.HistoryApi;

import contract.AreaContract;
import contract.AreaScreen;

import logging.Logger;

public class AreaPresenter implements AreaContract {

    private static final String TAG = "a";
    private AreaApi areaApi;
    private AreaScreen screen;
    /**
     * The callbacks read this field when they run rather than capturing it, so a late response
     * from an earlier start() writes into the object the latest start() created.
     */
    private AreaInfo areaInfo;

    /**
     * On confirm, asks the screen to reset the session, while onResult only logs. Used for the
     * first group of HTTP error codes, which also take their own dialog title.
     */
    final private CommonDialog.ResultListener finishAppListener = new CommonDialog.ResultListener() {

        @Override
        public void onResult(boolean back) {
            Logger.log(TAG, "onErrorConfirmListenerFinishApp　onBack:");
        }

        @Override
        public void onConfirm(Dialog dialog) {
            Logger.log(TAG, "onErrorConfirmListenerFinishApp　onClick:");
            if (screen != null) {
                screen.resetSession();
            }
        }
    };

    /**
     * On confirm, opens settings on the screen; used for the ten-code group.
     */
    final private CommonDialog.ResultListener logOffListener = new CommonDialog.ResultListener() {

        @Override
        public void onResult(boolean back) {
            Logger.log(TAG, "onErrorConfirmListenerLogOff　onBack:");
        }

        @Override
        public void onConfirm(Dialog dialog) {
            Logger.log(TAG, "onErrorConfirmListenerLogOff　onClick:");
            if (screen != null) {
                screen.showSettings();
            }
        }
    };

    /**
     * On confirm, opens help on the screen; used for codes T0121 to T0124.
     */
    final private CommonDialog.ResultListener logoffWithoutLogoutListener = new CommonDialog.ResultListener() {

        @Override
        public void onResult(boolean back) {
            Logger.log(TAG, "onErrorConfirmListenerLogoffWithoutLogout　onBack:");
        }

        @Override
        public void onConfirm(Dialog dialog) {
            Logger.log(TAG, "onErrorConfirmListenerLogoffWithoutLogout　onClick:");
            if (screen != null) {
                screen.showHelp();
            }
        }
    };

    /**
     * On confirm, navigates the screen back; used for 00001 and the 099xx codes.
     */
    final private CommonDialog.ResultListener backListener = new CommonDialog.ResultListener() {

        @Override
        public void onResult(boolean back) {
            Logger.log(TAG, "onErrorConfirmListenerBack　onBack:");
        }

        @Override
        public void onConfirm(Dialog dialog) {
            Logger.log(TAG, "onErrorConfirmListenerBack　onClick:");
            if (screen != null) {
                screen.navigateBack();
            }
        }
    };

    /**
     * Stores both collaborators and registers this presenter with the screen; nothing is requested
     * until start().
     */
    public AreaPresenter(@NonNull AreaScreen areaScreen, @NonNull AreaApi areaApi) {
        this.areaApi = ObjectUtils.requireNonNull(areaApi);
        this.screen = ObjectUtils.requireNonNull(areaScreen);
        this.screen.setPresenter(this);
    }

    /**
     * Caches the unrounded ratio, the unparsed aggregation-time string and the prefecture name
     * under subAreaCode, so the cache keeps the raw response values rather than the rounded ones
     * shown.
     */
    private void saveAreaCache(Context context, String subAreaCode, double operationRatio, String aggregationTime, String prefName) {
        AppPrefs.saveAreaOperationRatioCardSetting(context, subAreaCode, operationRatio);
        AppPrefs.saveAreaOperationRatioCardTime(context, subAreaCode, aggregationTime);
        AppPrefs.saveAreaOperationRatioCardPrefecture(context, subAreaCode, prefName);
    }

    /**
     * Overwrites every field except the area name with -1 sentinels: 24 entries each for past and
     * today, ratio "-1.0", temperature -1.0, and the current time. areaInfo must already exist.
     */
    private void resetAreaInfo() {
        List<String> dummyPastLabels = Arrays.asList("2022-01", "2022-02", "2022-03","2022-04", "2022-05", "2022-06",
                "2022-07", "2022-08", "2022-09","2022-10", "2022-11", "2022-12");
        List<Integer> dummyPastValues = Arrays.asList(-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,-1,-1);
        List<Double> pastOperationRatioList = new ArrayList<>();
        for(int i = 0; i < 24 ; i++) {
            pastOperationRatioList.add((double)-1);
        }
        List<Double> todayOperationRatioList = new ArrayList<>();
        for(int i = 0; i < 24 ; i++) {
            todayOperationRatioList.add((double)-1);
        }

        areaInfo.setOperationRatio("-1.0");
        areaInfo.setPastOperationRatioList(pastOperationRatioList);
        areaInfo.setTodayOperationRatioList(todayOperationRatioList);
        areaInfo.setAggregationTime(new Date());
        areaInfo.setSettingTemperature(-1.0);
    }

    /**
     * Hands the current areaInfo to the screen without any request; a null screen skips it.
     */
    private void publishAreaInfo() {
        if (screen != null) {
            screen.updateItem2(areaInfo);
        }
    }

    /**
     * The callback keeps context for resource strings and AppPrefs writes after the response
     * arrives.
     */
    private void fetchAreaInfo(Context context, String subAreaCode) {
        Logger.log(TAG, "getAreaInfo");
        showProgress();
        areaApi.getAreaInfo(subAreaCode, new HistoryApi.Callback() {
            @Override
            public void onSuccess(Serializable data) {
                Logger.log(TAG, "getAreaInfo() success");
                //set result.
                AreaResponse aControlList = (AreaResponse) data;

                String prefName = aControlList.getPrefName();
                areaInfo.setArea(prefName);

                String aggregationTime;
                aggregationTime = aControlList.getAggregationTime();
                Logger.log(TAG, "aggregationTime = " + aggregationTime);
                // Stays at the current time if the string is null or does not parse, since the
                // catch takes any Exception, including the NullPointerException from replace.
                Date aggTime = new Date();

                try {
                    // Replacing the 'T' separator with a space makes the response's date-time text
                    // match this pattern; parse reads from the start, so extra text after the
                    // seconds is ignored.
                    SimpleDateFormat formatIn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    aggTime = formatIn.parse(aggregationTime.replace("T", " "));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                List<Double> past = aControlList.getPastOperationRatioList();
                List<Double> today = aControlList.getTodayOperationRatioList();

                // Rounded to whole numbers; a null list stays null.
                past = roundRatios(past);
                today = roundRatios(today);

                areaInfo.setPastOperationRatioList(past);
                areaInfo.setTodayOperationRatioList(today);;
                areaInfo.setAggregationTime(aggTime);
                // Shown as a whole number, so 42.6 becomes "43", while saveAreaCache below
                // receives 42.6.
                areaInfo.setOperationRatio(String.valueOf(Math.round(aControlList.getOperatingRatio())));
                areaInfo.setSettingTemperature(aControlList.getSettingTemperature());

                saveAreaCache(context, subAreaCode, aControlList.getOperatingRatio(), aControlList.getAggregationTime(),
                        aControlList.getPrefName());
                hideProgress();
                publishAreaInfo();
            }

            @Override
            public void onError(Exception e) {
                Logger.log(TAG, "getAreaInfo() error:" + e.getMessage());
                // HttpErrorException extends ApiException, so it must be tested first or the
                // ApiException branch would take it.
                if ((e instanceof HttpErrorException)) {
                    HttpErrorException err = (HttpErrorException) e;
                    // A 406 status replaces the body's code and message with resource strings
                    // before the switch, so the dialog group follows the replaced code and the
                    // dialog shows the replaced message.
                    if (err.getStatusCode() == 406) {
                        err.getErrorInfo().setCode(context.getString(2131820740));
                        err.getErrorInfo().setMessage(context.getString(2131820741));
                    }
                    //case show error to UI and status code error
                    switch (err.getErrorInfo().getCode()) {

                        // Matched against the code in errorInfo; this group uses a different title
                        // resource from the other groups.
                        case "E-21291-00000":
                        case "E-21291-00023":
                        case "E-21200-M0001":
                            // show "finishAppListener" dialog
                            showErrorDialog(e,context.getString(2131820776),finishAppListener);
                            break;

                        case "E-21291-00001":
                        case "E-21291-09901":
                        case "E-21291-09905":
                        case "E-21291-09906":
                            // show "backListener" dialog
                            showErrorDialog(e, context.getString(2131820897), backListener);
                            break;

                        case "E-21291-00008":
                        case "E-21291-00022":
                        case "E-21291-T0005":
                        case "E-21291-T0113":
                        case "E-21291-T0115":
                        case "E-21291-T0116":
                        case "E-21291-T0120":
                        case "E-21291-00004":
                        case "E-21291-00002":
                        case "E-21291-00003":
                            // show "logoff" dialog
                            showErrorDialog(e, context.getString(2131820897),logOffListener);
                            break;


                        case "E-21291-T0121":
                        case "E-21291-T0123":
                        case "E-21291-T0122":
                        case "E-21291-T0124":
                            // show "logoffWithoutLogout"
                            showErrorDialog(e, context.getString(2131820897), logoffWithoutLogoutListener);
                            break;

                        // Unlisted codes show no dialog; only progress is hidden below.
                        default:
                            break;
                    }
                } else if (e instanceof ApiException) {
                    // Plain ApiException codes T0001 to T0004 reset areaInfo and publish it before
                    // the dialog, so the ratio start() set becomes "-1.0" while the area name
                    // stays; other codes show nothing.
                    switch (((ApiException) e).errorCode) {
                        case "E-21291-T0001":
                        case "E-21291-T0003":
                        case "E-21291-T0004":
                        case "E-21291-T0002":

                            resetAreaInfo();
                            publishAreaInfo();
                            // No listener, so confirming runs no follow-up here.
                            showErrorDialog(e, context.getString(2131820897), null);
                            break;
                        default:
                            break;
                    }
                }
                // Runs after every error path, with or without a dialog.
                hideProgress();
            }
        });
    }

    /**
     * With a null areaApi, returns before showing progress, and nothing is published.
     */
    private void requestAreaInfo(Context context, String subAreaCode) {
        if (areaApi == null) {
            return;
        }
        fetchAreaInfo(context, subAreaCode);
    }

    /**
     * Builds a new list through Math.round, which rounds halves up: 12.5 gives 13.0, -1.5 gives
     * -1.0, and the -1 placeholders stay -1.0. Every element must be non-null, since each is
     * unboxed.
     */
    public List<Double> roundRatios(List<Double> unrounded) {
        if (unrounded == null) {
            return null;
        }

        ArrayList<Double> rounded = new ArrayList<>();
        for (Double ratio : unrounded) {
            rounded.add((double) Math.round(ratio));
        }

        return rounded;
    }

    /**
     * Opens the guide only when conErr and networkConnected are both true, urlList is present and
     * getGuide_op_ratio_url is non-empty; any other case does nothing.
     */
    @Override
    public void openGuide(boolean conErr, boolean networkConnected, TransitionUrl urlList) {
        //URLチェック、とりだし
        if (screen != null && conErr && networkConnected && urlList != null) {
            String url = urlList.getGuide_op_ratio_url();
            if (url != null) {
                if (!url.isEmpty()) {
                    screen.openGuide(url);
                }
            }
        }
    }

    /**
     * Republishes the data already held, with no new request.
     */
    @Override
    public void refresh() {
        publishAreaInfo();
    }

    @Override
    public BaseView<?> getView() {
        return screen;
    }

    /**
     * Each call replaces areaInfo, sets the caller's prefecture name and ratio over the
     * placeholders, and sends a request; nothing is published here.
     */
    @Override
    public void start(Context context, String subAreaCode, String prefName, String ratioNow) {
        areaInfo = new AreaInfo();
        // Placeholders until the load fills it, so a kept page repaints after a failed load too.
        resetAreaInfo();
        areaInfo.setArea(prefName);
        areaInfo.setOperationRatio(ratioNow);
        requestAreaInfo(context, subAreaCode);

    }
}
