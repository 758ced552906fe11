/*
 * One-shot layout listener that measures the height left between the fragment's top offset and the
 * footer, and scrolls to it when it differs from the activity's current position.
 */
package aircon.control;

import android.view.ViewTreeObserver;

class KeyboardHeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AirconControlFragment fragment;

    KeyboardHeightLayoutListener(AirconControlFragment airconControlFragment) {
        this.fragment = airconControlFragment;
    }

    @Override
    public void onGlobalLayout() {
        // Removed before measuring, so this runs for a single layout pass only.
        this.fragment.binding.bottomContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // For example, root 1600, topOffset 300 and footer 200 give 1100.
        int availableHeight = (this.fragment.binding.getRoot().getHeight() - this.fragment.topOffset) - this.fragment.binding.footer.getRoot().getHeight();
        // Zero or negative results are skipped.
        if (availableHeight > 0 && availableHeight != this.fragment.activity.getCurrentPosition()) {
            this.fragment.activity.setLastPosition(availableHeight);
            this.fragment.adjustScroll(availableHeight);
        }
    }
}
