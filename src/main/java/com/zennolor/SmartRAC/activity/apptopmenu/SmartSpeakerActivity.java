/*
 * Loads the smart-speaker (VPA) status of one appliance, lets the user switch it and pick a room,
 * and sends the setting back to the server. onCreate starts a VpaLoadTask. If the agreement is
 * already accepted, that task also loads the room list; otherwise it loads the agreement version
 * and URL and opens the agreement dialog. The switch and the room dialog both feed
 * applyRoomSettings, which keeps roomName and roomType in step with the status text, the setting
 * button and the room row. Confirming runs VpaUpdateTask, which chains VpaListReloadTask on the
 * same progress dialog; declining the agreement runs VpaSettingTask, which disables the feature
 * and closes the screen.
 */
package com.zennolor.SmartRAC.activity.apptopmenu;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api2.DebouncedClickListener;
import app.api2.VpaService;

import net.TaskRunner;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.WebViewActivity;
import com.zennolor.SmartRAC.common.view.SwitchView;
import com.zennolor.SmartRAC.model.aircon.Aircon;
import com.zennolor.SmartRAC.model.request.VpaSettingRequest;
import com.zennolor.SmartRAC.model.response.VersionsResponse;
import com.zennolor.SmartRAC.model.response.VpaListResponse;
import com.zennolor.SmartRAC.model.response.VpaResponse;

import app.constants.ServiceConfig;

import app.dialog.CommonDialog;
import app.dialog.ProgressDialogFragment;
import app.dialog.SmartSpeakerDialog;
import app.dialog.VitalMonitorDialog;
import app.dialog.VpaRoomListDialog;

import app.error.ApiException;
import app.error.HttpErrorException;

import java.util.ArrayList;

import listener.ActionListener;

import logging.Logger;

import app.errors.ErrorHandlingTask;

import app.auth.AppUtils;
import app.auth.StringUtils;

import app.api.VersionApi;

/**
 * VPA(スマートスピーカー)設定画面
 * 以下のダイアログを表示し、ユーザーの選択・入力に応じたリクエストを送信します。
 * 1. スマートスピーカー設定/解除ダイアログ(VPAの有効/無効)
 * 2. 発声用設置部屋名リストダイアログ
 * 3. VI-AGREE同意ダイアログ
 */
public class SmartSpeakerActivity extends BaseActivity {

	private static final String TAG = "SmartSpeakerActivity";

	/**
	 * VI-AGREE規約未同意
	 */
	private static final int AGREEMENT_STATE_NOT_AGREED = 1;
	/**
	 * VPAステータス取得中
	 */
	private static final int AGREEMENT_STATE_CHECKING = 2;
	/**
	 * VI-AGREE規約同意済
	 */
	private static final int AGREEMENT_STATE_AGREED = 3;

	/**
	 * 発声用設置部屋名
	 * VPAのステータスを取得するAPIのレスポンスに含まれる項目(vpa_room_name)の値を保持します。
	 */
	String roomName;

	/**
	 * 発声用設置部屋名種別
	 * VPAのステータスを取得するAPIのレスポンスに含まれる項目(vpa_room_type)の値を保持します。
	 */
	String roomType;
	/**
	 * VPA用設置部屋名リスト
	 */
	VpaListResponse vpaListResponse;
	/**
	 * VPA同意用バージョン変数
	 */
	String vpaVersion = "";
	/**
	 * VPA同意用URL変数
	 */
	String vpaUrl = "";
	/**
	 * VI_AGREE規約同意の状態を保存する変数
	 */
	int agreementState = -1;

	/**
	 * スマートスピーカーステータス文言
	 */
	TextView statusText;
	/**
	 * 部屋名選択用ビュー
	 */
	RelativeLayout roomLayout;

	/**
	 * スマートスピーカースイッチ
	 */
	SwitchView switchView;

	/**
	 * 設定ボタン
	 */
	Button vpaButton;

