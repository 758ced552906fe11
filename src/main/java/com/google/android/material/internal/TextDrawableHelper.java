/*
 * Keeps a TextPaint styled by a TextAppearance, caches the width of measured text and notifies a
 * weakly held delegate when styling or font loading changes what must be drawn. setTextAppearance
 * applies measure and draw state to the paint, marks the width dirty and tells the delegate. The
 * font callback repeats that dirty-and-notify step when a font arrives late or fails to load.
 * getTextWidth measures only while the dirty flag is set, so a caller that changes the text must
 * call setTextWidthDirty(true) first.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.lang.ref.WeakReference;

import resources.TextAppearance;
import resources.TextAppearanceFontCallback;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class TextDrawableHelper {
    /**
     * Held weakly so the helper does not keep its owner alive; get() may return null, and each use
     * checks for that.
     */
    @Nullable
    private WeakReference<TextDrawableDelegate> delegate;
    @Nullable
    private TextAppearance textAppearance;
    private final TextAppearanceFontCallback fontCallback;
    private float textWidth;
    /**
     * Set whenever the paint's typeface or appearance may have changed; only getTextWidth clears
     * it, after measuring.
     */
    private boolean textWidthDirty;
    private final TextPaint textPaint;

    public interface TextDrawableDelegate {
        void onChanged();

        @NonNull
        int[] getState();

        boolean onStateChange(@NonNull int[] state);
    }

    public TextDrawableHelper(@Nullable TextDrawableHelper.TextDrawableDelegate initialDelegate) {
        this.textPaint = new TextPaint(1);
        this.fontCallback = new TextAppearanceFontCallback() {
            @Override
            public void onFontRetrievalFailed(int reason) {
                TextDrawableHelper.this.textWidthDirty = true;
                TextDrawableHelper.TextDrawableDelegate currentDelegate = (TextDrawableHelper.TextDrawableDelegate) TextDrawableHelper.this.delegate.get();
                if (currentDelegate != null) {
                    currentDelegate.onChanged();
                }

            }

            @Override
            public void onFontRetrieved(@NonNull Typeface typeface, boolean fontResolvedSynchronously) {
                // A font resolved synchronously arrives inside setTextAppearance, which already
                // marks the width dirty and notifies the delegate, so only late arrivals repeat
                // that here.
                if (!fontResolvedSynchronously) {
                    TextDrawableHelper.this.textWidthDirty = true;
                    TextDrawableHelper.TextDrawableDelegate currentDelegate = (TextDrawableHelper.TextDrawableDelegate) TextDrawableHelper.this.delegate.get();
                    if (currentDelegate != null) {
                        currentDelegate.onChanged();
                    }
                }

            }
        };
        this.textWidthDirty = true;
        // Starts as an empty reference rather than null, so delegate.get() in the font callback
        // cannot throw even when no delegate is given.
        this.delegate = new WeakReference(null);
        this.setDelegate(initialDelegate);
    }

    private float measureTextWidth(@Nullable CharSequence text) {
        return text == null ? 0.0F : this.textPaint.measureText(text, 0, text.length());
    }

    @Nullable
    public TextAppearance getTextAppearance() {
        return this.textAppearance;
    }

    @NonNull
    public TextPaint getTextPaint() {
        return this.textPaint;
    }

    /**
     * While the flag is clear the text argument is ignored: after measuring "A", a call with "ABC"
     * still returns the width of "A" until the flag is set again.
     */
    public float getTextWidth(String text) {
        if (!this.textWidthDirty) {
            return this.textWidth;
        } else {
            this.textWidth = this.measureTextWidth(text);
            this.textWidthDirty = false;
            return this.textWidth;
        }
    }


    public void setDelegate(@Nullable TextDrawableHelper.TextDrawableDelegate newDelegate) {
        this.delegate = new WeakReference(newDelegate);
    }

    public void setTextAppearance(@Nullable TextAppearance newTextAppearance, Context context) {
        // Compared by identity, so passing the same instance again neither restyles the paint nor
        // notifies the delegate; a null appearance leaves the paint unchanged but still notifies.
        if (this.textAppearance != newTextAppearance) {
            this.textAppearance = newTextAppearance;
            if (newTextAppearance != null) {
                newTextAppearance.updateMeasureState(context, this.textPaint, this.fontCallback);
                TextDrawableHelper.TextDrawableDelegate stateDelegate = (TextDrawableHelper.TextDrawableDelegate) this.delegate.get();
                if (stateDelegate != null) {
                    // Drawable state is copied before updateDrawState so state-dependent text
                    // colors resolve against the delegate's current state.
                    this.textPaint.drawableState = stateDelegate.getState();
                }

                newTextAppearance.updateDrawState(context, this.textPaint, this.fontCallback);
                this.textWidthDirty = true;
            }

            TextDrawableHelper.TextDrawableDelegate currentDelegate = (TextDrawableHelper.TextDrawableDelegate) this.delegate.get();
            if (currentDelegate != null) {
                currentDelegate.onChanged();
                currentDelegate.onStateChange(currentDelegate.getState());
            }
        }
    }

    public void setTextWidthDirty(boolean dirty) {
        this.textWidthDirty = dirty;
    }

    /**
     * Requires a text appearance to be set; with none, this throws NullPointerException.
     */
    public void updateDrawState(Context context) {
        this.textAppearance.updateDrawState(context, this.textPaint, this.fontCallback);
    }
}
