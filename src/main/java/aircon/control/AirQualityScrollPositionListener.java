/*
 * Global-layout listener that sets the horizontal scroll after each relayout of the zoomed
 * content, either jumping once to the right end or centring on a computed position.
 */
package aircon.control;

import android.view.View;
import android.view.ViewTreeObserver;

class AirQualityScrollPositionListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final LayoutReadyListener layout;

    AirQualityScrollPositionListener(LayoutReadyListener layout) {
        this.layout = layout;
    }

    @Override
    public void onGlobalLayout() {

        // リレイアウトした時にスクロール位置を補正する
        if (this.layout.fragment.scrollToEnd) {
            this.layout.fragment.scrollView.fullScroll(View.FOCUS_RIGHT);
            this.layout.fragment.scrollToEnd = false;
        } else {
            // Example: zoomFactor 2, baseWidth 1000, offsetRatio 0.5 and view width 400 give
            // 2*1000*0.54166... - 200 = 883.33, truncated to 883.
            int scrollX = (int) (this.layout.fragment.zoomFactor * this.layout.fragment.scaleInfo.baseWidth * (this.layout.fragment.offsetRatio + 0.0416666679084301) - this.layout.fragment.scrollView.getWidth() / 2.0f);
            this.layout.fragment.scrollView.setScrollX(scrollX);
        }
    }
}
