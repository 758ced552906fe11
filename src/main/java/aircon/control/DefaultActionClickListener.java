/*
 * Debounced click that toggles the fragment's priority only while the main setting's priority flag
 * is off and onBackPressed2 returns false; once priority is on, clicks change nothing.
 */
package aircon.control;

import android.view.View;

import app.api2.DebouncedClickListener;

class DefaultActionClickListener extends DebouncedClickListener {
    final AirconControlFragment fragment;

    DefaultActionClickListener(AirconControlFragment airconControlFragment) {
        this.fragment = airconControlFragment;
    }

    @Override
    public void onDebouncedClick(View view) {
        if (this.fragment.activity.onBackPressed2()) {
            return;
        }
        if (!this.fragment.mainSetting.getPrioritySetting()) {
            this.fragment.togglePriority();
        }
    }
}
