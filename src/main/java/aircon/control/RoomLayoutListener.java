/*
 * One-shot layout listener: once the scroll view is measured, it stores that width as the content
 * width, sets up the layout, applies zoom 1.0, and installs a ScrollPositionListener on the
 * content view.
 */
package aircon.control;

import android.view.ViewTreeObserver;

class RoomLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final RoomMonitorFragment fragment;

    RoomLayoutListener(RoomMonitorFragment f) {
        fragment = f;
    }

    @Override
    public void onGlobalLayout() {
        // Remove listener to avoid multiple calls
        fragment.scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        fragment.contentWidth = fragment.scrollView.getWidth();
        fragment.setupLayout();
        fragment.applyZoom(1.0f);
        fragment.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollPositionListener(this));
    }

}