	/**
	 * VPA発声用の部屋選択を画面に反映します。
	 *
	 * @param roomName room name
	 * @param roomType room type
	 */
	private void applyRoomSettings(String roomName, String roomType) {
		// Stores both values first, then derives three UI states from the switch and the stored
		// name. Every caller (switch listener, room dialog, load result) runs after onCreate has
		// bound the views used here.
		Logger.log(TAG, "setData START");
		Logger.log(TAG, "roomName=====" + roomName);
		Logger.log(TAG, "roomType=====" + roomType);
		Logger.log(TAG, "switchView=====" + switchView.getState());

		// 発声用設置部屋名種別
		this.roomType = roomType;

		// ステータス変更と「発声用設置部屋名」表示
		this.roomName = roomName;

		// The room text is shown only when the switch is on and a name exists. Example: on with
		// "Living" gives 「Living」 plus the suffix string; on with an empty name, or off, gives the
		// fallback string instead.
		if (switchView.getState() && StringUtils.isNotEmpty(this.roomName)) {
			String TextTogetherStr = "「" + this.roomName + "」" + getString(2131822254);

			statusText.setText(TextTogetherStr);
		} else {
			statusText.setText(getString(2131821305));
		}

		// 設定ボタンの押下可否を設定
		if (switchView.getState() && StringUtils.isEmpty(this.roomName)) {
			// The button is disabled only for the case switch on and no room chosen. Switch off
			// counts as a valid "disable" setting, so the button stays enabled.
			new AppUtils().setTextColorEnabled(this, vpaButton, false);
		} else {
			new AppUtils().setTextColorEnabled(this,vpaButton, true);
		}

		// 「発声用設置部屋名」表示
		if (switchView.getState()) {
			// The room row is hidden while off, so a room can only be picked while the switch is
			// on.
			roomLayout.setVisibility(View.VISIBLE);
		} else {
			roomLayout.setVisibility(View.GONE);
		}

		Logger.log(TAG, "setData END");
	}

	/**
	 * VPA設定ダイアログ表示
	 */
	private void showVpaDialog() {
		// The dialog receives the current switch state and the same "「name」+suffix" wording as the
		// status text; nothing is sent until the dialog's action callback fires.
		SmartSpeakerDialog vpaDialog = new SmartSpeakerDialog();
		Bundle args=new Bundle();
		vpaDialog.setArguments(args);
		args.putBoolean("SMART_SPEAKER",switchView.getState());
		args.putString("ROOM_NAME",this.roomName + getString(2131822254));
		vpaDialog.show(getFragmentManager(), null);
		// The listener is attached after show(); the request is built from the switch state when
		// the action fires, and the value argument is not used.
		vpaDialog.setListener(new ActionListener() {

			@Override
			public void onAction(String value) {
				VpaSettingRequest request = new VpaSettingRequest();
				request.vpa_enable = switchView.getState();

				// 無効の場合は発声用設置部屋名種別を送信しない。
				if (switchView.getState()) {
					// The request carries only the enable flag and the room type; the room name is
					// never sent and is later taken from this activity's field.
					request.vpa_room_type = roomType;
				}

				VpaUpdateTask vpaTask = new VpaUpdateTask(SmartSpeakerActivity.this);
				// Creating VpaUpdateTask immediately shows its progress dialog, before TaskRunner
				// starts the request.
				TaskRunner.execute(vpaTask, new VpaSettingRequest[]{request});


			}

			@Override
			public void onCancel() {

			}
		});

	}

	/**
	 * スマートスピーカー設定変更完了後のエアコン一覧画面更新のため、エアコン一覧のモデルを更新する。<br />
	 *
	 * @param vpa_enable VPA有効/無効フラグ
	 * @param roomType 発声用設置部屋名種別
	 * @param roomName 発声用設置部屋名
	 */
	private void updateAirconVpaSettings(boolean vpa_enable, String roomType, String roomName) {

		// エアコン一覧を取得する。
		ArrayList<Aircon> AllAircon = new ArrayList<>();

		// 一覧情報が保持されていなければ何もしない。
		if (EoliaApplication.getInstance().appInfo != null && EoliaApplication.getInstance().appInfo.getAirconArray() != null) {

			// addAll copies references, so the field writes in the loop below change the aircon
			// objects held by the application singleton. An empty or missing list leaves the model
			// untouched.
			AllAircon.addAll(EoliaApplication.getInstance().appInfo.getAirconArray());
		}

		// エアコン全台分ループ
		for (Aircon tmpAircon: AllAircon) {

			// 該当エアコンに応じて、Vpa関連の情報を上書き
			if (this.applianceId.equals(tmpAircon.getBaseInfo().getApplianceId())) {

				// Every entry whose appliance id equals this screen's applianceId is overwritten;
				// if none matches, nothing changes. applianceId must already be set from the
				// intent.
				tmpAircon.getBaseInfo().vpa_enable = vpa_enable;
				tmpAircon.getBaseInfo().vpa_room_name = roomName;
				tmpAircon.getBaseInfo().vpa_room_type = roomType;

				Logger.log(TAG, "エアコン一覧を上書き");
				Logger.log(TAG, "VPA有効フラグ:" + tmpAircon.getBaseInfo().vpa_enable);
				Logger.log(TAG, "VPA用設置部屋種別:" + tmpAircon.getBaseInfo().vpa_room_type);
				Logger.log(TAG, "VPA用呼称:" + tmpAircon.getBaseInfo().vpa_room_name);
			}
		}
	}

