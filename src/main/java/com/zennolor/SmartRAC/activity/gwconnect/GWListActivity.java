package com.zennolor.SmartRAC.activity.gwconnect;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import adapter.RefreshListener;

import app.api2.DebouncedClickListener;
import app.api2.GatewayService;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.wificonnect.RemoteOperationSettingActivity;
import com.zennolor.SmartRAC.model.response.GWListResponse;
import com.zennolor.SmartRAC.model.response.GWListResponse.Gateway;

import app.dialog.CommonDialog;

import app.error.ApiException;
import app.error.HttpErrorException;

import app.errors.ErrorHandlingTask;

import java.util.ArrayList;

import logging.Logger;

import net.TaskRunner;

import app.auth.AppUtils;

/**
 * The class <code>GWListActivity</code> for displaying the list of ECOLINK and
 * handling connect ECOLINK event.
 *
 */
public class GWListActivity extends BaseActivity {

    private static final String TAG = GWListActivity.class.getSimpleName();
    Button connectButton;
    TextView emptyMessage;
    TextView titleView;
    ListView gatewayListView;
    RefreshListener gatewayAdapter;

	ArrayList<Gateway> gateways;

	/**
	 * Load ECOLINK content for this activity
	 */
	final void loadGateways(Context ctx){
		final String METHOD_NAME = "gatewayList";
		Logger.log(TAG, METHOD_NAME + " START");
		// Start GatewayListLoadTask
		TaskRunner.execute(new GatewayListLoadTask(this, ctx,ctx));
		Logger.log(TAG, METHOD_NAME + " END");
	}

