/*
 * Layout listener on the room content view that sets the horizontal scroll, either jumping once to
 * the right end or centring on a point derived from the fragment's offset ratio.
 */
package aircon.control;

import android.view.View;
import android.view.ViewTreeObserver;

class ScrollPositionListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final RoomLayoutListener layoutListener;

    ScrollPositionListener(RoomLayoutListener l) {
        layoutListener = l;
    }

    @Override
    public void onGlobalLayout() {
        if (layoutListener.fragment.scrollToEnd) {
            layoutListener.fragment.scrollView.fullScroll(View.FOCUS_RIGHT);
            // The flag is cleared so that later layouts use the centring branch.
            layoutListener.fragment.scrollToEnd = false;
        } else {
            // Puts the point at offsetRatio plus 1/24 of the scaled screen width in the viewport's
            // centre. For example, screenWidth 1000, scale 2, offsetRatio 0.25 and a 1080 viewport
            // give 2000*0.2917 - 540 ≈ 43.
            int centerX = (int) (layoutListener.fragment.screenWidth * layoutListener.fragment.scaleInfo.scale
                    * (layoutListener.fragment.offsetRatio + (double) (1f / 24))
                    - layoutListener.fragment.scrollView.getWidth() / 2f);
            layoutListener.fragment.scrollView.setScrollX(centerX);
        }

    }

}
