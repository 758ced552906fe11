/*
 * Base screen for scene settings that sends settings for the current air conditioner and can also
 * send one request to every listed appliance. The batch methods, sendDisagreementToAll and
 * cancelDistanceSettings, start one background task per appliance. Those tasks share
 * pendingTaskCount and errors with this activity, and the last one to finish starts a result task
 * that either rethrows a stored failure or applies the success. Subclasses build the
 * single-appliance request in buildSettingRequest, startPushSettingTask sends it, and the outcome
 * comes back in onPushSettingResult. A sheet dialog shows progress, and hideSendingDialog or
 * interruptSendingDialog closes it.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import app.api2.AiSceneService;
import app.auth.AppUtils;
import app.auth.JsonUtils;
import app.cache.AppPrefs;
import app.constants.ServiceConfig;
import app.dialog.MessageDialog2;
import app.dialog.AirconListView;
import app.dialog2.SheetDialogFragment;
import logging.Logger;
import net.TaskRunner;

import com.google.android.material.button.MaterialButton;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.common.view.SendingProgressView;
import com.zennolor.SmartRAC.model.SleepingCardSetting;
import com.zennolor.SmartRAC.model.aircon.Aircon;
import com.zennolor.SmartRAC.model.request.TempmonitorSettingRequest;
import com.zennolor.SmartRAC.model.response.FunctionsResponse;
import com.zennolor.SmartRAC.model.response.TempmonitorSettingResponse;

import java.util.ArrayList;
import java.util.Objects;

/**
 * @Description: base setting
 */
public  abstract class BaseSceneSettingActivity extends BaseActivity {

  /**
   * Read from the launching intent in onCreate; hasAiSceneSettings and isSingleAppliance need
   * onCreate to have run first.
   */
  protected Aircon aircon;

  public MaterialButton sendButton;

  public View headerView;

  /**
   * Both this field and sendingProgressState are replaced each time a sending dialog is shown, so
   * they refer to the most recent dialog.
   */
  public SheetDialogFragment sendingDialog;

  public AirconListView sendingProgressState;

  /**
   * When it is non-null, DisagreementResultTask tells it the non-null outcome of a disagreement
   * batch.
   */
  public ResultListener resultListener;

  /**
   * Must be set before the confirm dialog's action fires in showGoOutConfirm, which calls it
   * without a null check.
   */
  private InterruptListener interruptListener;

  /**
   * Used only by PushSettingTask for the single-appliance send; the batch tasks create their own
   * NotificationApi instead.
   */
  AiSceneService pushClient = new AiSceneService(this);

  /**
   * Failures collected from the parallel per-appliance tasks; cleared at the start of each batch
   * and read by the result tasks.
   */
  ArrayList<Exception> errors = new ArrayList<>();

  /**
   * Counts per-appliance tasks that have started but not reached handleResult; the task that
   * brings it back to zero launches the result task.
   */
  int pendingTaskCount = 0;

  /**
   * When true, a DISAGREEMENT completion finishes the activity; showSendingDialogWithFinish can
   * clear it, and progressListener sets it back to true after each completion.
   */
  public boolean finishOnDone = true;

  /**
   * Snapshot of the application's appliance list, taken again at the start of each batch.
   */
  private ArrayList<Aircon> airconList;
  /**
   * Index in errors of the current appliance's failure; set to -1 once a result task has run or a
   * reset callback fires.
   */
  int errorIndex = 0;

  /**
   * The failure that errorIndex points at, or the first recorded one when errorIndex is -1 or past
   * the end, as when only another appliance failed.
   */
  Exception errorToRethrow() {
    return errorIndex >= 0 && errorIndex < errors.size() ? errors.get(errorIndex) : errors.get(0);
  }
  /**
   * Set in onCreate from the current appliance; tasks compare their own ID with it to choose
   * errorIndex, and clearSceneSettings writes under it.
   */
  String applianceId;

  /**
   * PushSettingTask calls this twice: once to send the request and again when reporting the
   * result.
   */
  protected abstract TempmonitorSettingRequest buildSettingRequest();
  protected abstract void onPushSettingResult(Boolean result, TempmonitorSettingRequest request);

  /**
   * @Description: 退出画面
   */
  public void closeActivity() {
    super.navigateBack();
  }