	/**
	 * Finishes the screen directly and does not call the superclass handler.
	 */
	@Override
	public void onBackPressed() {

		// バックキーでの終了を許可
		finish();
	}

	/**
	 * <B>アクティビティ生成時に呼ばれるメソッド。</B>
	 * ボタン押下時のイベントリスナーを登録する。
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.log(TAG, "onCreate START");
		super.onCreate(savedInstanceState);
		// When the app must restart, onCreate returns before any view is bound, any listener is
		// set or the load task starts.
		if (AppUtils.restartAppIfNeeded(this)) {
			return;
		}

		View back = (RelativeLayout)findViewById(R.id.topmenu_btn_title_back);
		findViewById(2131297382).setVisibility(View.GONE);
		View gtGuide = (ImageView)findViewById(R.id.topmenu_img_guide);

		TextView title = findViewById(R.id.topmenu_text_title);
		title.setText(getString(2131822257));



		statusText = (TextView)findViewById(R.id.topmenu_text_set_explanation);
		roomLayout = (RelativeLayout)findViewById(R.id.topmenu_place_vpa);
		switchView = (SwitchView)findViewById(R.id.topmenu_btn_status);
		// スイッチ切替時に表示を更新する
		switchView.setOnStateChangedListener(new SwitchView.ToggleListener() {

			@Override
			public void onSwitchOn() {
				// Both switch directions only recompute the UI from the stored room fields; the
				// server is not contacted until the setting button is confirmed.
				applyRoomSettings(roomName, roomType);


			}
			@Override
			public void onSwitchOff() {
				applyRoomSettings(roomName, roomType);
			}
		});

		vpaButton = (Button)findViewById(R.id.topmenu_btn_vpa_setting);

		// 戻るボタン押下で本画面を終了する。
		back.setOnClickListener(new DebouncedClickListener() {

			@Override
			public void onDebouncedClick(View v) {
				finish();
			}
		});


		// 「設定」押下。VPA設定ダイアログ
		vpaButton.setOnClickListener(new DebouncedClickListener() {

			@Override
			public void onDebouncedClick(View v) {
				// Repeats the condition that disables the button in applyRoomSettings, so the
				// dialog cannot open while the switch is on with no room chosen.
				if (!(switchView.getState() == true && StringUtils.isEmpty(roomName))) {
					showVpaDialog();
				}
			}
		});


		//	前画面からapplianceIdを受け取る。
		if (getIntent().getExtras() != null) {
			// Without extras applianceId stays null, and that null is what the load task and later
			// requests receive.
			applianceId = getIntent().getExtras().getString("applianceId");
		}

		roomLayout.setOnClickListener(new DebouncedClickListener() {

			@Override
			public void onDebouncedClick(View v) {
				// Passes whatever room list is currently held. It is null until a load with an
				// accepted agreement, or a successful reload, has stored one.
				showRoomNameDialog(vpaListResponse);
			}
		});

		// 「ガイド」押下。VPA取扱説明書画面へ遷移
		gtGuide.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View v) {

				// Config情報有無チェック
				if (!(null != EoliaApplication.getInstance().transitionUrl) || !StringUtils.isNotEmpty(EoliaApplication.getInstance().transitionUrl.guide_vpa_url)) {
					return;
				}

				// ネットワーク接続不可時はWebViewを起動しない。
				if (!AppUtils.checkNetwork(SmartSpeakerActivity.this)) {
					return;
				}

				// VPAガイドのURLをロードする。
				Intent intent = new Intent(SmartSpeakerActivity.this, WebViewActivity.class);
				intent.putExtra(WebViewActivity.EXTRA_URL, EoliaApplication.getInstance().transitionUrl.guide_vpa_url);
				intent.putExtra(WebViewActivity.EXTRA_TITLE, getString(R.string.smart_speaker_guide));
				startActivity(intent);

				// VPA取扱説明書表示時のログ送信
				AppUtils.sendScreenAnalytics(SmartSpeakerActivity.this, ServiceConfig.ScreenRegistry.MAINMENU_059.getTitle());
			}
		});

		//	VPAステータス取得のAPIをコールする。
		VpaLoadTask vpaLoadTask = new VpaLoadTask(SmartSpeakerActivity.this);
		// Started last, after every listener is registered and applianceId has been read, so the
		// result callback finds all views bound.
		TaskRunner.execute(vpaLoadTask, new String[]{applianceId});

		Logger.log(TAG, "onCreate END");

	}

	@Override
	protected int getBaseLayoutId() {
		Logger.log(TAG, "getBaseLayoutId");
		return R.layout.eolia_sa_topmenu_smartspeaker;
	}

	/** device id */
	String applianceId;

