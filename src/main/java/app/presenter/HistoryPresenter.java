/*
 * Loads one month of operation history through HistoryApi, converts each entry into
 * OperationHistoryInfo and lets the user step through the entries on an EcoInfoView. loadHistory()
 * hides the list and calls fetchEcoHistory() with hideProgress as its finish step. The success
 * callback shows the new list from its first entry, the error callback maps the error code to a
 * dialog, and both run the finish step last. historyInfo holds the entry list and the current
 * index used by showHistory(), showNextItem() and next(). It is replaced when each fetch starts,
 * and its history is set only on success.
 */
package app.presenter;

import util.ObjectUtils;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import app.dialog.CommonDialog;

import app.error.ApiException;
import app.error.HttpErrorException;

import app.ui.operatingratio.BaseView;

import com.zennolor.SmartRAC.model.json.TransitionUrl;
import com.zennolor.SmartRAC.pocky.model.response.EcoHistoryResponse;
import com.zennolor.SmartRAC.pocky.model.viewinfo.OperationHistoryInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.eco.AreaApi;
import app.eco.HistoryApi;

import contract.EcoInfoPresenter;
import contract.EcoInfoView;

import logging.Logger;

public class HistoryPresenter implements EcoInfoPresenter {

    private static final String TAG = "d";
    private final HistoryApi historyApi;
    private EcoInfoView screen;
    private OperationHistoryInfo historyInfo;

    /**
     * On confirm, asks the screen to reset the session, while onResult only logs. Used for the
     * first group of HTTP error codes.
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
     * On confirm, opens the eco detail on the screen; used for the ten-code group.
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
                screen.openEcoDetail();
            }
        }
    };

    /**
     * On confirm, shows the detail screen; used for codes T0121 to T0124.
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
                screen.showDetailScreen();
            }
        }
    };

    /**
     * On confirm, navigates the screen back; used for 00001 and the 098xx codes.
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
     * The AreaApi argument is stored as a HistoryApi, so only getEcoHistory is called on it; the
     * presenter registers itself with the screen last.
     */
    public HistoryPresenter(@NonNull AreaApi historyApi, @NonNull EcoInfoView screen){
        this.historyApi = ObjectUtils.requireNonNull(historyApi);
        this.screen = ObjectUtils.requireNonNull(screen);
        this.screen.setPresenter(this);
    }

    /**
     * Empty history hides the list. Otherwise the list is shown from index 0 when resetIndex is
     * true (a new load), or at the kept index when it is false (refresh()).
     */
    private void showHistory(boolean resetIndex) {
        if (historyInfo.getHistory().size() <= 0) {
            screen.hideOperationHistory();
        } else {
            if (resetIndex) {
                historyInfo.setCurrentDisplayIndex(0);
                screen.showOperationHistory(historyInfo);
                historyInfo.setCurrentDisplayIndex(0);
            } else {
                screen.showOperationHistory(historyInfo);
            }
        }
    }

    /**
     * Opens the guide only when conErr and networkConnected are both true, urlList is present and
     * getGuide_elec_history_url is non-empty.
     */
    @Override
    public void openGuide(boolean conErr, boolean networkConnected, TransitionUrl urlList) {
        //URLチェック、とりだし
        if (screen != null && conErr && networkConnected && urlList != null) {
            String url = urlList.getGuide_elec_history_url();
            if (url != null) {
                if (!url.isEmpty()) {
                    screen.openGuide(url);
                }
            }
        }
    }

    /**
     * Redraws at the current index without a new request.
     */
    @Override
    public void refresh() {
        showHistory(false);
    }

    @Override
    public BaseView<?> getView() {
        return screen;
    }

    /**
     * Hides the old list before loading so it is not shown while the new month loads. hideProgress
     * is the finish step, so progress ends after success or failure.
     */
    @Override
    public void loadHistory(Context context, String targetMonth) {
        if (screen != null) {
            screen.hideOperationHistory();
        }
        fetchEcoHistory(context, targetMonth, this::hideProgress);
    }

    /**
     * Switches the screen to the eco info view; historyInfo is left as is.
     */
    @Override
    public void goBack() {
        if (screen != null) {
            screen.showEcoInfo();
        }
    }

    /**
     * Moves the index up by one and stops at the last entry: with 3 entries at index 2, the new
     * index 3 is above 2, so nothing changes.
     */
    @Override
    public void showNextItem() {
        int index = historyInfo.getCurrentDisplayIndex() + 1;
        if (index > historyInfo.getHistory().size() - 1) {
            return;
        }
        // The index changes only when a screen exists to show it.
        if (screen != null) {
            historyInfo.setCurrentDisplayIndex(index);
            screen.showOperationHistory(historyInfo);
        }

    }

