package contract;

import app.ui.operatingratio.BaseView;

import com.zennolor.SmartRAC.pocky.model.viewinfo.AreaInfo;

/**
 * The area operating-ratio screen as its presenter drives it.
 */
@SuppressWarnings("rawtypes")
public interface AreaScreen extends BaseView {

    void setPresenter(AreaContract presenter);

    void navigateBack();

    void showSettings();

    void resetSession();

    void showHelp();

    void openGuide(String url);

    void updateItem2(AreaInfo item);
}
