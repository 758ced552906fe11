package contract;

import app.ui.operatingratio.BaseView;

import com.zennolor.SmartRAC.pocky.model.viewinfo.OperationHistoryInfo;

/**
 * The operation-history (eco info) screen as its presenter drives it.
 */
@SuppressWarnings("rawtypes")
public interface EcoInfoView extends BaseView {

    void setPresenter(EcoInfoPresenter presenter);

    void navigateBack();

    void openEcoDetail();

    void resetSession();

    void showDetailScreen();

    void openGuide(String url);

    void showEcoInfo();

    void showOperationHistory(OperationHistoryInfo operationHistoryInfo);

    void hideOperationHistory();
}