	/**
	 * VPAステータスを取得するタスク
	 */
	class VpaLoadTask extends ErrorHandlingTask {

		/**
		 * Kept so the background service calls can use the activity context passed at
		 * construction.
		 */
		Context context8;
		public VpaLoadTask(Context context) {
			super(context);
			context8 = context;
		}

		@Override
		protected VpaResponse doInBackground(Object param) throws ApiException {

			String applianceId = (String)param;
			return fetchVpaStatus(applianceId);
		}

		@Override
		protected void handleResult(Object result) {
			// Runs only on success and casts the value returned by doInBackground back to
			// VpaResponse.
			showVpaStatus((VpaResponse) result);
		}

		@Override
		protected VpaResponse catchException(Exception e)
		{

			// Only picks the dialog title and the button action for known codes: one group logs
			// out through the application singleton, one calls logoff, and one closes the screen.
			// The dialog itself comes from the base class, whose result is returned.
			if (e instanceof HttpErrorException) {
				String errorCode = ((HttpErrorException)e).getErrorInfo().getCode();
				switch (errorCode) {
					case "E-21291-00000":
					case "E-21200-M0001":
					case "E-21291-00023":
						setDialogTitle(SmartSpeakerActivity.this.getString(R.string.error));
						setPositiveListener(new CommonDialog.ResultListener() {
							@Override
							public void onResult(boolean result) {
							}

							@Override
							public void onConfirm(Dialog dialog) {
								EoliaApplication.getInstance().logout();
							}
						});
						break;
					case "E-21291-00021":
					case "E-21291-00008":
					case "E-21291-00002":
					case "E-21291-00022":
						setPositiveListener(new CommonDialog.ResultListener() {
							@Override
							public void onResult(boolean result){
							}

							@Override
							public void onConfirm(Dialog dialog) {

								logoff(SmartSpeakerActivity.this);
							}
						});
						break;
					case "E-21291-00001":
					case "E-21291-00401":
					case "E-21291-06401":
					case "E-21291-06402":
					case "E-21291-06701":
					case "E-21291-06702":
					case "E-21291-00402":
						setPositiveListener(new CommonDialog.ResultListener() {
							@Override
							public void onResult(boolean result) {

							}

							@Override
							public void onConfirm(Dialog dialog) {
								SmartSpeakerActivity.this.finish();
							}
						});
						break;
					default:
						break;
				}
			} else if (e instanceof ApiException) {
				ApiException detailError = (ApiException)e;

				switch (detailError.errorCode) {

					case "E-21291-T0001":
						// Branches on how far fetchVpaStatus got. If getVpaInfo fails,
						// agreementState is still CHECKING, so the button closes the screen. If
						// the failure comes from the room-list call after the agreement was
						// confirmed, it is AGREED and the button only dismisses the dialog.
						if (agreementState == AGREEMENT_STATE_AGREED) {
							setNegativeListener(new CommonDialog.ResultListener() {
								@Override public void onResult(boolean result) {

								}

								@Override public void onConfirm(Dialog dialog) {
									dialog.dismiss();
								}
							});
						} else {
							setNegativeListener(new CommonDialog.ResultListener() {
								@Override public void onResult(boolean result) {

								}

								@Override public void onConfirm(Dialog dialog) {
									SmartSpeakerActivity.this.finish();
								}
							});
						}
						break;
					case "E-21291-T0003":
					case "E-21291-T0002":
					case "E-21291-T0004":
						setNegativeListener(new CommonDialog.ResultListener() {
							@Override
							public void onResult(boolean result) {

							}
							@Override
							public void onConfirm(Dialog dialog) {
								SmartSpeakerActivity.this.finish();
							}
						});
						break;
					case "E-21291-T0005":
						setNegativeListener(new CommonDialog.ResultListener() {
							@Override public void onResult(boolean result) {

							}

							@Override public void onConfirm(Dialog dialog) {
								logoff(SmartSpeakerActivity.this);
							}
						});
						break;
					default:
						break;
				}
			}
			return (VpaResponse) super.catchException(e);
		}


