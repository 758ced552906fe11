/*
 * Forwards a debounced button click to the listener of the given ReminderDialogFragment, and does
 * nothing when that listener is null.
 */
package app.dialog;

import android.view.View;

import app.api2.DebouncedClickListener;

class ReminderButtonClickListener extends DebouncedClickListener
{
    final ReminderDialogFragment fragment;

    ReminderButtonClickListener( ReminderDialogFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onDebouncedClick( View v )
    {
        if ( fragment.listener != null ) {
            fragment.listener.onAction();
        }
    }
}