    /**
     * Moves the index down by one, the opposite of showNextItem(); at index 0 it returns
     * unchanged.
     */
    @Override
    public void next() {
        int index = historyInfo.getCurrentDisplayIndex() - 1;
        if (index < 0) {
            return;
        }
        if (screen != null) {
            historyInfo.setCurrentDisplayIndex(index);
            screen.showOperationHistory(historyInfo);
        }
    }

    /**
     * With a null historyApi, returns before showProgress and never runs onFinish, leaving
     * historyInfo as it was.
     */
    void fetchEcoHistory(Context context, String targetMonth, Runnable onFinish) {
        if (historyApi == null) {
            return;
        }

        showProgress();
        // Replaced before the request, so a failed load leaves an object with no history set;
        // callbacks write to whatever object the field holds when they run.
        historyInfo = new OperationHistoryInfo();
        historyApi.getEcoHistory(targetMonth, new HistoryApi.Callback() {
            @Override
            public void onSuccess(Serializable data) {
                Logger.log(TAG, "getEcoHistory success");
                //set result.
                EcoHistoryResponse ecoHistory = (EcoHistoryResponse) data;
                List<OperationHistoryInfo.OperationInfo> history = new ArrayList<>();

                // Copies each response entry field by field into a new view entry, keeping
                // response order.
                for(EcoHistoryResponse.OperationInfo entry : ecoHistory.getHistory()) {
                    OperationHistoryInfo.OperationInfo info = new OperationHistoryInfo.OperationInfo();

                    info.setStartTime(entry.getStartTime());
                    info.setStopTime(entry.getStopTime());
                    info.setBill(entry.getBill());
                    info.setDriveModeString(entry.getDriveModeString());

                    info.setSettingTempMin(entry.getSettingTempMin());
                    info.setSettingTempMax(entry.getSettingTempMax());
                    info.setOutsideTempMin(entry.getOutsideTempMin());
                    info.setOutsideTempMax(entry.getOutsideTempMax());

                    info.setBillList(entry.getBillList());
                    info.setSettingTempList(entry.getSettingTempList());
                    info.setOutsideTempList(entry.getOutsideTempList());
                    info.setTimeOffset(entry.getTimeOffset());

                    // Kept next to the unchanged offsets set above, each shifted by 10.
                    info.setShiftTimeOffset(shiftTimeOffsets(entry.getTimeOffset()));

                    history.add(info);
                }

                historyInfo.setHistory(history);

                // A new load always starts at the first entry.
                if (screen != null) {
                    showHistory(true);
                }
                // Runs even when there is no screen.
                onFinish.run();
            }

            @Override
            public void onError(Exception e) {
                Logger.log(TAG, "getEcoHistory error:" + e.getMessage());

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

                        // Matched against the code in errorInfo; this group takes a different
                        // title resource from the rest.
                        case "E-21291-00000":
                        case "E-21291-00023":
                        case "E-21200-M0001":
                            // show "finishAppListener" dialog
                            showErrorDialog(e,context.getString(2131820776),finishAppListener);
                            break;

                        // Differs from the area screen's back group, which has the 099xx codes
                        // instead.
                        case "E-21291-00001":
                        case "E-21291-09801":
                        case "E-21291-09805":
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
                        // Unlisted codes show no dialog; only onFinish runs below.
                        default:
                            break;
                    }
                } else if (e instanceof ApiException) {
                    // Plain ApiException codes T0001 to T0004 hide the list and show a dialog with
                    // no listener, both only when a screen exists; other codes show nothing.
                    switch (((ApiException) e).errorCode) {
                        case "E-21291-T0002":
                        case "E-21291-T0003":
                        case "E-21291-T0004":
                        case "E-21291-T0001": {
                            // show error dialog
                            if (screen != null) {
                                screen.hideOperationHistory();
                                showErrorDialog(e, context.getString(2131820897), null);
                            }
                        }
                        default:
                            break;
                    }
                }
                // Runs after every error path, so the finish step runs even when no dialog
                // appears.
                onFinish.run();
            }
        });
    }

    /**
     * Returns a new list with 10 added to each offset, so [0, 5, 23] becomes [10, 15, 33]; the
     * input and its elements must be non-null.
     */
    public List<Integer> shiftTimeOffsets(List<Integer> timeOffset) {
        ArrayList<Integer> offsets = new ArrayList<>();
        for(Integer offset : timeOffset) {
            offsets.add(offset+10);
        }
        return offsets;
    }
}