		protected VpaResponse fetchVpaStatus(String applianceId) throws ApiException {

			// Set before any network call, so a failure in getVpaInfo leaves the state at CHECKING
			// rather than a value from an earlier run.
			agreementState = AGREEMENT_STATE_CHECKING;
			VpaService service = new VpaService();
			VpaResponse vpaResponse = service.getVpaInfo(context8, applianceId);

			// アプリ保持のエアコン一覧を更新（applianceIdに該当するエアコンのVPA関連の項目）
			updateAirconVpaSettings(vpaResponse.vpa_enable, vpaResponse.vpa_room_type, vpaResponse.vpa_room_name);

			// VI-AGREE同意チェックがOKの場合。
			if (vpaResponse.agreement_status) {
				agreementState = AGREEMENT_STATE_AGREED;
				// The room list is fetched only when the agreement is accepted; otherwise
				// vpaListResponse keeps its previous value, which is null on first load.
				vpaListResponse = new VpaService().getVpaInfoList(context8, applianceId);
			} else {
				agreementState = AGREEMENT_STATE_NOT_AGREED;
				VersionApi versionApi = new VersionApi(SmartSpeakerActivity.this);
				VersionsResponse versionInfo = versionApi.getVersions();
				// If the version info or its agreement part is missing, vpaVersion and vpaUrl keep
				// their earlier values, which start as empty strings.
				if (null != versionInfo && null != versionInfo.vpaAgreementInfo) {
					vpaVersion = versionInfo.vpaAgreementInfo.vpa_version;
					vpaUrl = versionInfo.vpaAgreementInfo.vpa_url;
				}
			}

			return vpaResponse;
		}

		protected void showVpaStatus(VpaResponse result) {
			if (result != null) {
				// The switch state is set before applyRoomSettings because that method reads it to
				// choose the text, button and row visibility.
				switchView.setState(result.vpa_enable);
				applyRoomSettings(result.vpa_room_name, result.vpa_room_type);

				// The agreement dialog is opened after the status is shown, so the screen behind
				// it already reflects the server values.
				if (!result.agreement_status) {
					showVpaAgreement();
				}
			}

		}
	}

	/**
	 * 発声用設置部屋選択ダイアログを表示します。
	 * @param roomList room name list
	 */
	private void showRoomNameDialog(VpaListResponse roomList) {
		Logger.log(TAG, "showRoomNameListDialog START");

		VpaRoomListDialog roomLisDlg = new VpaRoomListDialog();
		Bundle args = new Bundle();
		// The list may be null when the agreement has not been accepted or no list was loaded yet.
		args.putSerializable("INTENT_VPA_LIST", roomList);
		roomLisDlg.setArguments(args);
		roomLisDlg.show(getFragmentManager(), null);


		roomLisDlg.setRoomSelectListener(new VpaRoomListDialog.RoomSelectListener() {
			@Override
			public void onRoomSelected(String roomName, String roomType) {
				// A selection only updates the local fields and UI; it reaches the server through
				// the setting button's request.
				applyRoomSettings(roomName, roomType);
			}
		});

		Logger.log(TAG, "showRoomNameListDialog END");
	}

	/**
	 * VPA設定(無効化)を送信し、完了後に画面を終了するタスク
	 */
	class VpaSettingTask extends ErrorHandlingTask {

		Context context11;
		public VpaSettingTask(Context context) {
			super(context, true);
			// Kept for the service call made in sendVpaSetting.
			context11 = context;
		}

		@Override
		protected Void doInBackground(Object param) throws ApiException {
			VpaSettingRequest vpaSetting = (VpaSettingRequest)param;
			return sendVpaSetting(vpaSetting);
		}

		@Override
		protected void handleResult(Object result) {
			onSettingSaved((Void) result);
		}

