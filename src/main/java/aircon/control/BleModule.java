package aircon.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.AppPrefs;
import app.dialog.WeeklyTimerFragment;
import app.error.ApiException;
import app.error.HttpErrorException;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.apptop.CommonIntroActivity;
import com.zennolor.SmartRAC.activity.apptop.MainActivityV6;
import com.zennolor.SmartRAC.activity.apptopmenu.settingreminder.OutGoingActivityV6;
import com.zennolor.SmartRAC.activity.apptopmenu.settingreminder.ReturnHomeActivityV6;
import com.zennolor.SmartRAC.activity.apptopmenu.settingreminder.SleepingActivityV6;
import com.zennolor.SmartRAC.model.AutoMenuCardViewItem;
import com.zennolor.SmartRAC.model.SleepingCardSetting;
import com.zennolor.SmartRAC.model.aircon.Aircon;

import java.util.ArrayList;
import java.util.Vector;

import net.TaskRunner;

/**
 * Auto menu page of one aircon: a card per automatic scene (weekly timer, going out, returning
 * home, sleeping) drawn from the card data AppPrefs keeps per appliance. Errors of the loads are
 * kept here and reported by UpdateCheckTask, which then redraws the page.
 */
public class BleModule extends Fragment {
    static final String TAG = "BleModule";
    /**
     * Argument key for the aircon's position in MainActivityV6's list.
     */
    private static final String KEY_POSITION = "aircon_index";

    /** Scene screens of the cards after the weekly timer, in card order. */
    private static final Class<?>[] SCENE_SCREENS = {
            OutGoingActivityV6.class, ReturnHomeActivityV6.class, SleepingActivityV6.class};

    /** CommonIntroActivity's name of each card's scene, and the flag it saves once shown. */
    private static final String[] INTRO_SCREENS = {"WEEKLY_TIMER", "GOING_OUT", "GOING_HOME", "SLEEPING"};
    /**
     * Both arrays are indexed by card position and must keep the order in which refreshCards adds
     * the cards.
     */
    private static final String[] INTRO_SHOWN_KEYS = {
            "KEY_SAVE_WEEKLY_TIMER", "goOutExplaination", "comeBackExplaination", "goSleepExplaination"};

    MainActivityV6 mainActivity;
    Context context;
    AutoMenuCardAdapter adapter;
    final ArrayList<AutoMenuCardViewItem> autoMenuCardItems = new ArrayList<>();
    /**
     * Errors of the loads, held in Vectors, whose methods are synchronized, until UpdateCheckTask
     * reports them.
     */
    final Vector<ApiException> appExceptions = new Vector<>();
    final Vector<HttpErrorException> httpExceptions = new Vector<>();
    boolean checking;
    int selectedIndex;
    Aircon aircon;
    private TextView titleView;
    private View progressView;
    private RecyclerView recyclerView;

