/*
 * Binds the tab_pager layout to typed fields: a header divider, a tab container, a ViewPager2, a
 * BannerRecyclerView, two RecyclerViews, a NestedScrollView and a TabLayout. inflate creates the
 * layout without attaching it, adds it to the parent when asked, and then calls bind. bind checks
 * the children one at a time, nesting each lookup inside the success of the one before it. Only
 * when all eight are found does it build the instance, with the root cast to LinearLayout. The
 * first missing child ends the chain, and its resource name goes into the thrown exception.
 */
package app.ui.airconditioner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.common.view.BannerRecyclerView;

public final class TabPagerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout tabContainer;

    @NonNull
    public final RecyclerView firstList;

    @NonNull
    public final View headerDivider;

    @NonNull
    public final BannerRecyclerView bannerList;

    @NonNull
    public final RecyclerView secondList;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager2 viewPager;

    @NonNull
    public static TabPagerBinding bind(@NonNull View view) {
        View headerDivider;
        // The lookup order is header_divider, tab_container, view_pager, banner_list, first_list,
        // second_list, scrollView, tab_layout. Only the first missing view is reported, even if
        // several are absent.
        int id = R.id.header_divider;
        // The divider is kept as a plain View, so its layout type is not constrained.
        headerDivider = ViewBindings.findChildViewById(view, id);
        if (headerDivider != null) {
            id = R.id.tab_container;
            LinearLayout tabContainer = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (tabContainer != null) {
                id = R.id.view_pager;
                ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(view, id);
                if (viewPager != null) {
                    id = R.id.banner_list;
                    BannerRecyclerView bannerList = (BannerRecyclerView) ViewBindings.findChildViewById(view, id);
                    if (bannerList != null) {
                        id = R.id.first_list;
                        RecyclerView firstList = (RecyclerView) ViewBindings.findChildViewById(view, id);
                        if (firstList != null) {
                            id = R.id.second_list;
                            RecyclerView secondList = (RecyclerView) ViewBindings.findChildViewById(view, id);
                            if (secondList != null) {
                                id = R.id.scrollView;
                                NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(view, id);
                                if (scrollView != null) {
                                    id = R.id.tab_layout;
                                    TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(view, id);
                                    if (tabLayout != null) {
                                        // Arguments follow the private constructor's parameter
                                        // order, which differs from the field declaration order. A
                                        // reorder must keep the two in line, because five fields
                                        // share the RecyclerView or LinearLayout types and a swap
                                        // would still compile.
                                        return new TabPagerBinding((LinearLayout) view, headerDivider, tabContainer, viewPager, bannerList, firstList, secondList, scrollView, tabLayout);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if view_pager is absent, id still equals R.id.view_pager here, and the
        // message ends with that view's resource name.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TabPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false returns the layout root, which bind then casts to LinearLayout.
        View rootCandidate = inflater.inflate(R.layout.tab_pager, parent, false);
        if (attachToParent) {
            // A true attachToParent requires a non-null parent.
            parent.addView(rootCandidate);
        }
        return bind(rootCandidate);
    }

    private TabPagerBinding(@NonNull LinearLayout rootView, @NonNull View headerDivider, @NonNull LinearLayout tabContainer, @NonNull ViewPager2 viewPager, @NonNull BannerRecyclerView bannerList, @NonNull RecyclerView firstList, @NonNull RecyclerView secondList, @NonNull NestedScrollView scrollView, @NonNull TabLayout tabLayout) {
        this.rootView = rootView;
        this.headerDivider = headerDivider;
        this.tabContainer = tabContainer;
        this.viewPager = viewPager;
        this.bannerList = bannerList;
        this.firstList = firstList;
        this.secondList = secondList;
        this.scrollView = scrollView;
        this.tabLayout = tabLayout;
    }
}