		@Override
		protected Void catchException(Exception e)
		{
			// Same three-way mapping as the load task, but with the setting-update codes in the
			// close-screen group. Every agreement-related ApiException except T0005 only dismisses
			// the dialog here.
			if (e instanceof HttpErrorException) {
				String errorCode = ((HttpErrorException)e).getErrorInfo().getCode();
				switch (errorCode) {
					case "E-21291-00000":
					case "E-21200-M0001":
					case "E-21291-00023":
						setDialogTitle(SmartSpeakerActivity.this.getString(R.string.error));
						setPositiveListener(new CommonDialog.ResultListener() {
							@Override public void onResult(boolean result) {

							}

							@Override public void onConfirm(Dialog dialog) {
								EoliaApplication.getInstance().logout();

							}
						});
						break;
					case "E-21291-00021":
					case "E-21291-00008":
					case "E-21291-00002":
					case "E-21291-00022":
						setPositiveListener(new CommonDialog.ResultListener() {
							@Override public void onResult(boolean result) {

							}

							@Override public void onConfirm(Dialog dialog) {
								logoff(SmartSpeakerActivity.this);


							}
						});
						break;
					case "E-21291-00001":
					case "E-21291-06601":
					case "E-21291-06602":
					case "E-21291-06603":
					case "E-21291-06604":
					case "E-21291-06605":
						setPositiveListener(new CommonDialog.ResultListener() {
							@Override public void onResult(boolean result) {

							}
							@Override public void onConfirm(Dialog dialog) {
								SmartSpeakerActivity.this.finish();
							}
						});
						break;
					default:
						break;

				}
			} else if (e instanceof ApiException) {
				ApiException detailError = (ApiException)e;

				switch (detailError.errorCode) {
					case "E-21291-T0001":
					case "E-21291-T0003":
					case "E-21291-T0002":
					case "E-21291-T0004":
						setNegativeListener(new CommonDialog.ResultListener() {
							@Override public void onResult(boolean result) {

							}
							@Override public void onConfirm(Dialog dialog) {
								dialog.dismiss();
							}
						});
						break;
					case "E-21291-T0005":
						setNegativeListener(new CommonDialog.ResultListener() {
							@Override public void onResult(boolean result) {

							}

							@Override public void onConfirm(Dialog dialog) {
								logoff(SmartSpeakerActivity.this);
							}
						});
						break;
					default:
						break;
				}
			}

			return (Void) super.catchException(e);
		}

		protected Void sendVpaSetting(VpaSettingRequest vpaSetting) throws ApiException {

			//	VPAステータス変更(ON/OFF)のAPIをコールする。
			VpaService service = new VpaService();
			// The result is discarded; success is signalled only by returning without an
			// exception.
			service.putVpaSetting(context11, vpaSetting, applianceId);

			return null;

		}

		protected void onSettingSaved(Void param) {

			// VPA無効としてエアコン一覧のモデルを更新し、画面を終了する。
			updateAirconVpaSettings(false, "", "");

			// Runs after the shared model has been marked disabled with empty room values, so the
			// previous screen sees the disabled state.
			finish();

		}
	}

	/**
	 * VPA設定を送信し、完了後に部屋名リストを再取得するタスク
	 */
	class VpaUpdateTask extends ErrorHandlingTask {

		Context taskContext;
		ProgressDialogFragment progressDialog;

		public VpaUpdateTask(Context context) {
			super(context, false);
			// Kept for the service call in sendVpaSetting.
			taskContext = context;
			progressDialog = new ProgressDialogFragment();
			// The progress dialog is owned by this task and later handed to VpaListReloadTask,
			// which completes or dismisses it.
			progressDialog.show(SmartSpeakerActivity.this.getFragmentManager(), null);
		}

		@Override
		protected VpaSettingRequest doInBackground(Object param) throws ApiException {
			return sendVpaSetting((VpaSettingRequest) param);
		}

		@Override
		protected void handleResult(Object result) {
			// The request object is returned from doInBackground so this step can read the flag
			// and room type that were sent.
			onSettingSaved((VpaSettingRequest) result);
		}

