package aircon.control;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.error.ApiException;
import app.error.HttpErrorException;
import app.model.MonitorAdapter;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.apptop.MainActivityV6;
import com.zennolor.SmartRAC.model.MonitorItem;
import com.zennolor.SmartRAC.model.aircon.AirconMainSetting;

import java.util.ArrayList;
import java.util.Vector;

import net.TaskRunner;

/**
 * Monitor tab of one aircon: summary cards (air quality, bill, activity, area operating ratio),
 * each opening its page. Errors of the loads are kept here and reported by CheckUpdateTask,
 * which then redraws every section.
 */
public class MonitorListFragment extends Fragment {
    static final String TAG = "MonitorListFragment";
    private static final String KEY_POSITION = "aircon_index";

    MainActivityV6 activity;
    MonitorAdapter adapter;
    final ArrayList<MonitorItem> monitorItems = new ArrayList<>();
    /**
     * Vector's methods are synchronized.
     */
    final Vector<ApiException> appExceptions = new Vector<>();
    final Vector<HttpErrorException> httpExceptions = new Vector<>();
    /**
     * Set by checkUpdate and not cleared in this class; while it stays true the refresh button
     * does nothing.
     */
    boolean loading;
    String title;
    private int position;
    private TextView titleView;
    private RecyclerView recyclerView;
    private View footerView;
    private View refreshButton;

    public static MonitorListFragment newInstance(int position) {
        MonitorListFragment fragment = new MonitorListFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivityV6) getActivity();
        // Without arguments the first aircon, index 0, is shown.
        position = getArguments() != null ? getArguments().getInt(KEY_POSITION) : 0;
        View view = inflater.inflate(R.layout.fragment_monitor_list, container, false);
        titleView = view.findViewById(R.id.monitorTitle);
        recyclerView = view.findViewById(R.id.monitorList);
        footerView = view.findViewById(R.id.monitorFooter);
        refreshButton = view.findViewById(R.id.monitorRefresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // One card per row MonitorAdapter draws by position: header, air quality, bill, vital
        // sensor, area operating ratio, header and summary; values not read show as not obtained.
        monitorItems.clear();
        // Seven rows, matching the positions MonitorAdapter draws; openCard relies on rows 1 to 4
        // keeping their places.
        for (int i = 0; i < 7; i++) {
            monitorItems.add(notObtainedItem());
        }
        // Only made here; it is put on the list later by setupCards.
        adapter = new MonitorAdapter(activity, monitorItems, position);
        adapter.setClickListener(this::openCard);
        checkUpdate();
        return view;
    }

    /**
     * A card opens the page of its row for the units: air quality, eco information (the bill's
     * history), the room monitor, the area operating ratio.
     */
    void openCard(View view, int position) {
        // Set on every tap, including rows 0, 5 and 6, which open no page.
        activity.subMenuShown = true;
        if (position == 1) {
            activity.showTab(MainMenuController.MenuMode.AIR_QUALITY);
        } else if (position == 2) {
            activity.showTab(MainMenuController.MenuMode.ECO_INFO);
        } else if (position == 3) {
            activity.showTab(MainMenuController.MenuMode.HUMAN_DETECT);
        } else if (position == 4) {
            // The area operating ratio opens through its own activity method rather than showTab.
            activity.showOperationHistory2();
        }
    }

    private void checkUpdate() {
        loading = true;
        TaskRunner.execute(new CheckUpdateTask(this, activity, true), (Void) null);
    }

    void setTitle(String title) {
        titleView.setText(title);
    }

    void setupHeader() {
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    void setupCards() {
        // Skipping an adapter that is already set keeps repeated redraws from resetting the list.
        if (recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
        }
    }

    void setupFooter() {
        footerView.setVisibility(monitorItems.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Items that missed the last update are reset to show as not obtained, keeping their rows.
     */
    void setupFilters() {
        // Items are replaced, never removed, so the seven row positions stay fixed.
        for (int i = monitorItems.size() - 1; i >= 0; i--) {
            if (!monitorItems.get(i).isUpdated()) {
                monitorItems.set(i, notObtainedItem());
            }
        }
    }

    /**
     * A card whose values are not read: it shows them as not obtained.
     */
    private MonitorItem notObtainedItem() {
        // Uses activity and position, so this works only once onCreateView has set them.
        AirconMainSetting setting = activity.tabPositions(position).getMainSetting();
        // -1 marks a value as not obtained; a missing air quality name becomes an empty string.
        MonitorItem item = new MonitorItem(-1, -1, setting.getAq_name() != null ? setting.getAq_name() : "");
        // Like the values above, the ratio is -1 and the prefecture empty until a load fills them.
        item.setAreaOperationRatio(-1);
        item.setAreaOperationRatioPrefecture("");
        return item;
    }

    void setupActions() {
        refreshButton.setOnClickListener(v -> {
            if (!loading) {
                checkUpdate();
            }
        });
    }
}