  /**
   * @Description: 显示离家不忘断电告警弹窗
   * 离开家不忘断电设定取消弹窗
   * 离家不忘断电气候会设定取消弹窗
   */

  protected void showGoOutConfirm(int buttonId) {
    Logger.debug("BaseSceneSettingActivity", "===========cleanAreaGoOutSetting start=============");
    String type;
    String message = "";

    // The pressed button decides which distance setting is cancelled; any other ID leaves both the
    // type and the message empty.
    switch (buttonId) {
      case 2131297959:
        type = "TYPE_GO_HOME";
        message = getString(2131821366);
        break;
      case 2131297961:
        type = "TYPE_NOT_FORGET";
        message = getString(2131821365);
        break;
      default:
        type = "";
    }
    String goOutType = type;

    MessageDialog2.ButtonListener buttonListener = new MessageDialog2.ButtonListener() {

      @Override
      public void onResult(boolean isPositive) {
      }

      @Override
      public void onDialogAction(Dialog dialog) {
        // The interrupt listener is called first, and then one cancel request per appliance is
        // sent for the chosen type.
        interruptListener.onInterrupt();
        cancelDistanceSettings(goOutType);
      }
    };

    MessageDialog2 dialog =
        MessageDialog2.newInstance(
            getString(2131820819),
            getString(2131820804),
            message,
            buttonListener);
    dialog.setContentHeight(AppUtils.dpToPx(300, this));
    dialog.setDismissOnBack(false);
    dialog.show(getFragmentManager(), null);
    AppUtils.sendScreenAnalytics(this, ServiceConfig.ScreenRegistry.NOTIFICATION_019.getTitle());
    Logger.debug("BaseSceneSettingActivity", "===========cleanAreaGoOutSetting end=============");
  }


  /**
   * Clears the current appliance's stored scene cards, then overwrites the two global scene
   * entries; DisagreementResultTask calls this after a successful batch.
   */
  protected void resetAllSettings() {
    clearSceneSettings();
    AppPrefs.setGlobalSceneSetting(this, "");
    AppPrefs.setGlobalSceneState(this, "");

  }

  /**
   * @Description: 离家不忘断电取消设定 离开家不忘断电气候会取消设定
   */
  protected void cancelDistanceSettings(String type) {

    Logger.debug("BaseSceneSettingActivity", "doCancel distance setting, and the type is " + type);
    // The dialog opens before any task starts, and CancelResultTask closes it with DO_CANCEL after
    // the counter returns to zero.
    showSendingDialog();

    // Failures from an earlier batch are dropped so the result task sees only this batch's
    // failures.
    errors.clear();
    airconList = EoliaApplication.getInstance().appInfo.getAirconArray();
    ArrayList<Aircon> filteredAirconList = new ArrayList<>();
    // 除去tc7
    for (Aircon aircon : airconList) {
      // Keeps an appliance when it has no gateway info or when its gateway type is anything but
      // "tc7".
      if ((aircon.getBaseInfo().gw_info != null && !aircon.getBaseInfo().gw_info.gw_type.equals("tc7")) || (aircon.getBaseInfo().gw_info == null)) {
        filteredAirconList.add(aircon);
      }
    }
    for (int i = 0; i < filteredAirconList.size(); i++) {
      Aircon mAircon = filteredAirconList.get(i);
      if (mAircon != null) {
        boolean isAiSceneOpen = false;
        // isAiSceneOpen ends true when any approach_home, ai_rest or lets_sleep entry has
        // isFunction_name true, because the loop stops at the first true one; otherwise it stays
        // false. Example: [ai_rest=false, lets_sleep=true] gives false, then true, then the loop
        // breaks.
        for (FunctionsResponse.Function ACFunction : AppPrefs.loadFunction(this, mAircon.getFunctions().getProductCode()).getAc_function_list()
        ) {
          if ("approach_home".equals(ACFunction.getFunction_id()) || "ai_rest".equals(ACFunction.getFunction_id()) || "lets_sleep".equals(ACFunction.getFunction_id())) {
            isAiSceneOpen = ACFunction.isFunction_name();
            if (isAiSceneOpen) break;
          }
        }
        String applianceId = mAircon.getBaseInfo().getApplianceId();
        String deviceName = mAircon.getBaseInfo().getDeviceName();
        // A null entry is skipped without being counted, so the counter equals the number of tasks
        // started.
        pendingTaskCount++;
        TaskRunner.executeOnExecutor(
                new CancelSettingTask(this, this, false, applianceId, type, isAiSceneOpen, deviceName),
                AsyncTask.THREAD_POOL_EXECUTOR);
      }
    }
  }