    public static BleModule newInstance(int index) {
        BleModule fragment = new BleModule();
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainActivity = (MainActivityV6) getActivity();
        context = mainActivity;
        View view = inflater.inflate(R.layout.fragment_auto_menu, container, false);
        titleView = view.findViewById(R.id.autoMenuTitle);
        progressView = view.findViewById(R.id.autoMenuProgress);
        recyclerView = view.findViewById(R.id.autoMenuList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new AutoMenuCardAdapter(this);
        // Missing arguments fall back to the first aircon. The aircon must be set before
        // refreshCards reads its id.
        updateSelected(getArguments() != null ? getArguments().getInt(KEY_POSITION) : 0);
        refreshCards();
        checkUpdate();
        return view;
    }

    private void checkUpdate() {
        // Set before the task starts, so the progress view shows at once.
        checking = true;
        refreshStatus();
        TaskRunner.execute(new UpdateCheckTask(this, context, true), (Void) null);
    }

    void updateSelected(int index) {
        selectedIndex = index;
        aircon = mainActivity.findAircon(index);
    }

    /**
     * Header: the name of the aircon whose cards are shown.
     */
    void refreshBle() {
        titleView.setText(aircon.getBaseInfo().getDeviceName());
    }

    /**
     * Reads the four scene cards of the appliance again from AppPrefs. A stored setting of 1 is
     * on, 0 off; anything else (unavailable, failed load, nothing stored) is a card without data.
     */
    void refreshCards() {
        String applianceId = aircon.getBaseInfo().getApplianceId();
        // Cleared first, so a reread replaces the four cards instead of adding four more.
        autoMenuCardItems.clear();
        addCard(R.drawable.img_go_to_weekly_timer_guide_mc7_vod, R.string.weeklytimer_label_010,
                R.string.str_go_to_weekly_timer_guide_description_mc7,
                AppPrefs.loadWeeklyTimerInfo(context, applianceId), AppPrefs.loadWeeklyCardTime(context, applianceId));
        addCard(R.drawable.img_going_out_intro_guide_mc7_vod, R.string.scene_going_out_title,
                R.string.str_out_activity_intro_above_switch_description_mc7,
                AppPrefs.loadGoCardSettings(context, applianceId), AppPrefs.loadGoCardTime(context, applianceId));
        addCard(R.drawable.img_going_home_guide_mc7_vod, R.string.scene_return_home_title,
                R.string.str_come_home_activity_intro_above_switch_description_mc7,
                AppPrefs.loadBackCardSettings(context, applianceId), AppPrefs.loadBackCardTime(context, applianceId));
        addCard(R.drawable.img_sleep_intro_guide_mc7_vod, R.string.scene_sleeping_title,
                R.string.str_sleep_activity_intro_above_switch_description_mc7,
                sleepingSetting(AppPrefs.loadSleepingCardSetting(context, applianceId)),
                AppPrefs.loadSleepingCardTime(context, applianceId));
    }

    private void addCard(int img, int title, int subtitle, int setting, String time) {
        // setting >= 0 means the card has data: 1 gives data and on, 0 gives data and off, while
        // -1 and -2 give no data and off.
        AutoMenuCardViewItem item = new AutoMenuCardViewItem(img, context.getString(title), context.getString(subtitle), setting >= 0);
        item.setSwitchOn(setting == 1);
        item.setUpdateTime(time);
        autoMenuCardItems.add(item);
    }

    /**
     * The sleeping card as the other cards' number: on when the mode or the notice is on (or
     * learning), off when either is off, else -1; -2 when nothing is stored.
     */
    private static int sleepingSetting(SleepingCardSetting setting) {
        if (setting == null) {
            return -2;
        }
        SleepingCardSetting.State mode = setting.getSleepMode();
        SleepingCardSetting.State notice = setting.getSleepNotice();
        // ON or LEARNING on either side wins over OFF on the other. E.g. mode OFF with notice
        // LEARNING gives 1.
        if (mode == SleepingCardSetting.State.ON || mode == SleepingCardSetting.State.LEARNING
                || notice == SleepingCardSetting.State.ON || notice == SleepingCardSetting.State.LEARNING) {
            return 1;
        }
        // OFF on either side, when neither side is ON or LEARNING, gives 0. Any other pair of
        // states gives -1.
        if (mode == SleepingCardSetting.State.OFF || notice == SleepingCardSetting.State.OFF) {
            return 0;
        }
        return -1;
    }

    void refreshStatus() {
        progressView.setVisibility(checking ? View.VISIBLE : View.GONE);
    }

    void refreshMenus() {
        // The adapter is attached only once. Later calls leave it in place and do not notify it of
        // changes.
        if (recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * The first time a card is opened, the scene's introduction (CommonIntroActivity) is shown and
     * goes on to the scene's screen. After that, the weekly timer card shows the weekly timer page in
     * place of this one, and the other cards open their scene setting screen for this aircon.
     */
    void openCard(int position) {
        // Position indexes both intro arrays, so it must be 0 to 3.
        if (!AppPrefs.loadBoolean(context, INTRO_SHOWN_KEYS[position])) {
            Intent intro = new Intent(context, CommonIntroActivity.class);
            intro.putExtra("CommonIntroActivity", INTRO_SCREENS[position]);
            intro.putExtra("KEY_APPLIANCE_ID", aircon.getBaseInfo().getApplianceId());
            // The appliance id is sent under two keys, along with the aircon itself.
            intro.putExtra("applianceId", aircon.getBaseInfo().getApplianceId());
            intro.putExtra("current_aircon", aircon);
            startActivity(intro);
            // The scene screen is reached through the introduction, not opened here.
            return;
        }
        if (position == 0) {
            // Replaces this page in the main tab with the weekly timer for the same aircon index.
            mainActivity.mainTabAdapter.refreshFragment(mainActivity.currentAirconIndex, WeeklyTimerFragment.newInstance(selectedIndex));
            return;
        }
        // Positions 1 to 3 map to SCENE_SCREENS entries 0 to 2.
        Intent intent = new Intent(context, SCENE_SCREENS[position - 1]);
        intent.putExtra("current_aircon", aircon);
        startActivity(intent);
    }

    /**
     * One row per card: icon, title, subtitle, update time and the scene's switch state.
     */
    static class AutoMenuCardAdapter extends RecyclerView.Adapter<AutoMenuCardAdapter.CardHolder> {
        final BleModule module;

        AutoMenuCardAdapter(BleModule module) {
            this.module = module;
        }

        @NonNull
        @Override
        public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auto_menu_card, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CardHolder holder, int position) {
            AutoMenuCardViewItem item = module.autoMenuCardItems.get(position);
            holder.icon.setImageResource(item.getImgTitle());
            holder.title.setText(item.getTitle());
            holder.subtitle.setText(item.getSubtitle());
            holder.updateTime.setText(item.getUpdateTime());
            holder.switchState.setChecked(item.isSwitchOn());
            // The switch is usable only on cards that have data.
            holder.switchState.setEnabled(item.isGotData());
            item.setUpdatedUI(false);
            // The position is read at tap time, so the card opened matches even after the list has
            // shifted.
            holder.itemView.setOnClickListener(v -> module.openCard(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return module.autoMenuCardItems.size();
        }

        static class CardHolder extends RecyclerView.ViewHolder {
            final ImageView icon;
            final TextView title;
            final TextView subtitle;
            final TextView updateTime;
            final CompoundButton switchState;

            CardHolder(View view) {
                super(view);
                icon = view.findViewById(R.id.autoCardIcon);
                title = view.findViewById(R.id.autoCardTitle);
                subtitle = view.findViewById(R.id.autoCardSubtitle);
                updateTime = view.findViewById(R.id.autoCardUpdateTime);
                switchState = view.findViewById(R.id.autoCardSwitch);
            }
        }
    }
}