		@Override
		protected VpaSettingRequest catchException(Exception e) {
			// The HTTP mapping matches VpaSettingTask; agreement codes T0001 to T0004 only
			// dismiss, and T0005 calls logoff.
			if (e instanceof HttpErrorException) {
				String errorCode = ((HttpErrorException) e).getErrorInfo().getCode();
				switch (errorCode) {
					case "E-21291-00000":
					case "E-21200-M0001":
					case "E-21291-00023":
						setDialogTitle(SmartSpeakerActivity.this.getString(R.string.error));
						setPositiveListener(new CommonDialog.ResultListener() {
							@Override public void onResult(boolean result) {

							}

							@Override public void onConfirm(Dialog dialog) {
								EoliaApplication.getInstance().logout();
							}
						});
						break;
					case "E-21291-00021":
					case "E-21291-00008":
					case "E-21291-00002":
					case "E-21291-00022":
						setPositiveListener(new CommonDialog.ResultListener() {
							@Override public void onResult(boolean result) {

							}

							@Override public void onConfirm(Dialog dialog) {
								logoff(SmartSpeakerActivity.this);
							}
						});
						break;
					case "E-21291-00001":
					case "E-21291-06601":
					case "E-21291-06602":
					case "E-21291-06603":
					case "E-21291-06604":
					case "E-21291-06605":
						setPositiveListener(new CommonDialog.ResultListener() {
							@Override public void onResult(boolean result) {

							}

							@Override public void onConfirm(Dialog dialog) {
								SmartSpeakerActivity.this.finish();
							}
						});
						break;
					default:
						break;
				}
			} else if (e instanceof ApiException) {
				switch (((ApiException) e).errorCode) {
					case "E-21291-T0001":
					case "E-21291-T0002":
					case "E-21291-T0003":
					case "E-21291-T0004":
						setNegativeListener(new CommonDialog.ResultListener() {
							@Override public void onResult(boolean result) {

							}

							@Override public void onConfirm(Dialog dialog) {
								dialog.dismiss();
							}
						});
						break;
					case "E-21291-T0005":
						setNegativeListener(new CommonDialog.ResultListener() {
							@Override public void onResult(boolean result) {

							}

							@Override public void onConfirm(Dialog dialog) {
								logoff(SmartSpeakerActivity.this);
							}
						});
						break;
					default:
						break;
				}
			}

			return (VpaSettingRequest) super.catchException(e);
		}

		protected VpaSettingRequest sendVpaSetting(VpaSettingRequest vpaSetting) throws ApiException {
			try {
				// Returning the request on success lets onSettingSaved reuse exactly the values
				// that were sent.
				new VpaService().putVpaSetting(taskContext, vpaSetting, applianceId);
				return vpaSetting;
			} catch (Exception e) {
				// On failure the progress dialog is dismissed before rethrowing, so the base
				// class's error handling is not left behind a spinner.
				ProgressDialogFragment dialog = progressDialog;
				if (dialog != null) {
					dialog.requestDismiss();
				}
				throw e;
			}
		}

		protected void onSettingSaved(VpaSettingRequest vpaSetting) {
			// The room name comes from the activity field because the request has none. When
			// disabled, the name stored in the shared model is null.
			boolean vpa_enable = vpaSetting.vpa_enable;
			// 無効の場合は発声用設置部屋名を保持しない。
			String savedRoomName = vpa_enable ? roomName : null;
			updateAirconVpaSettings(vpa_enable, vpaSetting.vpa_room_type, savedRoomName);

			// 部屋名リストを再取得する。
			VpaListReloadTask reloadTask = new VpaListReloadTask(SmartSpeakerActivity.this, progressDialog);
			TaskRunner.execute(reloadTask, new String[]{applianceId});
		}
	}

	/**
	 * 発声用設置部屋名リストを再取得するタスク
	 */
	class VpaListReloadTask extends ErrorHandlingTask {

		Context taskContext;
		ProgressDialogFragment progressDialog;

		public VpaListReloadTask(Context context, ProgressDialogFragment progressDialog) {
			super(context, false);
			taskContext = context;
			// May be null; every use below checks for that.
			this.progressDialog = progressDialog;
		}

		@Override
		protected Void doInBackground(Object param) throws ApiException {
			// Returns null; the useful result is the list stored in the activity field.
			return fetchRoomList((String) param);
		}

		@Override
		protected void handleResult(Object result) {
			onRoomListLoaded((Void) result);
		}