  /**
   * Hook that CancelResultTask calls after a successful cancel batch of either distance type; it
   * does nothing by default.
   */
  protected void onCancelSucceeded() {

  }

  /**
   * Hook that RetryCallback and RetryOnErrorCallback call when their dialog reports a
   * non-confirmed result; it does nothing by default.
   */
  protected void onCancelDeclined() {

  }

  /**
   * Runs when the progress view reports completion. It closes the sheet and calls
   * onSendingFinished only if the sheet's view still exists, and it finishes the activity only for
   * a DISAGREEMENT result while finishOnDone is set.
   */
  private SendingProgressView.OnTaskDoneListener progressListener = new SendingProgressView.OnTaskDoneListener() {
    @Override
    public void onTaskDone(SendingProgressView.TaskResult sendingState) {

      if (sendingDialog != null && sendingDialog.getView() != null) {
        sendingDialog.dismissAllowingStateLoss();
        onSendingFinished();

        if (Objects.equals(sendingState, SendingProgressView.TaskResult.DISAGREEMENT)) {
          if (finishOnDone) finish();
        }

        // Resetting here makes a false passed to showSendingDialogWithFinish apply to one send
        // only.
        finishOnDone = true;
      }
    }
  };

  /**
   * @Description: 隐藏加载中画面
   */
  public void hideSendingDialog(final SendingProgressView.TaskResult sendingState) {

    Logger.debug("BaseSceneSettingActivity", "========== hideSendingDialog ==========");

    // Does nothing if no sending dialog was ever shown; otherwise the view is given
    // progressListener together with the result, and progressListener carries out the closing
    // steps.
    if (sendingProgressState != null) {
      sendingProgressState.completeSending(progressListener, sendingState);

    }
  }

  /**
   * @Description: 隐藏加载中画面
   */
  public void interruptSendingDialog() {

    Logger.debug("BaseSceneSettingActivity", "========== interruptSendingDialog ==========");

    // Unlike hideSendingDialog, this bypasses progressListener, so neither onSendingFinished nor
    // finish runs here; the failing tasks schedule onSendingFinished themselves.
    if (sendingProgressState != null) {
     sendingDialog.dismissAllowingStateLoss();

    }
  }

  /**
   * @Description: AIシーン対応の単独機器かどうか
   */
  protected boolean hasAiSceneSettings() {
    // True only when the current appliance supports at least one of the three scene functions and
    // its appliance_type is 1.
    return hasAiSceneFunction(aircon.getBaseInfo().getApplianceId()) && isSingleAppliance();
  }

  /**
   * @Description: AIシーン設定有無を確認する
   */
  protected boolean hasAiSceneFunction(String applianceId) {

    boolean isApproachHomeSupport = new AppUtils().hasFunction(applianceId, "approach_home");
    boolean isLetSleepSupport = new AppUtils().hasFunction(applianceId, "lets_sleep");
    boolean isAiRestSupport = new AppUtils().hasFunction(applianceId, "ai_rest");
    return isApproachHomeSupport || isLetSleepSupport || isAiRestSupport;
  }

  /**
   * @Description: 送信中ダイアログを表示する
   */
  public void showSendingDialog() {
    // Each call creates a fresh progress view and sheet; setCancelable(false) keeps the user from
    // dismissing it, so it closes through hideSendingDialog or interruptSendingDialog.
    sendingProgressState = new AirconListView();
    sendingDialog = SheetDialogFragment.create(sendingProgressState);
    sendingDialog.setExpanded(true);
    sendingDialog.setCancelable(false);
    sendingDialog.setBackgroundColor(getResources().getColor(2131099766, getTheme()));
    sendingDialog.show(getSupportFragmentManager(), AirconListView.class.getSimpleName());
  }

