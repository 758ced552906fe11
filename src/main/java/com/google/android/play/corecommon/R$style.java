/*
 * Holds a style resource id as a constant; the private constructor prevents instances.
 */
package com.google.android.play.corecommon;

public final class R$style {
    public static final int Theme_PlayCore_Transparent = 2131886698;

    private R$style() {
    }
}
