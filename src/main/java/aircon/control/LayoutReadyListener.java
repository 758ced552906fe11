/*
 * One-shot layout listener: on the scroll view's first layout it records the view size, lays out
 * the content at zoom 1.0, and installs the listener that fixes the scroll position on later
 * relayouts.
 */
package aircon.control;

import android.view.ViewTreeObserver;

class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final AirQualityFragment fragment;

    LayoutReadyListener(AirQualityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // 一回だけKICK
        ViewTreeObserver vto = this.fragment.scrollView.getViewTreeObserver();
        // It removes itself first, so later layouts do not repeat this setup.
        vto.removeGlobalOnLayoutListener(this);
        this.fragment.viewWidth = this.fragment.scrollView.getWidth();
        // The height is taken from the scroll view only while the stored value is negative, so a
        // height set earlier is kept.
        this.fragment.viewHeight = this.fragment.viewHeight < 0  ? this.fragment.scrollView.getHeight() : this.fragment.viewHeight;

        this.fragment.layoutContent();
        this.fragment.applyZoom(1.0f);

        this.fragment.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new AirQualityScrollPositionListener(this));
    }
}
