/*
 * A NestedScrollView that hides the soft keyboard when the user taps instead of dragging.
 * onTouchEvent saves the y of the down and compares it with the y of the up through isClickMove.
 * If the finger moved 10px or less, it asks the InputMethodManager to hide the keyboard from the
 * focused view's window. The view's context must be an Activity, since it is cast to one.
 */
package com.zennolor.SmartRAC.common.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.core.widget.NestedScrollView;

public class ScrollviewEditText extends NestedScrollView {
    float downY;
    float upY;

    /**
     * Treats vertical travel above 10 pixels as a drag; down at 100 and up at 108 counts as a tap.
     */
    private Boolean isClickMove() {
        return Math.abs(this.upY - this.downY) > 10.0f ? Boolean.TRUE : Boolean.FALSE;
    }

    @Override
    // androidx.core.widget.NestedScrollView, android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Returning true on down keeps the rest of the gesture coming here, but super never sees
        // that down.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP) {
                this.upY = motionEvent.getY();
                if (!isClickMove()) {
                    // getContext is cast directly, so the view must be created with an Activity
                    // context or this throws ClassCastException.
                    Activity activity = (Activity) getContext();
                    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides only when some view holds focus and has a window token; otherwise
                    // there is no window to hide the keyboard from.
                    if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
                        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        } else {
            this.downY = motionEvent.getY();
            return true;
        }
        // Moves and ups still reach the scroll handling, so dragging scrolls as usual after the
        // keyboard check.
        return super.onTouchEvent(motionEvent);
    }

    public ScrollviewEditText(Context context) {
        super(context);
    }

    public ScrollviewEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ScrollviewEditText(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
