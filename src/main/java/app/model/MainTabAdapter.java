/*
 * Supplies the pages of a ViewPager2 from a fragment list that the caller builds, optionally with
 * a PlaceholderFragment page added at each end. updateFragments or setFragments must run before
 * any other method, because the fragment list is null until then. Item ids are the fragments' hash
 * codes, held in a list parallel to the fragments, so containsItem and getItemId let
 * FragmentStateAdapter tell a replaced fragment from the one it replaced. refreshFragment takes
 * positions that do not count the leading placeholder and shifts them itself.
 */
package app.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

import aircon.control.PlaceholderFragment;

import logging.Logger;

public class MainTabAdapter extends FragmentStateAdapter {
    private ArrayList<Fragment> fragments;
    /**
     * Always the same length as fragments, with index k holding the hashCode of fragments[k].
     */
    private ArrayList<Long> itemIds = new ArrayList<>();
    private Boolean hasPlaceholder = false;
    /**
     * Positions numbered from 1, one per real fragment; they never include placeholders.
     */
    private ArrayList<Integer> tabPositions = new ArrayList<>();

    public MainTabAdapter(@NonNull FragmentActivity activity) {
        super(activity);
    }

    /**
     * Walks the whole view tree of a fragment being replaced and removes its click listeners.
     */
    private void clearClickListeners(View view) {
        // AdapterView throws on setOnClickListener, so for those views the catch clears the item
        // click listener instead.
        try {
            view.setOnClickListener(null);
        } catch (Exception unused) {
            if (view instanceof AdapterView) {
                ((AdapterView) view).setOnItemClickListener(null);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                clearClickListeners(viewGroup.getChildAt(i));
            }
        }
    }

    public ArrayList<Integer> getTabPositions() {
        return this.tabPositions;
    }

    /**
     * With placeholders, 5 pages give a count of 3; the real fragments sit at indices 1 to 3.
     */
    public int getFragmentCount() {
        // The two placeholder pages, when present, are not counted.
        return this.hasPlaceholder.booleanValue() ? this.fragments.size() - 2 : this.fragments.size();
    }

    @Override // androidx.viewpager2.adapter.FragmentStateAdapter
    public boolean containsItem(long itemId) {
        return this.itemIds.contains(Long.valueOf(itemId));
    }

    @Override // androidx.viewpager2.adapter.FragmentStateAdapter
    @NonNull
    public Fragment createFragment(int i) {
        return this.fragments.get(i);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.fragments.size();
    }

    @Override // androidx.viewpager2.adapter.FragmentStateAdapter, androidx.recyclerview.widget.RecyclerView.Adapter
    public long getItemId(int position) {
        return this.itemIds.get(position).longValue();
    }

    /**
     * The caller passes a position among the real fragments, so with placeholders position 0
     * becomes list index 1.
     */
    public void refreshFragment(int i, Fragment fragment) {
        Logger.debug("MainTabLayoutAdapter", "refreshFragment position:" + i);
        if (this.hasPlaceholder.booleanValue()) {
            i++;
        }
        Fragment oldFragment = this.fragments.get(i);
        View view = oldFragment.getView();
        if (view != null) {
            clearClickListeners(view);
        }
        this.fragments.set(i, fragment);
        // A new hashCode gives the page a new id, so FragmentStateAdapter creates the new fragment
        // instead of reusing the state it saved for the old one.
        this.itemIds.set(i, Long.valueOf(fragment.hashCode()));
        notifyItemChanged(i);
    }

    public void setFragments(ArrayList<Fragment> arrayList) {
        updateFragments(arrayList, false);
    }

    /**
     * The given list is changed in place: placeholders are inserted at both ends, and it then
     * becomes the adapter's list.
     */
    public void updateFragments(ArrayList<Fragment> fragmentList, Boolean withPlaceholder) {
        ArrayList<Integer> positions = new ArrayList<>();
        // The positions are computed before the placeholders are added, so 3 fragments give [1, 2,
        // 3] even though the list grows to 5.
        for (int i = 0; i < fragmentList.size(); i++) {
            positions.add(Integer.valueOf(i + 1));
        }
        this.tabPositions = positions;
        this.hasPlaceholder = withPlaceholder;
        if (withPlaceholder.booleanValue()) {
            fragmentList.add(0, new PlaceholderFragment());
            fragmentList.add(new PlaceholderFragment());
        }
        this.fragments = fragmentList;
        ArrayList<Long> ids = new ArrayList<>();
        for (int i = 0; i < fragmentList.size(); i++) {
            ids.add(Long.valueOf(fragmentList.get(i).hashCode()));
        }
        this.itemIds = ids;
        notifyDataSetChanged();
    }

    public void setTabPositions(ArrayList<Integer> arrayList) {
        this.tabPositions = arrayList;
    }
}
