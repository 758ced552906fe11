package app.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.zennolor.SmartRAC.activity.EoliaApplication;

/**
 * Base of the app's dialogs (framework DialogFragment, shown through getFragmentManager()). Each
 * dialog joins the Application's dialog stack, so EoliaApplication.dismissAllDialogs closes it.
 * Panel dialogs show their panel with showPanel; a tap on the panel's background, or hidePanel,
 * closes the dialog.
 */
public class BaseDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is pushed on every create, including re-creation, so dismissAllDialogs can
        // reach it.
        EoliaApplication.getInstance().pushDialog(this);
    }

    public void showPanel(RelativeLayout panel) {
        panel.setVisibility(View.VISIBLE);
        // A tap anywhere on the panel, not only outside it, closes the dialog.
        panel.setOnClickListener(v -> hidePanel(v));
    }

    public void hidePanel(View view) {
        // State loss is allowed, so closing still works after the host has saved its state.
        dismissAllowingStateLoss();
    }

    /** A row of the dialog's list (adapter.ApplianceAdapter) was tapped. */
    public void onItemSelected(int position) {
    }
}
