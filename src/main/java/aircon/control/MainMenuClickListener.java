/*
 * Opens the main menu through the AirconListener on a debounced click. The click is dropped when
 * MainActivityV6.onBackPressed2 returns true. The listener's activity must be a MainActivityV6 for
 * the cast.
 */
package aircon.control;

import android.view.View;

import com.zennolor.SmartRAC.activity.apptop.MainActivityV6;

import app.api2.DebouncedClickListener;

class MainMenuClickListener extends DebouncedClickListener {
    final AirconListener airconListener;

    MainMenuClickListener(AirconListener airconListener) {
        super();
        this.airconListener = airconListener;
    }

    @Override
    public void onDebouncedClick(View v) {
        if (((MainActivityV6) airconListener.getActivity()).onBackPressed2()) {
            return;
        }

        airconListener.openMainMenu();
    }
}
