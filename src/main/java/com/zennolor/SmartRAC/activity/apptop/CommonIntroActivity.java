/*
 * Shows intro pages for one of four features: going home, going out, sleeping or the weekly timer.
 * The feature is picked by the "CommonIntroActivity" intent extra, and that value drives four
 * things: the guide picture, the title and description pages placed in a ViewPager2, the
 * preference flag saved on Next, and the screen opened afterwards. onCreate must read the extra
 * before loadIntroModel and bindViews, and it must build mCommonIntroModel before setupPager. The
 * intent that launched this screen is stored in mIntent, retargeted on Next and sent on, so its
 * extras reach the feature screen.
 */
package com.zennolor.SmartRAC.activity.apptop;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.auth.AppUtils;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.apptopmenu.settingreminder.OutGoingActivityV6;
import com.zennolor.SmartRAC.activity.apptopmenu.settingreminder.ReturnHomeActivityV6;
import com.zennolor.SmartRAC.activity.apptopmenu.settingreminder.SleepingActivityV6;
import com.zennolor.SmartRAC.activity.apptopmenu.weeklyTimer.WeeklyTimerActivityV6;
import com.zennolor.SmartRAC.model.CommonIntroModel;

import java.util.ArrayList;

import app.api2.StartupNavigator;
import app.api2.DebouncedClickListener;

import app.fragment.IntroPageFragment;

import app.model.MainTabAdapter;

import app.cache.AppPrefs;

