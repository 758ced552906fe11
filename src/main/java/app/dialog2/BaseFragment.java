/*
 * Fragment base implementing ProgressAware; when its view is destroyed it logs the class name and,
 * if a view exists, has JsonUtils clear it before calling super.
 */
package app.dialog2;

import androidx.fragment.app.Fragment;

import app.auth.JsonUtils;

import progress.ProgressAware;

import logging.Logger;

public class BaseFragment extends Fragment implements ProgressAware {

    @Override
    public void onDestroyView() {
        Logger.write("LifeCycle", this.getClass().getSimpleName() + ":onDestroy");
        if (getView() != null) {
            JsonUtils.clearView(getView());
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
