package app.errors;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;

/**
 * AsyncTask base of the app's background calls. The work runs in doInBackground(param), given the
 * first parameter passed at start; an exception it throws goes to catchException, whose value
 * becomes the result. onPostExecute hands the result to handleResult. With showProgress the
 * activity's progress dialog is shown before the work starts, unless quiet (ErrorHandlingTask
 * hides it).
 */
public abstract class BaseTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    /**
     * Kept only to reach the screen's dialog handler; nothing is shown unless this is a
     * BaseActivity.
     */
    private final Context context;
    public boolean showProgress;
    /** no error dialog: the result goes to handleResult even after a failure */
    public boolean quiet;

    public BaseTask(Context context) {
        this.context = context;
    }

    public BaseTask(Context context, boolean showProgress) {
        this(context);
        this.showProgress = showProgress;
    }

    protected abstract Result doInBackground(Params param) throws Exception;

    @SafeVarargs
    @Override
    protected final Result doInBackground(Params... params) {
        try {
            // Only the first parameter is used; starting with none or a null array passes null.
            return doInBackground(params != null && params.length > 0 ? params[0] : null);
        } catch (Exception e) {
            // The failure is not rethrown; whatever catchException returns (null by default)
            // reaches onPostExecute.
            return catchException(e);
        }
    }

    protected Result catchException(Exception e) {
        return null;
    }

    @Override
    protected void onPreExecute() {
        // This only shows the dialog; the message carries no text.
        if (showProgress && !quiet && context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            Message msg = Message.obtain();
            Bundle data = new Bundle();
            data.putBoolean(activity.getString(R.string.dialog_progress_visible_key), true);
            msg.setData(data);
            activity.getDialogHandler().sendMessage(msg);
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        handleResult(result);
    }

    protected void handleResult(Result result) {
    }
}
