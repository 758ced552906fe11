package app.listener;

import android.view.View;

/**
 * Told when a sheet's content view has been added, so the caller can fill it in.
 */
public interface WebViewListener {
    /**
     * view is already in the sheet when this is called.
     */
    void onViewAdded(View view);
}
