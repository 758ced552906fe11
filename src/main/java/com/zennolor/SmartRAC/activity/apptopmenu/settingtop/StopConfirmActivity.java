/*
 * Confirmation screen for stopping the service. Cancel closes it, and a debounced confirm button
 * runs a delete request off the UI thread through TaskRunner. On success the app logs out and
 * opens either GWDisconnectionActivity, tagged with a stop-service screen type, or StopActivity,
 * depending on whether AppUtils reports a single registered AC; this screen then finishes. When
 * the request throws, catchException returns 1, so onStopResult does nothing and the user stays on
 * this screen.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingtop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.api.DeleteApi;
import app.api2.DebouncedClickListener;
import app.auth.AppUtils;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;

import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.gwconnect.GWDisconnectionActivity;
import com.zennolor.SmartRAC.model.request.BaseRequest;

import net.TaskRunner;

import logging.Logger;
import com.zennolor.SmartRAC.activity.EoliaApplication;

public class StopConfirmActivity extends BaseActivity
{
    private static final String stopConfirmLogTag = "StopConfirmActivity";


    private void initView()
    {
        Logger.debug(stopConfirmLogTag, "initView START");

        findViewById(2131297972).setBackgroundColor(ContextCompat.getColor(this, 2131099859));

        // Cancel only closes this screen and sends nothing.
        findViewById(2131296477).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // Confirm uses the debounced listener while cancel uses a plain one; confirm is the only
        // control here that starts network work.
        findViewById(2131296497).setOnClickListener(new DebouncedClickListener()
        {
            @Override
            public void onDebouncedClick(View v)
            {
                requestStopService();
            }
        });

        Logger.debug(stopConfirmLogTag, "initView END");
    }

    /**
     * Send request stop service
     */
    private void requestStopService() {
        // doInBackground returns 0 when the delete call finishes without throwing, and
        // catchException turns a thrown exception into 1, so onStopResult gets a success or
        // failure code to branch on.
        TaskRunner.run(new ErrorHandlingTask<Void, Void, Integer>(this)
        {
            @Override
            protected Integer doInBackground(Void url) throws ApiException
            {
                return sendStopRequest(url);
            }

            @Override
            protected void handleResult(Integer result)
            {
                onStopResult(result);
            }
            // Keeps the HttpErrorException from a failed request on this task instance.
            private HttpErrorException httpErrorException;

            @Override
            protected Integer catchException(Exception e)
            {
                // Only HTTP errors are stored here; every exception still goes to the base
                // handler, and 1 is returned as the failure code.
                if (e instanceof HttpErrorException)
                {
                    httpErrorException = (HttpErrorException) e;
                }
                super.catchException(e);
                return 1;
            }
            // Sends an empty BaseRequest through DeleteApi bound to this activity. Reaching the
            // return means delete did not throw, which counts as success (0). The Void argument is
            // ignored.
            protected Integer sendStopRequest(Void v) throws ApiException
            {
                DeleteApi api = new DeleteApi(StopConfirmActivity.this);
                BaseRequest baseRequest = new BaseRequest();
                api.delete(baseRequest);
                return 0;
            }

            protected void onStopResult(Integer result)
            {
                // Result 0 is success; logout runs before the next screen is started.
                if(result == 0){
                    EoliaApplication.getInstance().logout();
                    Intent intent;

                    // If hasSingleRegisteredAc is true, the next screen is GWDisconnectionActivity
                    // with INTENT_SCREEN_TYPE set to TYPE_STOP_SERVICE; otherwise it is
                    // StopActivity with no extras.
                    if(new AppUtils().hasSingleRegisteredAc()){
                        intent = new Intent(StopConfirmActivity.this, GWDisconnectionActivity.class);
                        intent.putExtra("INTENT_SCREEN_TYPE", "TYPE_STOP_SERVICE");
                    }else{
                        intent = new Intent(StopConfirmActivity.this, StopActivity.class);
                    }
                    StopConfirmActivity.this.startActivity(intent);
                    // Finishing takes the confirmation off the back stack, so back from the next
                    // screen does not return here.
                    StopConfirmActivity.this.finish();
                }
            }
        }, new Void[0]);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Logger.debug(stopConfirmLogTag, "onCreate START");

        super.onCreate(savedInstanceState);
        // When restartAppIfNeeded returns true, the rest of setup is skipped, so no title or
        // listeners are bound.
        if(AppUtils.restartAppIfNeeded(this)) {
            return;
        }

        super.setHeaderTitle(getString(2131821972));
        // INVISIBLE hides the view but keeps its space in the layout.
        findViewById(2131296405).setVisibility(View.INVISIBLE);

        initView();

        Logger.debug(stopConfirmLogTag, "onCreate END");
    }

    /**
     * This id and the action bar layout id below tell BaseActivity which layouts to inflate for
     * this screen.
     */
    @Override
    protected int getBaseLayoutId()
    {
        return 2131492971;
    }

    @Override
    public int getCustomActionBarLayout()
    {
        return 2131493305;
    }

}