public class CommonIntroActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mImageView;
    private ImageView mBack;
    private ViewPager2 mViewPager;
    private TabLayout mTabLayout;
    private Button mBtnNext;
    private CommonIntroModel mCommonIntroModel;
    private String mAirconId; // Aircon id
    private boolean displayMetricScreen; // DISPLAY_METRIC_SCREEN setting of the aircon
    private String mFromWhere; // GOING_HOME, GOING_OUT, SLEEPING or WEEKLY_TIMER
    /**
     * Holds the very Intent object returned by getIntent(). It is assigned in onCreate after
     * bindViews and then mutated in onClick by setClass.
     */
    private Intent mIntent;
    private LinearLayout mBottomLayout;

    /**
     * When EoliaApplication.isDirectLaunch is false, the already-retargeted intent and a from-page
     * tag are handed to StartupNavigator. Otherwise the intent is started directly, so the tag is
     * ignored.
     */
    private void launchNextScreen(String fromPage) {
        if (!EoliaApplication.isDirectLaunch) {
            StartupNavigator.handleNotificationIntent(CommonIntroActivity.this, fromPage, mIntent);
        } else {
            startActivity(mIntent);
        }

    }

    /**
     * Despite its name, this returns the drawable resource of the guide picture for the feature.
     * Any value outside the four cases gives 0.
     */
    private int getTitleResId(String screenName) {
        int drawableRes = 0;
        switch (screenName) {
            case "GOING_HOME":
                drawableRes = R.drawable.img_going_home_guide_mc7_vod;
                break;

            case "GOING_OUT":
                drawableRes = R.drawable.img_going_out_intro_guide_mc7_vod;
                break;

            case "SLEEPING":
                drawableRes = R.drawable.img_sleep_intro_guide_mc7_vod;
                break;

            case "WEEKLY_TIMER":
                drawableRes = R.drawable.img_go_to_weekly_timer_guide_mc7_vod;
                break;

            default:
                break;

        }
        return drawableRes;
    }

    private void bindViews() {

        mImageView = findViewById(R.id.iv_intro_plus_digital_room_mc7);
        mBack = findViewById(R.id.iv_back_intro_plus_digital_mc7);
        mViewPager = findViewById(R.id.viewpager_intro_plus_digital_mc7);
        mTabLayout = findViewById(R.id.tab_intro_plus_digital_mc7);
        mBtnNext = findViewById(R.id.btn_next_intro_plus_digital_mc7);
        mBottomLayout = findViewById(R.id.layout_bottom_common_intro_mc7);

        // Next is handled by this activity's onClick, which switches on mFromWhere.
        mBtnNext.setOnClickListener(this);
        mImageView.requestLayout();
        mImageView.setImageDrawable(getDrawable(getTitleResId(mFromWhere)));
        mBack.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Goes through the back-pressed dispatcher rather than finish(), so any callbacks
                // registered with the dispatcher get to run.
                CommonIntroActivity.this.getOnBackPressedDispatcher().onBackPressed();
            }
        });
        Resources activityResources = getResources();
        // The window uses FLAG_LAYOUT_NO_LIMITS, so content can extend under the system bars.
        // Spacer views are sized to those bars to keep the layout clear of them.
        if (hasNavigationBar(this)) {
            // Retrieve the navigation bar height
            int navigationBarHeightResourceId = getResources().getIdentifier("navigation_bar_height",
                    "dimen",
                    "android");
            // getIdentifier returns 0 when the platform has no such resource. In that case the
            // spacer keeps the height from its layout.
            if (navigationBarHeightResourceId > 0) {
                // Size the navigation bar spacer to the navigation bar height
                int navigationBarHeight =
                        activityResources.getDimensionPixelSize(navigationBarHeightResourceId);
                View navigationBarView = findViewById(R.id.view_navigation_bar_common_intro_mc7);
                navigationBarView.getLayoutParams().height = navigationBarHeight;
            }
        }

        // A result of 0 means the dimension was not found, and the status bar spacer is left as
        // laid out.
        int statusBarHeight = getStatusBarHeight(this);
        if (statusBarHeight > 0) {
            View viewStatusBar = findViewById(R.id.view_status_bar_common_intro_mc7);
            ViewGroup.LayoutParams statusLayout = viewStatusBar.getLayoutParams();
            statusLayout.height = statusBarHeight;
        }

    }

    /**
     * Tab configuration callback; the tabs need no setup
     */
    private static void configureTab(@NonNull TabLayout.Tab tab, int position) {
        // Do nothing
    }

    /**
     * Method store explanation data for show only first time explanation
     *
     * @param fromPage
     */
    private void saveExplanationFlag(String fromPage) {
        // Each feature has its own preference key, set to true once the user passes this intro. An
        // unknown value stores nothing.
        switch (fromPage) {
            case "GOING_HOME":
                AppPrefs.putBoolean(this, "comeBackExplaination", true);
                break;

            case "GOING_OUT":
                AppPrefs.putBoolean(this, "goOutExplaination", true);
                break;

            case "SLEEPING":
                AppPrefs.putBoolean(this, "goSleepExplaination", true);
                break;

            case "WEEKLY_TIMER":
                AppPrefs.putBoolean(this, "KEY_SAVE_WEEKLY_TIMER", true);
                break;
        }

    }

    /**
     * Method get data from string array for show fragment during page loading
     *
     * @param fromPage load text for show at the time of fragment load
     *                 according FROM WHICH is fragment attached
     */
    private void loadIntroModel(String fromPage) {
        // Titles and descriptions are added in the same order, so entry i of each list forms page
        // i. Sleeping gets two pages (above and below the switch); the other three features get
        // one each.
        switch (fromPage) {
            case "GOING_HOME":
                ArrayList<String> arrayListForGoingHomeTitle = new ArrayList<>();
                arrayListForGoingHomeTitle.add(getString(R.string.str_come_home_activity_intro_above_switch_title_mc7));
                ArrayList<String> arrayListForGoingHomeDescription = new ArrayList<>();
                arrayListForGoingHomeDescription.add(getString(R.string.str_come_home_activity_intro_above_switch_description_mc7));
                mCommonIntroModel = new CommonIntroModel(arrayListForGoingHomeTitle, arrayListForGoingHomeDescription);
                break;

            case "GOING_OUT":
                ArrayList<String> arrayListForGoingOutTitle = new ArrayList<>();
                arrayListForGoingOutTitle.add(getString(R.string.str_out_activity_intro_above_switch_title_mc7));
                ArrayList<String> arrayListForGoingOutDescription = new ArrayList<>();
                arrayListForGoingOutDescription.add(getString(R.string.str_out_activity_intro_above_switch_description_mc7));
                mCommonIntroModel = new CommonIntroModel(arrayListForGoingOutTitle, arrayListForGoingOutDescription);
                break;

            case "SLEEPING":
                ArrayList<String> arrayListForSleepingTitle = new ArrayList<>();
                arrayListForSleepingTitle.add(getString(R.string.str_sleep_activity_intro_above_switch_title_mc7));
                arrayListForSleepingTitle.add(getString(R.string.str_sleep_activity_intro_below_switch_title_mc7));

                ArrayList<String> arrayListForSleepingDescription = new ArrayList<>();
                arrayListForSleepingDescription.add(getString(R.string.str_sleep_activity_intro_above_switch_description_mc7));
                arrayListForSleepingDescription.add(getString(R.string.str_sleep_activity_intro_below_switch_description_mc7));
                mCommonIntroModel = new CommonIntroModel(arrayListForSleepingTitle, arrayListForSleepingDescription);
                break;

            case "WEEKLY_TIMER":
                ArrayList<String> arrayListForWeeklyTimer = new ArrayList<>();
                arrayListForWeeklyTimer.add(getString(R.string.str_go_to_weekly_timer_guide_title_mc7));
                ArrayList<String> arrayListForWeeklyTimerDescription = new ArrayList<>();
                arrayListForWeeklyTimerDescription.add(getString(R.string.str_go_to_weekly_timer_guide_description_mc7));
                mCommonIntroModel = new CommonIntroModel(arrayListForWeeklyTimer, arrayListForWeeklyTimerDescription);
                break;
        }
    }

    /**
     * Looks up the platform status_bar_height dimension and returns its pixel size, or 0 when the
     * resource id is not found.
     */
    public int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen",
                "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    // Method to check if the navigation bar is present
    boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar",
                "bool",
                "android");
        if (id > 0) {
            return resources.getBoolean(id);
        } else {    // Check for keys
            boolean hasMenuKey =
                    ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            return !hasMenuKey && !hasBackKey;
        }
    }

    /**
     * Method show fragment with data and setting for pager with adding data for show fragment
     */
    public void setupPager() {
        MainTabAdapter tabAdapter = new MainTabAdapter(this);
        ArrayList<Fragment> fragments = new ArrayList<>();

        // The page count comes from the title list, so the description list must have at least as
        // many entries. For example, Sleeping yields 2 fragments and every other feature yields 1.
        for (int position = 0; position < mCommonIntroModel.getTitleList().size(); position++) {
            fragments.add(IntroPageFragment.newInstance(mCommonIntroModel.getTitleList().get(position),
                    mCommonIntroModel.getDescriptionList().get(position)));
        }

        tabAdapter.setFragments(fragments);
        mViewPager.setAdapter(tabAdapter);
        // With a single page the dot indicator carries no information, so it is hidden.
        if (fragments.size() == 1) mTabLayout.setVisibility(View.GONE);
        // The mediator keeps the tab count in step with the pager's pages. configureTab leaves
        // each tab as created.
        TabLayoutMediator tabLayoutMediator =
                new TabLayoutMediator(mTabLayout,
                        mViewPager,
                        CommonIntroActivity::configureTab);
        tabLayoutMediator.attach();
    }

    @Override
    public void onClick(View view) {
        // With no network the method returns before the flag is saved, so the intro is shown again
        // next time.
        if (!AppUtils.checkNetworkAndShowError(this, true)) {
            return;
        }
        // The flag is stored before leaving, whichever launch path is taken below.
        saveExplanationFlag(mFromWhere);
        switch (mFromWhere) {
            case "GOING_HOME":
                mIntent.setClass(CommonIntroActivity.this, ReturnHomeActivityV6.class);
                launchNextScreen("FROMPAGE_MENU_057_TO_MAINMENU_086");
                break;

            case "GOING_OUT":
                mIntent.setClass(CommonIntroActivity.this, OutGoingActivityV6.class);
                launchNextScreen("FROMPAGE_MENU_057_TO_MAINMENU_092");
                break;

            case "SLEEPING":
                mIntent.setClass(CommonIntroActivity.this, SleepingActivityV6.class);
                launchNextScreen("FROMPAGE_MENU_057_TO_MAINMENU_093");
                break;

            // The weekly timer always starts directly and never goes through launchNextScreen or
            // StartupNavigator.
            case "WEEKLY_TIMER":
                mIntent.setClass(CommonIntroActivity.this, WeeklyTimerActivityV6.class);
                startActivity(mIntent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the appliance id and then the per-appliance DISPLAY_METRIC_SCREEN preference
        // prefixed with that id.
        mAirconId = getIntent().getStringExtra("KEY_APPLIANCE_ID");
        displayMetricScreen = AppPrefs.loadBooleanWithPrefix(this, mAirconId, "DISPLAY_METRIC_SCREEN");
        // Every switch in this class runs on this value. A switch on a null String throws
        // NullPointerException, so the extra must be present.
        mFromWhere = getIntent().getStringExtra("CommonIntroActivity");
        loadIntroModel(mFromWhere);
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.white));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        bindViews();
        // Assigned after bindViews; clicks that arrive later rely on it being set by then.
        mIntent = getIntent();
        setupPager();
        mViewPager.setCurrentItem(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes on the back key, and the event still passes on to the base handler.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.activity_common_intro;
    }
}
