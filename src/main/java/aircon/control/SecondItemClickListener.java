/*
 * Debounced click that forwards the clicked view straight to the host's handleClick, with no
 * back-press check here.
 */
package aircon.control;

import android.view.View;

import app.api2.DebouncedClickListener;

class SecondItemClickListener extends DebouncedClickListener {
    final ButtonHandlerHost host;

    SecondItemClickListener(ButtonHandlerHost host) {
        this.host = host;
    }

    @Override
    public void onDebouncedClick(View view) {
        host.handleClick(view);
    }
}
