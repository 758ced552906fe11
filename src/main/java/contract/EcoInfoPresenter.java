package contract;

import android.content.Context;

import app.presenter.PresenterMixin;

import com.zennolor.SmartRAC.model.json.TransitionUrl;

/**
 * Presenter of the operation-history (eco info) screen.
 */
public interface EcoInfoPresenter extends PresenterMixin {

    void openGuide(boolean conErr, boolean networkConnected, TransitionUrl urlList);

    void refresh();

    void loadHistory(Context context, String targetMonth);

    void goBack();

    void showNextItem();

    void next();
}
