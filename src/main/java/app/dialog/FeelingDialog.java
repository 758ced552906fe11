/*
 * Collects a one-to-five rating from five face images and posts it for the appliance whose id
 * arrives in the fragment arguments. A tap calls sendFeeling, which builds a FeelingSubmitTask and
 * runs it through TaskRunner. The task shows a progress dialog as soon as it is built. In the
 * background it posts the rating and turns the returned date-time string into epoch seconds. On
 * success it stores those seconds per appliance in AppPrefs and closes this dialog once the
 * progress dialog reports success; for some error codes it sets up a retry or a close action.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.request.EnqueteFeelingRequest;

import app.api.EnqueteApi;

import app.api2.DebouncedClickListener;

import app.auth.AppUtils;

import app.cache.AppPrefs;

import app.constants.ServiceConfig;

import app.error.ApiException;

import app.error.HttpErrorException;

import app.errors.ErrorHandlingTask;

import net.TaskRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FeelingDialog extends BaseDialogFragment {

    /**
     * Inflated only while null, so a second onCreateView reuses the same view tree.
     */
    View rootView;
    ImageView face1, face2, face3, face4, face5;

    /**
     * Filled in onCreateView; the submit task reads it both for the post and for the AppPrefs key.
     */
    private String applianceId;

    /**
     * Run from onResume because getView() is only set after onCreateView has returned; focus is
     * requested so the root view receives key events.
     */
    private void setupBackKey() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the up event of the back key is consumed and closes the dialog; every other
                // key event returns false and is passed on.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // BackKeyが押された時の処理
                        close();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Each call builds a fresh request and task, so the retry path in catchException also gets a
     * new progress dialog; the rating is 1 to 5, taken from the tapped face.
     */
    private void sendFeeling(int feeling_temp) {
        EnqueteFeelingRequest enqueteFeelingRequest = new EnqueteFeelingRequest();
        enqueteFeelingRequest.feeling_temp = feeling_temp;
        TaskRunner.execute(new FeelingSubmitTask(getActivity(), enqueteFeelingRequest), new Void[0]);
    }

    public void close() {
        dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Touches outside the window do not dismiss it, and the transparent window background lets
        // the layout's own background show.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // ダイアログ画面の背景作成
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_enquet, container, false);
        }
        // 後ろの背景にalertの背景をタッチさせない様にする
        rootView.setClickable(true);

        // The arguments bundle must be set before the dialog is shown; a missing key yields "",
        // which is then used as the appliance id.
        applianceId = getArguments().getString("INTENT_APPLIANCE_ID", "");

        ((RelativeLayout) rootView.findViewById(R.id.comment_alert)).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Tapping the comment_alert area closes the dialog without sending a rating.
                close();
            }
        });

        face1 = (ImageView) rootView.findViewById(R.id.face1);
        face2 = (ImageView) rootView.findViewById(R.id.face2);
        face3 = (ImageView) rootView.findViewById(R.id.face3);
        face4 = (ImageView) rootView.findViewById(R.id.face4);
        face5 = (ImageView) rootView.findViewById(R.id.face5);

        // face1 to face5 map to ratings 1 to 5 in that order.
        face1.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                sendFeeling(1);
            }
        });
        face2.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                sendFeeling(2);
            }
        });
        face3.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                sendFeeling(3);
            }
        });
        face4.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                sendFeeling(4);
            }
        });
        face5.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                sendFeeling(5);
            }
        });

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set up again on every resume, after the view exists.
        setupBackKey();

        // アナリティクスにレポートする
        Activity activity = getActivity();
        AppUtils.sendScreenAnalytics(activity, ServiceConfig.ScreenRegistry.MAIN_021.getTitle());
    }

    /**
     * Background task whose Long result is the server's feeling time in epoch seconds, or 0 when
     * it cannot be parsed.
     */
    class FeelingSubmitTask extends ErrorHandlingTask<Void, Void, Long> {
        ProgressDialogFragment progressDialog;
        Context context;
        EnqueteFeelingRequest request;

        public FeelingSubmitTask(Context context, EnqueteFeelingRequest request) {
            super(context, false);
            this.request = request;
            this.context = context;

            // The progress dialog is shown in the constructor, before the task runs, so it also
            // appears when a retry builds a new task.
            progressDialog = new ProgressDialogFragment();
            progressDialog.show(FeelingDialog.this.getFragmentManager(), null);
        }

        /**
         * An ApiException from the post is thrown out of doInBackground and reaches catchException
         * instead of showResult.
         */
        protected Long submitFeeling(Void param) throws ApiException {
            String feelingDateTime = new EnqueteApi(context).postEnqueteFeeling(request, applianceId);
            long timestamp = 0;
            try {
                // The pattern expects 14 digits for year to second followed by a numeric zone
                // offset such as +0900.
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssZZZ");
                Date dt = format.parse(feelingDateTime);
                // Milliseconds are divided down to whole seconds with truncation; for example,
                // 90500 ms gives 90.
                timestamp = dt.getTime() / 1000;
            } catch (Exception ex) {
                // On any parse failure, including a null string, timestamp stays 0 and that 0 is
                // still returned and saved.
                ex.printStackTrace();
            }
            return timestamp;
        }

        protected void showResult(Long timestamp) {
            // The timestamp is saved under this appliance before the sent message is shown, so it
            // is stored even if the dialog is left open.
            AppPrefs.saveEnqueteTimeStamp(context, applianceId, timestamp);

            progressDialog.showSentMessage(FeelingDialog.this.getString(R.string.msg_sent));
            progressDialog.setResultListener(new ProgressDialogFragment.ResultListener() {
                @Override
                public void onResult(boolean success) {
                    // The rating dialog closes only on success; otherwise it stays open for
                    // another tap.
                    if (success) {
                        FeelingDialog.this.close();
                    }
                }
            });
        }

        @Override
        protected Long doInBackground(Void aVoid) throws ApiException {
            return this.submitFeeling(aVoid);
        }

        @Override
        protected void handleResult(Long result) {
            this.showResult(result);
        }

        @Override
        protected Long catchException(Exception error) {
            // The progress dialog is dismissed first for every error, including errors that are
            // not HTTP errors.
            progressDialog.requestDismiss();
            if (error instanceof HttpErrorException) {
                String code = ((HttpErrorException) error).getErrorInfo().getCode();
                // Picks the positive listener from the server error code; any other code, and any
                // other exception type, sets no listener.
                switch (code) {
                    case "E-21291-00006":
                        // On confirm the same rating is sent again through a new task; a negative
                        // result closes the rating dialog.
                        this.setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean confirm) {
                                if (!confirm) {
                                    FeelingDialog.this.close();
                                }
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                getFeelingDialog().sendFeeling(request.feeling_temp);
                            }
                        });
                        break;
                    case "E-21291-07401":
                    case "E-21291-07402":
                    case "E-21291-07403":
                    case "E-21291-07404":
                    case "E-21291-07405":
                    case "E-21291-07406":
                    case "E-21291-07407":
                        // For these codes confirming closes the rating dialog, and onResult does
                        // nothing.
                        this.setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean confirm) {
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                FeelingDialog.this.close();
                            }
                        });
                        break;
                    default:
                        break;

                }
            }
            // The base class handles the error after the listener is chosen, and its return value
            // becomes the task result.
            return super.catchException(error);
        }


        /**
         * Gives the anonymous retry listener the enclosing dialog so it can call sendFeeling
         * again.
         */
        final FeelingDialog getFeelingDialog() {
            return FeelingDialog.this;
        }
    }

}
