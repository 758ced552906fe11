/*
 * Picks the mode index from the title modeTitle currently shows. Three string resources map to 2,
 * 1 and 3, and any other title, null included, falls back to 0. The lookup goes in that order, so
 * the first matching resource decides the index.
 */
package aircon.control;

import android.view.View;

import app.api2.DebouncedClickListener;

class TitleModeClickListener extends DebouncedClickListener {
    final AirconControlFragment fragment;

    TitleModeClickListener(AirconControlFragment airconControlFragment) {
        this.fragment = airconControlFragment;
    }

    @Override
    public void onDebouncedClick(View v) {
        if (this.fragment.activity.onBackPressed2()) {
            return;
        }
        String currentTitle = this.fragment.modeTitle.getTitle();
        int nextIndex = 0;
        if (this.fragment.getString(2131821824).equals(currentTitle)) {
            nextIndex = 2;
        } else if (fragment.getString(2131821821).equals(currentTitle)) {
            nextIndex = 1;
        } else if (fragment.getString(2131821828).equals(currentTitle)) {
            nextIndex = 3;
        }
        this.fragment.selectMode(nextIndex);
    }
}
