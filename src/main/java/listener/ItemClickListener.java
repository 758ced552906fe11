package listener;

import android.view.View;

/**
 * Told which row of a list was tapped.
 */
public interface ItemClickListener {
    /**
     * view is the tapped row; position is its index in the list.
     */
    void onItemClick(View view, int position);
}
