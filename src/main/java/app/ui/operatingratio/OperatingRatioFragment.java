/*
 * Screen that shows an area's operating ratio, its setting temperature and a 24-hour ratio graph
 * for one air conditioner, driven by an AreaContract presenter. onCreateView builds an
 * AreaPresenter when none is set. onViewCreated either shows progress or asks the presenter to
 * refresh. The first onResume calls the presenter's start with the appliance ID and the area
 * arguments. The AreaScreen methods, updateItem2 above all, are the callbacks that fill the views
 * and navigate. The started flag separates the first load from later view re-creations.
 */
package app.ui.operatingratio;

import util.ObjectUtils;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import app.auth.AppUtils;
import app.api2.StartupNavigator;
import app.constants.ServiceConfig;
import app.presenter.AreaPresenter;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.WebViewActivity;
import com.zennolor.SmartRAC.activity.apptop.MainActivityV6;
import com.zennolor.SmartRAC.model.aircon.Aircon;
import com.zennolor.SmartRAC.model.json.TransitionUrl;
import com.zennolor.SmartRAC.pocky.common.view.OperatingRatioGraphView;
import com.zennolor.SmartRAC.pocky.model.viewinfo.AreaInfo;
import com.zennolor.SmartRAC.pocky.model.viewinfo.OperatingRatioInfo;

import java.util.ArrayList;
import java.util.List;

import api.ApiRequest;
import geo.PrefectureCodes;
import model.OperatingRatioModel;
import app.eco.AreaApi;

import contract.AreaContract;
import contract.AreaScreen;
import logging.Logger;

public class OperatingRatioFragment extends BaseProgressFragment implements AreaScreen {

    private static final String TAG = "d";
    /**
     * Read from the "aircon_index" argument in onCreateView; it is 0 when the fragment was built
     * by newInstanceForArea.
     */
    private int airconIndex;
    /**
     * Set once loadRatioData has run, so later resumes skip start and a re-created view calls
     * refresh instead.
     */
    boolean started = false;

    /**
     * Fades each tab whose aircon has its initialize flag set to 30% opacity and swallows its
     * touches. This relies on tab child i matching aircon list entry i.
     */
    private void dimUninitializedAirconViews(){
        MainActivityV6 activity = (MainActivityV6) getActivity();
        if (activity==null) return;
        LinearLayout ll=(LinearLayout) activity.tabLayout.getChildAt(0);
        ArrayList<Aircon> aircons = activity.getAirconList();
        for (int i = 0; i < aircons.size(); i++) {
            Aircon aircon = aircons.get(i);
            if (aircon.getBaseInfo().getInitialize_flg()) {
                ll.getChildAt(i).setOnTouchListener((v, event) -> consumeTouch(v, event));
                ll.getChildAt(i).setAlpha(0.3f);
            }
        }
    }

    private List<OperatingRatioInfo.OperationRatioPoint> toOperationRatioPoints(List<Double> list) {
        List<OperatingRatioInfo.OperationRatioPoint> points = new ArrayList<>();
        // Exactly 24 entries are read, one per hour, so a list shorter than 24 throws
        // IndexOutOfBoundsException and any extra entries are ignored.
        for (int i = 0; i < 24; i ++) {
            double ratio = list.get(i);
            OperatingRatioInfo.OperationRatioPoint point = new OperatingRatioInfo.OperationRatioPoint(i, ratio);
            points.add(point);
        }
        return points;
    }

