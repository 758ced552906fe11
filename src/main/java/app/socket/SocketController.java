/*
 * Runs one socket request through the AndroidX loader framework and hands the outcome to a
 * caller's listener. connect must be called first, because it stores the listener and context that
 * the later callbacks read. It packs host, port and request text into a Bundle and registers this
 * object with LoaderManager. LoaderManager then calls onCreateLoader, which builds and starts a
 * SocketLoader. onLoadFinished chooses which listener method receives the result. If a loader with
 * the same id already exists, LoaderManager reuses it and does not call onCreateLoader again.
 */
package app.socket;

import com.zennolor.SmartRAC.R;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import net.velraria.SettingsLoader;
import net.velraria.StatusLoader;

import logging.Logger;

public class SocketController implements LoaderManager.LoaderCallbacks<SocketResult> {

	public interface ResultListener {
		void onSuccess(SocketResult result);
		void onFailure(SocketResult result);
	}

	private final static String logTag = "a";
	private ResultListener listener = null;
	protected Context context;

	public void connect(final Context context, final LoaderManager manager, final int id, final String host, final int port, final String param, final ResultListener listener) {
		Logger.debug(logTag, "connect START");
		this.listener = listener;
		this.context = context;
		final Bundle bundle = new Bundle();
		bundle.putString("IP", host);
		bundle.putInt("PORT", port);
		bundle.putString("PARAM", param);
		//デバッグロガーの有効化
		LoaderManager.enableDebugLogging(true);
		manager.initLoader(id, bundle, this);
		Logger.debug(logTag, "connect END");
	}

	@Override
	public void onLoadFinished(final Loader<SocketResult> loader, final SocketResult result) {
		Logger.debug(logTag, "onLoadFinished START");
		// Success here means the parsed map e is non-null, and SocketLoader only fills it when the
		// status token starts with "2".
		if (result != null && result.e != null) {
			//成功
			listener.onSuccess(result);
		} else {
			// A null result (for example, SocketLoader returns null for an empty host) becomes an
			// empty SocketResult, so the checks below never dereference null.
			final SocketResult r2 = (result == null) ? new SocketResult() : (SocketResult)result;
			// Status listeners receive a "404" status through onStatusResponse instead of
			// onFailure, and the method returns early.
			if (listener instanceof StatusLoader.StatusListener) {
				if (!TextUtils.isEmpty(r2.b) && (r2.b.equals("404"))) {
					((StatusLoader.StatusListener)listener).onStatusResponse(r2);
					Logger.debug(logTag, "onLoadFinished END");
					return;
				}
			}
			if (listener instanceof SettingsLoader.SettingsListener) {
				// SocketLoader sets d to exactly this text only for timed-out requests that
				// contain the socketB marker.
				if (!TextUtils.isEmpty(r2.d) && (r2.d.equals("java.net.SocketTimeoutException"))) {
					((SettingsLoader.SettingsListener)listener).onSettingsResponse(r2);
					Logger.debug(logTag, "onLoadFinished END");
					return;
				}
			}
			// A failure with no message text gets default resource texts, so onFailure always
			// receives non-empty d and b.
			if( r2.d == null || r2.d.length() == 0 ) {
				r2.d = context.getString( R.string.socketA );
				r2.b = context.getString( R.string.socketAA );
			}
			//失敗
			this.listener.onFailure((SocketResult) r2);
		}
		Logger.debug(logTag, "onLoadFinished END");
	}

	@Override
	public Loader<SocketResult> onCreateLoader(final int id, final Bundle bundle) {
		Logger.debug(logTag, "onCreateLoader START");
		final String host = bundle.getString("IP");
		final int port = bundle.getInt("PORT");
		final String param = bundle.getString("PARAM");
		// The value is in milliseconds. It drops to 10000 only when socketB occurs in param at an
		// index above 0. A match at index 0, or no match, keeps 50000.
		int timeoutCount = 50000;
		if( param.indexOf( this.context.getString( R.string.socketB ) )  > 0 ) {
			timeoutCount = 10000;
		}
		Logger.debug( logTag, "timeoutCount:" + timeoutCount );
		final Loader<SocketResult> loader = new SocketLoader(this.context, host, port, param,timeoutCount);
		// SocketLoader's onStartLoading only logs, so without this call loadInBackground would
		// never run.
		loader.forceLoad();
		Logger.debug(logTag, "onCreateLoader END");
		return loader;
	}

	@Override
	public void onLoaderReset(final Loader<SocketResult> loader) {
		Logger.debug(logTag, "onLoaderReset");
	}

}
