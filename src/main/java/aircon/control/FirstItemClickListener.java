/*
 * Debounced click that gives the clicked view to the host's handleClick as is; this listener makes
 * no back-press check itself.
 */
package aircon.control;

import android.view.View;

import app.api2.DebouncedClickListener;

class FirstItemClickListener extends DebouncedClickListener {
    final ButtonHandlerHost host;

    FirstItemClickListener(ButtonHandlerHost host) {
        this.host = host;
    }

    @Override
    public void onDebouncedClick(View view) {
        host.handleClick(view);
    }
}
