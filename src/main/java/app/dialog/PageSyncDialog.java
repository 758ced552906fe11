/*
 * Puts a ViewPager2 with two fixed pages inside an AlertDialog. Both page views are inflated once
 * in onCreateDialog and kept as bindings, so callers reach either page's check boxes through the
 * getters, which return null until the dialog has been created. A page-change callback holding
 * this fragment keeps the two pages' checks in step.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.zennolor.SmartRAC.R;

/**
 * Two pages holding the same pair of check boxes; PageSyncListener copies the checks of the page
 * left to the page arrived at. Setting skipSync before a page change leaves that change unsynced.
 */
public class PageSyncDialog extends DialogFragment {

    public static final class PageBinding {
        final View root;
        public final CheckBox checkA;
        public final CheckBox checkB;

        PageBinding(View root) {
            this.root = root;
            checkA = root.findViewById(R.id.checkA);
            checkB = root.findViewById(R.id.checkB);
        }
    }

    boolean skipSync;
    private PageBinding firstBinding;
    private PageBinding secondBinding;

    public PageBinding getFirstBinding() {
        return firstBinding;
    }

    public PageBinding getSecondBinding() {
        return secondBinding;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ViewPager2 pager = new ViewPager2(requireContext());
        LayoutInflater inflater = LayoutInflater.from(requireContext());
        // Inflated with the pager as parent only for layout params and not attached; the adapter's
        // holders attach them.
        firstBinding = new PageBinding(inflater.inflate(R.layout.page_sync_item, pager, false));
        secondBinding = new PageBinding(inflater.inflate(R.layout.page_sync_item, pager, false));
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // The position doubles as the view type, so each position gets its own holder: 0 takes
            // the first page's view and 1 the second's. A view can have only one parent, so each
            // prebuilt view must go to exactly one holder.
            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(viewType == 0 ? firstBinding.root : secondBinding.root) {
                };
            }

            // Nothing to bind, because both page views are built up front.
            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Always two pages, matching the two bindings.
                return 2;
            }
        });
        // Registered after the adapter is set; the callback gets this fragment so it can reach
        // both bindings and skipSync.
        pager.registerOnPageChangeCallback(new PageSyncListener(this));
        return new AlertDialog.Builder(requireContext()).setView(pager).create();
    }
}
