package callback;

import android.view.MenuItem;

/**
 * Told which toolbar or bottom-navigation item was chosen on the main screen.
 */
public interface ToolbarCallback {
    /**
     * Tell items apart by the id of item.
     */
    void onItemSelected(MenuItem item);
}
