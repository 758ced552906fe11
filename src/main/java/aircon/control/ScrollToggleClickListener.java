/*
 * Flips the fragment's scrollToBottom flag on each click and scrolls the view fully down or up to
 * match.
 */
package aircon.control;

import android.view.View;

import app.api2.DebouncedClickListener;

class ScrollToggleClickListener extends DebouncedClickListener {
    final AirconControlFragment fragment;

    ScrollToggleClickListener(AirconControlFragment airconControlFragment) {
        this.fragment = airconControlFragment;
    }

    @Override
    public void onDebouncedClick(View view) {
        if (this.fragment.activity.onBackPressed2()) {
            return;
        }
        // The flag lives in the fragment, so starting from false the first click scrolls down and
        // the second back up.
        this.fragment.scrollToBottom = !this.fragment.scrollToBottom;
        if (this.fragment.scrollToBottom) {
            this.fragment.binding.scrollView.fullScroll(View.FOCUS_DOWN);
        } else {
            this.fragment.binding.scrollView.fullScroll(View.FOCUS_UP);
        }
    }
}