  /**
   * Same as showSendingDialog, but it first sets finishOnDone, which decides whether a
   * DISAGREEMENT completion finishes the activity.
   */
  public void showSendingDialogWithFinish(final boolean finish) {
    finishOnDone = finish;

    sendingProgressState = new AirconListView();
    sendingDialog = SheetDialogFragment.create(sendingProgressState);
    sendingDialog.setExpanded(true);
    sendingDialog.setCancelable(false);
    sendingDialog.setBackgroundColor(getResources().getColor(2131099766, getTheme()));
    sendingDialog.show(getSupportFragmentManager(), AirconListView.class.getSimpleName());
  }

  /**
   * @Description: この機器が単独運転の場合は、trueを返す
   */
  protected boolean isSingleAppliance() {
    return aircon.getBaseInfo().appliance_type == 1;
  }

  @Override
  protected int getBaseLayoutId() {
    return 0;
  }

  /**
   * Hook called after the sheet closes through progressListener, and on the UI thread by the
   * Refresh runnables when a task fails; it does nothing by default.
   */
  protected void onSendingFinished() {
  }

  /**
   * Sends an all-off request to every appliance not on a "tc7" gateway, one AirconPushTask each,
   * and the last task to finish starts DisagreementResultTask. This method opens no dialog itself.
   */
  public void sendDisagreementToAll() {

    errors.clear();
    airconList = EoliaApplication.getInstance().appInfo.getAirconArray();
    Logger.debug("BaseSceneSettingActivity", "Disagreement sending original aircon list = " + airconList.size());
    ArrayList<Aircon> filteredAirconList = new ArrayList<>();
    // 除去tc7
    for (Aircon aircon : airconList) {
      if ((aircon.getBaseInfo().gw_info != null && !aircon.getBaseInfo().gw_info.gw_type.equals("tc7")) || (aircon.getBaseInfo().gw_info == null)) {
        filteredAirconList.add(aircon);
      }
    }
    Logger.debug("BaseSceneSettingActivity", "Disagreement sending filteredAircon List = " + filteredAirconList.size());
    // When no appliance is eligible, no task starts, the counter stays unchanged and no result
    // task runs.
    if (filteredAirconList.size() > 0) {

      for (int i = 0; i < filteredAirconList.size(); i++) {
        Aircon mAircon = filteredAirconList.get(i);
        if (mAircon != null) {
          for (FunctionsResponse.Function ACFunction : AppPrefs.loadFunction(this, mAircon.getFunctions().getProductCode()).getAc_function_list()
          ) {
            if (("approach_home".equals(ACFunction.getFunction_id()) || "ai_rest".equals(ACFunction.getFunction_id()) || "lets_sleep".equals(ACFunction.getFunction_id())) && ACFunction.isFunction_name()) {
              break;
            }
          }
          String applianceId = mAircon.getBaseInfo().getApplianceId();
          // Counted once per non-null appliance before its task starts.
          pendingTaskCount++;
          TaskRunner.executeOnExecutor(
            new AirconPushTask(this, this, false, applianceId, mAircon),
            AsyncTask.THREAD_POOL_EXECUTOR);
        }
      }
    }
  }

  /**
   * @Description: プッシュセッティング送信
   */
  protected void startPushSettingTask() {
    // Sends only the current appliance's request and reports through onPushSettingResult, without
    // touching the batch counter or the error list.
    TaskRunner.execute(new PushSettingTask(this, this, false));
  }

  /**
   * @Description: AIシーン設定をクリアする
   */
  public void clearSceneSettings() {

    // Each card's setting and its time are reset under applianceId; -1 and "UNAVAILABLE" are the
    // values written.
    AppPrefs.saveWeeklyCardSettings(this, applianceId, -1);
    AppPrefs.saveWeeklyCardTime(this, applianceId);
    AppPrefs.saveGoCardSettings(this, applianceId, -1);
    AppPrefs.saveGoCardTime(this, applianceId);

    AppPrefs.saveAutoBackCardSetting(this, applianceId, "UNAVAILABLE", "UNAVAILABLE");
    AppPrefs.saveBackCardTime(this, applianceId);
    AppPrefs.saveSleepingCardSetting(this, applianceId, new SleepingCardSetting(SleepingCardSetting.State.UNAVAILABLE, SleepingCardSetting.State.UNAVAILABLE));
    AppPrefs.saveSleepingCardTime(this, applianceId);

  }

