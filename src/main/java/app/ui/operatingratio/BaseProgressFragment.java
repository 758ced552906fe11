/*
 * Base fragment that gives its subclasses a loading state and notice dialogs. showProgress makes
 * the whole activity window ignore touches, shows the layout's loading_panel and hides
 * layoutTabHost. dismissProgress undoes all three, and onDetach also clears the touch block. Each
 * step is skipped quietly when the activity or view is absent. The presenter is only stored here
 * for subclasses to read back through getPresenter.
 */
package app.ui.operatingratio;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import app.dialog.CommonDialog;

import progress.ProgressAware;

import app.presenter.PresenterMixin;
import com.zennolor.SmartRAC.R;
import logging.Logger;

public class BaseProgressFragment extends Fragment implements BaseView, ProgressAware {
    /**
     * Raw PresenterMixin set through setPresenter; it stays null until some caller sets it.
     */
    private PresenterMixin presenter;

    public PresenterMixin getPresenter() {
        return this.presenter;
    }

    @Override
    public void dismissProgress() {
        Logger.debug("eolia", "dismissProgressV6:");
        Activity ac=this.getActivity();
        if (ac==null){
            return;
        }
        // The touch block is cleared before the view null check, so the window becomes touchable
        // again even when the view is already gone.
        ac.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        if (this.getView() == null) {
            return;
        }
        View loadingPanel = this.getView().findViewById(R.id.loading_panel);
        if (loadingPanel != null) {
            loadingPanel.setVisibility(View.GONE);
        }

        View priceTable = getView().findViewById(R.id.layoutTabHost);
        if (priceTable != null) {
            priceTable.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showProgress() {
        Logger.debug("eolia", "showProgressV6:");
        Activity ac=this.getActivity();
        if (ac==null){
            return;
        }
        // FLAG_NOT_TOUCHABLE applies to the whole window, so every control is blocked until
        // dismissProgress or onDetach clears it.
        ac.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        if (this.getView() == null) {
            return;
        }
        View loadingPanel = this.getView().findViewById(R.id.loading_panel);
        if (loadingPanel != null) {
            loadingPanel.setVisibility(View.VISIBLE);
        }
        View priceTable = getView().findViewById(R.id.layoutTabHost);
        if (priceTable != null) {
            // INVISIBLE rather than GONE keeps the tab host's layout space, so the screen does not
            // reflow while loading.
            priceTable.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setPresenter(PresenterMixin presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        Activity ac = this.getActivity();
        if (ac != null) {
            // Without this, a detach during progress would leave the activity's window ignoring
            // all touches.
            ac.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        super.onDetach();
    }

    @Override
    public void showDialog(String title, String message, String txtOk, CommonDialog.ResultListener onDissmis) {
        // The notice dialog is shown through the activity's framework fragment manager with no
        // tag.
        CommonDialog d = CommonDialog.newNotice(txtOk, message, onDissmis);
        d.setTitle(title);
        d.show(getActivity().getFragmentManager(), null);
    }
}
