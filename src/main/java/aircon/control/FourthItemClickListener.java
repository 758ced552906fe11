/*
 * Debounced click that hands the clicked view straight to the host's handleClick, without checking
 * onBackPressed2 first.
 */
package aircon.control;

import android.view.View;

import app.api2.DebouncedClickListener;

class FourthItemClickListener extends DebouncedClickListener {
    final ButtonHandlerHost host;

    FourthItemClickListener(ButtonHandlerHost host) {
        this.host = host;
    }

    @Override
    public void onDebouncedClick(View view) {
        host.handleClick(view);
    }
}