	/**
	 * Init views for this activity
	 */
	private void initView() {
	    String METHOD_NAME ="initView";
	    Logger.log(TAG, METHOD_NAME + " START");

		emptyMessage =(TextView)findViewById(R.id.empty_message);
		titleView =(TextView)findViewById(R.id.title);
		/**
		 * Transfer local data to server
		 */
		View localDataTransferButton = (Button) findViewById(R.id.btn_local_data_transfer);
        connectButton = (Button) findViewById(R.id.btn_connect_gw);
		// The connect button starts in the disabled text colour and is only re-coloured when a row
		// is checked or unchecked in the list.
		new AppUtils().setTextColorEnabled(GWListActivity.this,connectButton,false);
		localDataTransferButton.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View v) {
				/**
				 * Transfer local data to server
				 * Open the transfer confirm page
				 */
				Intent intent = new Intent(GWListActivity.this, GWTransferConfirmActivity.class);
				startActivity(intent);
			}
		});
		/**
		 * connect ECOLINK to remote when click on connect button
		 */
		connectButton.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View view) {
				// get gateway selected(checked status) to connect

				if(gateways != null){
					// Only the first checked gateway is acted on; the item click handler keeps at
					// most one checkFlag set, so the break never skips a second selection.
					for (Gateway gateway : gateways) {
						if(gateway.checkFlag){
							// go to gateway AC list page
							if("0".equals(gateway.gw_status)) {
								Intent intent = new Intent(GWListActivity.this,
										GWEcoLinkConnectAirconSelectActivity.class);
								intent.putExtra("GATEWAY_PRODUCT_ID", gateway.gw_product_id);
								startActivity(intent);
							}else{
								// gateway already connected remote
								CommonDialog commonDialog =
										CommonDialog.newNotice( getString(R.string.connect_remote_title),
												getString(R.string.gw_already_use_connection_error), null);
								commonDialog.setTitle(getString(R.string.gw_already_use_error));
								commonDialog.show(getFragmentManager(), null);
							}
							break ;
						}
					}
				}
			}
		});
		gatewayListView = (ListView) findViewById(R.id.lv_gw_list);
		/**
		 * check item(GW) on click
		 * update connect button text color
		 */
		gatewayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The size check guards against a click arriving for a position beyond the list
				// that showGateways last stored.
				if (gateways != null && gateways.size() > position) {
					// Clicking a checked row clears every row, so a second click deselects;
					// clicking an unchecked row clears all others first, keeping the selection to
					// one row.
					if (gateways.get(position).checkFlag) {
						for (Gateway gateway : gateways) {
							gateway.checkFlag = false;
						}
					} else {
						for (Gateway gateway : gateways) {
							gateway.checkFlag = false;
						}
						gateways.get(position).checkFlag = true;
					}
					if(gatewayAdapter!=null){
						gatewayAdapter.notifyDataSetChanged();
						// The button colour follows the clicked row's new flag, so it is disabled
						// after a deselect and enabled after a select.
						new AppUtils().setTextColorEnabled(GWListActivity.this,connectButton,gateways.get(position).checkFlag);
					}

				}
			}
		});

        Logger.log(TAG, METHOD_NAME + " END");
	}

    @Override
    public void onBackPressed() {
        Logger.log(TAG, "onBackPressed");
        // Back goes to the remote operation setting screen by name instead of the previous
        // activity on the stack.
        EoliaApplication.getInstance().findActivity(RemoteOperationSettingActivity.class.getSimpleName());
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		String METHOD_NAME = "onCreate";
		Logger.log(TAG, METHOD_NAME + " START");
        super.onCreate(savedInstanceState);

        // If restart App then return
        if (AppUtils.restartAppIfNeeded(this)) {
            return;
        }

		setHeaderTitle(R.drawable.title_connect_remote_gw);
		initView();
		// initView must run first: the task's showGateways writes into gatewayListView and the
		// other views it sets up.
		loadGateways(this);
		Logger.log(TAG, METHOD_NAME + " END");
	}

	@Override
	protected int getBaseLayoutId() {
        Logger.log(TAG, "getBaseLayoutId");
		return R.layout.activity_gw_connect_with_title;
	}

    @Override
    public int getCustomActionBarLayout() {
        Logger.log(TAG, "getCustomActionBarLayout");
		return R.layout.action_bar_title_activity_gw_connect;
	}

    @Override
    protected void navigateBack() {
        Logger.log(TAG, "onBackButton");
        // The title bar back button uses the same return target as the hardware back key.
        EoliaApplication.getInstance().findActivity(RemoteOperationSettingActivity.class.getSimpleName());
    }

    /**
     * Task to Load ECOLINK list for list activity
     */
	class GatewayListLoadTask extends ErrorHandlingTask<Void,Void, GWListResponse> {
        private final GWListActivity listActivity;
        private final Context context;


        /**
         * Constructor to load ECOLINK
         * This task handles error exception if any
         * @param activity The GWListActivity
         * @param ctx      The context passed to the task
         * @param context  The context
         */
        GatewayListLoadTask(GWListActivity activity, Context ctx, Context context) {
			super(ctx);
			this.listActivity = activity;
			this.context = context;
		}

        /**
         * This fetch ECOLINK from server
         *
         * @param params The parameter
         * @return The GWListResponse
         * @throws ApiException
         */
		@Override
        protected GWListResponse doInBackground(Void params) throws ApiException {
			return fetchGateways(params);
		}

        /**
         * Set list of ECOLINK on post execute
         *
         * @param gwListResponse The GWListResponse
         */
		@Override
        protected void handleResult(GWListResponse gwListResponse) {
		    showGateways(gwListResponse);
		}

        /**
         * catch and handle  HttpErrorException
         *
         * @param e The exception
         * @return The GWListResponse
         */
		@Override
        protected GWListResponse catchException(final Exception e) {
			if (e instanceof HttpErrorException) {
				switch (((HttpErrorException)e).getErrorInfo().getCode()) {
					// For this error code, confirming the error dialog starts a fresh load with
					// the same context; the dialog itself is still shown by the base handler.
					case "E-21291-00006":
					    // reload the list when the dialog is confirmed
						setPositiveListener(new CommonDialog.ResultListener() {
							@Override
							public void onResult(boolean isOk) {}
							@Override
							public void onConfirm(Dialog dialog) {
								listActivity.loadGateways(context);
							}
						});
						return super.catchException(e);
				}
			}
			return super.catchException(e);
		}

        /**
         * get list of gateway
         * @param params
         * @return list of gateway
         * @throws ApiException
         */
		protected GWListResponse fetchGateways(Void params) throws ApiException {
            return new GatewayService().fetchGWList(context);
		}

        /**
         * Set list of ECOLINK to gateway variable
         * and display info
         *
         * @param gwListResponse The GWListResponse
         */
		protected void showGateways(GWListResponse gwListResponse) {
            // A null response or list leaves the screen unchanged, with no empty message and no
            // adapter.
            if (gwListResponse == null || gwListResponse.gw_list == null) {
                return;
            }
            // An empty list shows the empty message, hides the connect button and draws the title
            // in navy; otherwise the title is black.
            if(gwListResponse.gw_list.size() == 0) {
                emptyMessage.setVisibility(View.VISIBLE);
                connectButton.setVisibility(View.GONE);
                titleView.setTextColor(ContextCompat.getColor(context, R.color.navy));
            }else{
                emptyMessage.setVisibility(View.GONE);
                connectButton.setVisibility(View.VISIBLE);
                titleView.setTextColor(ContextCompat.getColor(context, R.color.black));
            }

            // The list is stored before the adapter is built, so click handlers and the adapter
            // share the same Gateway objects and their checkFlag values.
            listActivity.gateways = gwListResponse.gw_list;

            listActivity.gatewayAdapter= new RefreshListener(context, listActivity.gateways);
            listActivity.gatewayListView.setAdapter(listActivity.gatewayAdapter);

        }

	}

}