    private void setupBackKeyListener() {
        // The root view must be focusable and focused to receive key events, including the back
        // key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled, so one back press navigates once rather than on both
                // down and up.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    OperatingRatioFragment.this.navigateBack();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private void onMenuItemSelected(MainActivityV6 activity, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share_menu_share:
                // Only the share item is handled. isFrontMenu is the negation of onBackPressed2's
                // result, and it is passed to openGuide with the network state and the app's
                // transition URL.
                boolean isFrontMenu = !activity.onBackPressed2();
                boolean isOnline = AppUtils.checkNetwork(activity);
                TransitionUrl url = EoliaApplication.getInstance().transitionUrl;
                ((AreaContract) getPresenter()).openGuide(isFrontMenu,isOnline,url);
                break;
        }
    }

    private static void positionMarker(OperatingRatioGraphView graphView, View marker, float xOffset) {
        // Centres the marker on the graph point. With leftMargin 16, xOffset 100 and marker width
        // 40, x is 16 + 100 - 20 = 96.
        float x = ((ViewGroup.MarginLayoutParams) graphView.getLayoutParams()).leftMargin + xOffset - marker.getWidth() / 2.0f;
        marker.setX(x);
    }

    private static boolean consumeTouch(View view,
                                        MotionEvent event) {
        // Always returns true, so every touch on the view is consumed and no click reaches it.
        return true;
    }

    public static OperatingRatioFragment newInstanceForAircon(int index) {
        Bundle args = new Bundle();
        // onCreateView reads the index back under the same "aircon_index" key.
        args.putInt("aircon_index", index);
        OperatingRatioFragment fragment = new OperatingRatioFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static OperatingRatioFragment newInstanceForArea(String name,String code) {
        Bundle args = new Bundle();
        // The name goes under "area" and the code under "operatingRatio", which loadRatioData
        // reads. No "aircon_index" is stored, so airconIndex becomes 0.
        args.putString("area",name);
        args.putString("operatingRatio",code);
        OperatingRatioFragment fragment = new OperatingRatioFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void registerMenuListener() {
        MainActivityV6 activity = (MainActivityV6) getActivity();
        if (activity == null) {
            return;
        }
        // Routes the activity's menu item selections to onMenuItemSelected while this fragment is
        // resumed.
        activity.setFragmentAdapter(item -> onMenuItemSelected(activity, item));
    }

    private void setToolbarTitle(String name) {
        MainActivityV6 activity = (MainActivityV6) getActivity();
        if (activity!=null){
            activity.setToolbarTitle(getString(R.string.opereatingratio_toolbar_title,name));
            activity.setNavigationIcon(ContextCompat.getDrawable(activity,R.drawable.selector_transparent));
        }
    }

    private void loadRatioData(){
        // These fallbacks are used when there are no arguments or a key is absent, as with a
        // fragment from newInstanceForAircon.
        String area = "地域";
        String ratio = "0";
        Bundle args = getArguments();
        if (args!=null) {
            area = args.getString("area", "地域");
            ratio = args.getString("operatingRatio", "0");
        }
        EoliaApplication app = EoliaApplication.getInstance();
        MainActivityV6 activity = (MainActivityV6) getActivity();
        // The appliance ID comes from the aircon at airconIndex in the activity's list.
        Aircon aircon = activity.getAircon(airconIndex);
        String aplianceId = aircon.getBaseInfo().getApplianceId();
        //エアコンID設定（初回操作時のみ）
        ((AreaContract)getPresenter()).start(app, aplianceId,area,ratio);

    }

    @Override
    public void setPresenter(@NonNull AreaContract presenter) {
        // The presenter passes through ObjectUtils.requireNonNull before the base class stores it.
        super.setPresenter(ObjectUtils.requireNonNull(presenter));
    }

    @Override
    public void navigateBack() {
        MainActivityV6 activity = (MainActivityV6) getActivity();
        if (activity != null) {
            activity.reloadCurrentMenu();
        }
    }

    @Override
    public void showSettings() {
        MainActivityV6 activity = (MainActivityV6) getActivity();
        if (activity != null) {
            StartupNavigator.openLogoffIfNeeded(activity);
        }
    }

    @Override
    public void resetSession() {
        EoliaApplication.getInstance().resetAppState();
    }

    @Override
    public void showHelp() {
        MainActivityV6 activity = (MainActivityV6) getActivity();
        if (activity!=null) {
            StartupNavigator.openLogoffOnce(activity);
        }
    }

    @Override
    public void openGuide(String url){
        Logger.debug(TAG,"openGuide url:"+url);
        // Opens WebViewActivity with the given URL and the guide title, then reports the guide
        // screen to analytics.
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_URL,url);
        intent.putExtra(WebViewActivity.EXTRA_TITLE,getString(R.string.web_view_title_guide));
        startActivity(intent);
        AppUtils.sendScreenAnalytics(getActivity(),ServiceConfig.ScreenRegistry.MAINMENU_111.getTitle());
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Sets a placeholder title; the area name itself is not known yet at this point.
        setToolbarTitle("地域");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        airconIndex = getArguments().getInt("aircon_index");
        Logger.debug(TAG, "onCreateView START airconIndex: " + airconIndex);
        MainActivityV6 activity = (MainActivityV6) this.getActivity();
        setHasOptionsMenu(true);
        // Hides the bottom navigation only when it is visible, then lets the activity re-lay out
        // its content.
        if (activity != null && activity.bottomNavigation.getVisibility() == View.VISIBLE) {
            activity.bottomNavigation.setVisibility(View.GONE);
            activity.adjustContentLayout();
        }
        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity,R.color.color_eolia_01));
        activity.hideOverlay();

        OperatingRatioModel operatingRatioModel = new OperatingRatioModel();
        ApiRequest apiRequest = ApiRequest.getDefaultInstance();
        AreaApi areaApi = AreaApi.getInstance(operatingRatioModel, this.getActivity(), apiRequest);
        if (getPresenter() == null) {
            // The new AreaPresenter is not stored by this method, so the presenter field is filled
            // only through setPresenter.
            new AreaPresenter(this, areaApi);
        }
        Logger.debug(TAG, "onCreateView END");
        return inflater.inflate(R.layout.activity_operating_ratio, container, false);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuItem = menu.findItem(R.id.share_menu_vacuum);
        if (menuItem != null) {
            // The vacuum item may be absent from the menu, so it is only hidden when found.
            menuItem.setVisible(false);
        }
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume()");
        super.onResume();

        // start runs only on the first resume, while the menu listener and back-key listener are
        // re-registered on every resume.
        if (!started){
            loadRatioData();
            started = true;
        }
        registerMenuListener();
        setupBackKeyListener();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        dimUninitializedAirconViews();
        // onViewCreated runs before onResume. On first creation started is false, so progress is
        // shown and start follows in onResume. A re-created view asks the presenter to refresh
        // instead.
        if (started){
            ((AreaContract) getPresenter()).refresh();
        }else{
            showProgress();
            // Clears the touch block that showProgress just set, so the loading panel shows while
            // the window still accepts touches.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    @Override
    public void updateItem2(AreaInfo item) {
        Logger.debug(TAG,"updateItem()");
        View rootView = this.getView();
        if (rootView == null) {
            return;
        }

        int startHour = item.getHourOfTimePeriodStart();
        int endHour = item.getHourOfTimePeriodEnd();

        String area = item.getArea();
        // 都道府県図
        ImageView areaImage = rootView.findViewById(R.id.areaImage);
        // Looks up the prefecture icon resource for the area name, and sets it only when the
        // drawable resolves.
        int resId = PrefectureCodes.findIconId(area);
        Drawable d = ResourcesCompat.getDrawable(getResources(), resId, null);
        if (d != null) {
            areaImage.setImageDrawable(d);
        }

        Logger.debug(TAG,String.format("aggregationTime %s -> %d:00 - %d:00",item.getAggregationTime().toString(),startHour,endHour));
        ((TextView) rootView.findViewById(R.id.textViewTitle)).setText(getString(R.string.operation_ratio_title,area));

        // 稼働率バックグランド
        View backgroundView = rootView.findViewById(R.id.ratioBackground);
        // 稼働率
        if ( item.isShowRecentRatio()){
            String ratioStr = item.getOperationRatio();
            ((TextView) rootView.findViewById(R.id.ratio)).setText(ratioStr);
            backgroundView.setBackgroundResource(R.drawable.rectangle_eolia_01);
        }else{
            ((TextView) rootView.findViewById(R.id.ratio)).setText(getString(R.string.opereatingratio_loading));
            backgroundView.setBackgroundResource(R.drawable.rectangle_eolia_01_opacity_30);
        }
        ((TextView) rootView.findViewById(R.id.textViewperiod)).setText(getString(R.string.operation_ratio_period));

        // 設定温度
        ((TextView) rootView.findViewById(R.id.textViewSetTemperature)).setText(getString(R.string.operation_ratio_setting_title, area));

        double temp = item.getSettingTemperature();
        TextView degreeText = rootView.findViewById(R.id.degrees);
        TextView degreeDecimalText = rootView.findViewById(R.id.degrees_decimal);
        if (item.isShowSettingTemperature()) {
            degreeText.setText(String.valueOf((int)temp));
            // Splits the temperature into its integer part and its first decimal digit. For
            // example, 26.5 gives "26", and (int)(10 * 0.5) = 5.
            degreeDecimalText.setText(getString(R.string.operation_ratio_degree_decimal, (int)(10 * (temp % 1))));
        }else{
            degreeText.setText(getString(R.string.operation_ratio_degree));
            degreeDecimalText.setText("");
        }

        // グラフ
        OperatingRatioGraphView graphView = rootView.findViewById(R.id.graphView);
        List<OperatingRatioInfo.OperationRatioPoint> todayRatioList = toOperationRatioPoints(item.getTodayOperationRatioList());   // 現在日稼働率
        List<OperatingRatioInfo.OperationRatioPoint> pastRatioList = toOperationRatioPoints(item.getPastOperationRatioList());     // 過去稼働率
        // Past points are passed before today's, along with the start hour of the time period.
        graphView.setGraphData(
                pastRatioList,
                todayRatioList,
                startHour);

        // Each time the graph reports a layout x offset, the ratio background is moved to centre
        // on it.
        graphView.setLayoutListener( (xOffset)-> {
            positionMarker(graphView,backgroundView,xOffset);
        } );
    }

}
