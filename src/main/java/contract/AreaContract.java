package contract;

import android.content.Context;

import app.presenter.PresenterMixin;

import com.zennolor.SmartRAC.model.json.TransitionUrl;

/**
 * Presenter of the area operating-ratio screen.
 */
public interface AreaContract extends PresenterMixin {

    void start(Context context, String subAreaCode, String prefName, String ratioNow);

    void openGuide(boolean conErr, boolean networkConnected, TransitionUrl urlList);

    void refresh();
}