  public void setResultListener(ResultListener listener) {
    this.resultListener = listener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The launching intent must carry the current appliance under "current_aircon"; without it the
    // next line throws and applianceId stays unset.
    aircon = (Aircon) getIntent().getSerializableExtra("current_aircon");
    applianceId = aircon.getBaseInfo().getApplianceId() ;

  }

  public void setInterruptListener(InterruptListener listener) {
    this.interruptListener = listener;
  }

  /**
   * Builds the request that turns every push setting off for one appliance. It always includes
   * alert_power and recommend_power, adds each of approach_home, lets_sleep and ai_rest that the
   * appliance supports, and sets all comfort temperatures to zero. Example: an appliance
   * supporting only lets_sleep gets [alert_power, recommend_power, lets_sleep], all false. The
   * method is final, so subclasses cannot change it.
   */
  final TempmonitorSettingRequest buildPushRequest(Aircon aircon, String applianceId) {

    Logger.debug("BaseSceneSettingActivity", "========== Push通知設定 doBackground start ==========");

    TempmonitorSettingRequest mPushSettingData = new TempmonitorSettingRequest();
    mPushSettingData.termId = AppPrefs.loadNotificationTermId(this);
    mPushSettingData.paramList = new ArrayList<>();

    // comfort_temp
    TempmonitorSettingResponse.ComfortTemp comfortTemp = new TempmonitorSettingResponse.ComfortTemp();
    mPushSettingData.comfort_temp = comfortTemp;
    comfortTemp.high = 0.0;
    comfortTemp.low = 0.0;
    comfortTemp.temperature = 0.0;

    TempmonitorSettingResponse.StatusItem mAlertPower = new TempmonitorSettingResponse.StatusItem();
    mAlertPower.paramName = "alert_power";
    mAlertPower.paramValue = false;
    mPushSettingData.paramList.add(mAlertPower);

    TempmonitorSettingResponse.StatusItem mRecommendPower = new TempmonitorSettingResponse.StatusItem();
    mRecommendPower.paramName = "recommend_power";
    mRecommendPower.paramValue = false;
    mPushSettingData.paramList.add(mRecommendPower);
    boolean isApproachHomeSupport = new AppUtils().hasFunction(applianceId, "approach_home");
    if (isApproachHomeSupport) {
      TempmonitorSettingResponse.StatusItem mAHPower = new TempmonitorSettingResponse.StatusItem();
      mAHPower.paramName = "approach_home";
      mAHPower.paramValue = false;
      mPushSettingData.paramList.add(mAHPower);
    }
    boolean isLetSleepSupport = new AppUtils().hasFunction(applianceId, "lets_sleep");
    if (isLetSleepSupport) {
      TempmonitorSettingResponse.StatusItem mLetSleepSettingPower = new TempmonitorSettingResponse.StatusItem();
      mLetSleepSettingPower.paramName = "lets_sleep";
      mLetSleepSettingPower.paramValue = false;
      mPushSettingData.paramList.add(mLetSleepSettingPower);
    }
    boolean isAiRestSupport = new AppUtils().hasFunction(applianceId, "ai_rest");
    if (isAiRestSupport) {
      TempmonitorSettingResponse.StatusItem mAiRestSettingPower = new TempmonitorSettingResponse.StatusItem();
      mAiRestSettingPower.paramName = "ai_rest";
      mAiRestSettingPower.paramValue = false;
      mPushSettingData.paramList.add(mAiRestSettingPower);
    }
    Logger.debug("BaseSceneSettingActivity", "Disagreement sending Push通知設定 request of model " + aircon.getBaseInfo().getDeviceName()
      + " appliance ID == " + applianceId + "\n isApproachHomeSupport : " + isApproachHomeSupport + "\n isLetSleepSupport : " + isLetSleepSupport + "\n isAiRestSupport : " + isAiRestSupport + "\n mPushSettingData is" + mPushSettingData);
    Logger.debug("BaseSceneSettingActivity", "===================Push通知設定 end ===================");
    return mPushSettingData;
  }

  /**
   * Receives the non-null result of a disagreement batch from DisagreementResultTask.
   */
  public interface ResultListener {

    void onResult(boolean success);
  }

  /**
   * Called by the confirm dialog's action in showGoOutConfirm before the cancel batch starts.
   */
  public interface InterruptListener {

    void onInterrupt();

  }

}
