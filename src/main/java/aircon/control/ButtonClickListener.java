/*
 * Forwards each click that passes the debounce to the AirconListener's handleButtonClick, with
 * nothing else done.
 */
package aircon.control;

import android.view.View;

import app.api2.DebouncedClickListener;

class ButtonClickListener extends DebouncedClickListener {
    final AirconListener airconListener;

    ButtonClickListener(AirconListener airconListener) {
        super();
        this.airconListener = airconListener;
    }

    @Override
    public void onDebouncedClick(View v) {
        airconListener.handleButtonClick();
    }
}
