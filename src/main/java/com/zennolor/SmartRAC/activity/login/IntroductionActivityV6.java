/*
 * Runs a three-page swipeable introduction whose page indicator and navigation-bar color follow
 * the selected page, then hands off to the login screen. onCreate fills the layouts array, draws
 * the dots for page 0, and attaches the pager adapter and page listener. The adapter and
 * updateDots both read layouts, so the array must be set before either runs. Swiping calls
 * updateDots through the listener, and the next button opens LogoffActivity and finishes this
 * screen. On resume the first-boot preference is cleared if it is still set.
 */
package com.zennolor.SmartRAC.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.cache.AppPrefs;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;

import logging.Logger;

public class IntroductionActivityV6 extends BaseActivity {

    private static final String TAG = IntroductionActivityV6.class.getSimpleName();

    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private TextView[] dots;
    /**
     * Slide layout resources in display order; the array length gives both the page count and the
     * number of dots.
     */
    private int[] layouts;
    private IntroPagerAdapter adapter;
    private Button nextButton;

    /**
     * Only page selection is handled; scroll offsets and scroll-state changes are ignored.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            updateDots(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Rebuilds every dot from scratch instead of recoloring the existing ones: all dots are first
     * drawn in the unselected color, and then the dot at position is recolored. With three layouts
     * and position 1, three dots are added and the middle one is highlighted. position must be a
     * valid index into layouts.
     */
    private void updateDots(int position) {
        dots = new TextView[layouts.length];
        dotsLayout.removeAllViews();

        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(getColor(R.color.trans_white));
            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0)
            dots[position].setTextColor(getColor(R.color.intro_dot_sel));

        // The last page uses a different navigation bar color
        if (position == 2) {
            // Index 2 matches the last slide because layouts holds three entries; this check does
            // not follow the array length.
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.skip));
        } else {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.welcome_back));
        }
    }

    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        nextButton = (Button) findViewById(R.id.button_next);
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.activity_intro_v6;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate START");
        super.onCreate(savedInstanceState);

        View anchorView = getWindow().getDecorView();
        // Lets the content lay out behind the status bar while the window flag below hides that
        // bar, so the slides fill the whole screen.
        anchorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        bindViews();

        layouts = new int[]{
                R.layout.introduce_slide01,
                R.layout.introduce_slide02,
                R.layout.introduce_slide03};

        // Draws the indicator for the first page before the pager is set up, because the listener
        // is only called when the selection changes.
        updateDots(0);
        setupViewPager();

        nextButton.setOnClickListener(this::onNextClicked);
    }

    /**
     * Leaves the introduction for the login screen; finish() drops this screen from the back
     * stack.
     */
    private void onNextClicked(View view) {
        Intent intent = new Intent(IntroductionActivityV6.this, LogoffActivity.class);
        startActivity(intent);
        finish();
    }

    private void setupViewPager() {
        adapter = new IntroPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Creates one page view per slide on demand and uses the inflated View itself as the page key.
     * isViewFromObject compares by identity, so the object returned by instantiateItem must be the
     * view added to the container. destroyItem removes that same view.
     */
    public class IntroPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The inflater is looked up again on every call, and only the latest lookup is kept in
            // the field.
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false, so the view is added explicitly on the next line; inflating
            // with true would attach it and return the container instead.
            View mView = inflater.inflate(layouts[position], container, false);
            container.addView(mView);
            return mView;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears the first-boot flag on the first resume after it was set; later resumes find it
        // already false.
        if (AppPrefs.loadFirstBootFlag(this))
            AppPrefs.setFirstBootFlag(this, false);

    }
}
