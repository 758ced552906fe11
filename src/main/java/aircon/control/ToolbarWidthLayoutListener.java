/*
 * Places the left and right panels side by side or stacked once the left panel has been measured,
 * hiding the divider when they are stacked.
 */
package aircon.control;

import android.view.View;
import android.view.ViewTreeObserver;

class ToolbarWidthLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AirconControlFragment fragment;

    ToolbarWidthLayoutListener(AirconControlFragment airconControlFragment) {
        this.fragment = airconControlFragment;
    }

    @Override
    public void onGlobalLayout() {
        // A zero width means the left panel is not measured yet, so the listener stays registered
        // for a later pass.
        if (this.fragment.binding.leftPanel.getWidth() != 0) {
            this.fragment.binding.leftPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // Equal widths count as not fitting: a 700-wide container with panels of 400 and 300
            // stacks them.
            if (this.fragment.binding.panelContainer.getWidth() <= this.fragment.binding.rightPanel.getWidth() + this.fragment.binding.leftPanel.getWidth()) {
                this.fragment.binding.panelContainer.setOrientation(1);
                this.fragment.binding.divider.setVisibility(View.GONE);
                return;
            }
            this.fragment.binding.panelContainer.setOrientation(0);
            this.fragment.binding.divider.setVisibility(View.VISIBLE);
        }
    }
}
