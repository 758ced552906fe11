/*
 * Builds its page in code, without a layout file: a vertical, horizontally centred column with the
 * title in 20sp text above the description in 14sp. newInstance stores both strings in the
 * arguments, and onCreateView reads them back.
 */
package app.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * One page of a feature introduction: its title above its description.
 */
public class IntroPageFragment extends Fragment {

    /**
     * Use this factory, because the arguments bundle is kept when the framework recreates the
     * fragment.
     */
    public static IntroPageFragment newInstance(String title, String description) {
        IntroPageFragment fragment = new IntroPageFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("description", description);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 24dp converted to pixels for the screen density, for example 72 px at a density of 3.0;
        // it is used as the page padding on every side and as the gap above the description.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        LinearLayout page = new LinearLayout(getActivity());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER_HORIZONTAL);
        page.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(getActivity());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setText(getArguments().getString("title"));
        TextView description = new TextView(getActivity());
        description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        description.setPadding(0, padding, 0, 0);
        description.setText(getArguments().getString("description"));
        page.addView(title);
        page.addView(description);
        return page;
    }
}
