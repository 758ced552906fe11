/*
 * Wraps a root view that must be a LinearLayout and exposes it as both rootView and content. There
 * are no child lookups and no inflate method, so the caller supplies an inflated view.
 */
package app.ui.airconditioner;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SimpleLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout content;

    @NonNull
    public static SimpleLayoutBinding bind(@NonNull View view) {
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        // Both fields refer to the same object. A root of any other type throws
        // ClassCastException.
        return new SimpleLayoutBinding((LinearLayout) view, (LinearLayout) view);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    private SimpleLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout content) {
        this.rootView = rootView;
        this.content = content;
    }
}
