/*
 * Sets the fragment's failed flag in onDone, and WebPageClient then shows the fallback contents
 * when the page finishes.
 */
package app.dialog;

import app.auth.AppUtils;

class DismissCallback implements AppUtils.Callback {

    final AttentionDialogFragment fragment;

    DismissCallback(AttentionDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDone() {
        fragment.failed = true;
    }
}