		@Override
		protected Void catchException(Exception e) {
			// Close-screen group uses the room-list codes. On the API side, T0001 only dismisses,
			// while T0002 to T0004 close the screen, unlike the update task.
			if (e instanceof HttpErrorException) {
				String errorCode = ((HttpErrorException) e).getErrorInfo().getCode();
				switch (errorCode) {
					case "E-21291-00000":
					case "E-21200-M0001":
					case "E-21291-00023":
						setDialogTitle(SmartSpeakerActivity.this.getString(R.string.error));
						setPositiveListener(new CommonDialog.ResultListener() {
							@Override public void onResult(boolean result) {

							}

							@Override public void onConfirm(Dialog dialog) {
								EoliaApplication.getInstance().logout();
							}
						});
						break;
					case "E-21291-00021":
					case "E-21291-00008":
					case "E-21291-00002":
					case "E-21291-00022":
						setPositiveListener(new CommonDialog.ResultListener() {
							@Override public void onResult(boolean result) {

							}

							@Override public void onConfirm(Dialog dialog) {
								logoff(SmartSpeakerActivity.this);
							}
						});
						break;
					case "E-21291-00001":
					case "E-21291-06701":
					case "E-21291-06702":
						setPositiveListener(new CommonDialog.ResultListener() {
							@Override public void onResult(boolean result) {

							}

							@Override public void onConfirm(Dialog dialog) {
								SmartSpeakerActivity.this.finish();
							}
						});
						break;
					default:
						break;
				}
			} else if (e instanceof ApiException) {
				switch (((ApiException) e).errorCode) {
					case "E-21291-T0001":
						setNegativeListener(new CommonDialog.ResultListener() {
							@Override public void onResult(boolean result) {

							}

							@Override public void onConfirm(Dialog dialog) {
								dialog.dismiss();
							}
						});
						break;
					case "E-21291-T0002":
					case "E-21291-T0003":
					case "E-21291-T0004":
						setNegativeListener(new CommonDialog.ResultListener() {
							@Override public void onResult(boolean result) {

							}

							@Override public void onConfirm(Dialog dialog) {
								SmartSpeakerActivity.this.finish();
							}
						});
						break;
					case "E-21291-T0005":
						setNegativeListener(new CommonDialog.ResultListener() {
							@Override public void onResult(boolean result) {

							}

							@Override public void onConfirm(Dialog dialog) {
								logoff(SmartSpeakerActivity.this);
							}
						});
						break;
					default:
						break;
				}
			}

			return (Void) super.catchException(e);
		}

		protected Void fetchRoomList(String applianceId) throws ApiException {
			try {
				// Replacing the field means the next room dialog opens with the list fetched after
				// the setting change.
				vpaListResponse = new VpaService().getVpaInfoList(taskContext, applianceId);
				return null;
			} catch (Exception e) {
				// On failure the shared progress dialog is dismissed before rethrowing, as in
				// VpaUpdateTask.
				ProgressDialogFragment dialog = progressDialog;
				if (dialog != null) {
					dialog.requestDismiss();
				}
				throw e;
			}
		}

		protected void onRoomListLoaded(Void param) {
			ProgressDialogFragment dialog = progressDialog;
			if (dialog != null) {
				// On success the dialog is switched to its completed state rather than dismissed
				// here.
				dialog.showSetupCompleted();
			}
		}
	}

	/**
	 * VI-AGREE同意ダイアログを表示します。
	 */
	private void showVpaAgreement() {
		Logger.log(TAG, "showVpaAgreement START");
		VitalMonitorDialog vpaDialog = new VitalMonitorDialog();
		Bundle args = new Bundle();
		// Both values are empty strings unless the load found agreement info in the version
		// response.
		args.putString("INTENT_VITALMONITOR_VERSION", vpaVersion);
		args.putString("INTENT_VITALMONITOR_URL", vpaUrl);

		vpaDialog.setArguments(args);
		vpaDialog.show(getFragmentManager(), null);

		vpaDialog.setCallback(new VitalMonitorDialog.Callback() {
			@Override public void onConfirm() {
				// VPAのステータス取得処理を再実行する。
				VpaLoadTask vpaTask = new VpaLoadTask(SmartSpeakerActivity.this);
				// Re-runs the whole load, so the agreement is checked again; if it is still not
				// accepted, this dialog opens again.
				TaskRunner.execute(vpaTask, new String[]{applianceId});
			}

			@Override public void onCancel() {
				// スマスピ機能を無効にする。
				VpaSettingRequest request = new VpaSettingRequest();
				// Only the enable flag is set; VpaSettingTask finishes the screen after the server
				// accepts it.
				request.vpa_enable = false;
				VpaSettingTask vpaTask = new VpaSettingTask(SmartSpeakerActivity.this);
				TaskRunner.execute(vpaTask, new VpaSettingRequest[]{request});
			}

			// Closing leaves the server setting as it is and only ends the screen.
			@Override
			public void onClose() {
				// 本画面を終了する。
				finish();
			}
		});

		Logger.log(TAG, "showVpaAgreement END");
	}

}
