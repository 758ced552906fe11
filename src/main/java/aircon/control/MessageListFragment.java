/*
 * Shows one unit's notices as a list and opens the detail screen for the entry that is tapped.
 * onCreateView refills the messages field from the application-wide notice list, filtered for the
 * unit that the index argument selects, sorts it, and hands that same list to the adapter. Because
 * of this, a position that comes back to onItemClick indexes the list the adapter draws.
 */
package aircon.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.auth.AppUtils;
import app.constants.ServiceConfig;
import app.model.MessageAdapter;

import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.NotificationDetailActivityV6;
import com.zennolor.SmartRAC.activity.apptop.MainActivityV6;
import com.zennolor.SmartRAC.model.aircon.AirconBaseInfo;
import com.zennolor.SmartRAC.model.response.Entity.CommonMsg;

import java.util.ArrayList;
import java.util.Collections;

import listener.ItemClickListener;

/**
 * Notification tab of one aircon (MAIN_007): the messages loaded with the main screen for that
 * unit, in the order of AppUtils' message comparator. A tap opens the message; coming back
 * selects this tab again (BACK_MAIN_007).
 */
public class MessageListFragment extends Fragment implements ItemClickListener {
    private static final String KEY_AIRCON_INDEX = "aircon_index";

    /**
     * Shared by the adapter and onItemClick; it is cleared before each refill, so a recreated view
     * does not repeat entries.
     */
    private final ArrayList<CommonMsg> messages = new ArrayList<>();

    public static MessageListFragment newInstance(int index) {
        MessageListFragment fragment = new MessageListFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_AIRCON_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MainActivityV6 activity = (MainActivityV6) getActivity();
        // findAircon on the host maps the index argument to the unit; the cast requires a
        // MainActivityV6 host.
        AirconBaseInfo baseInfo = activity.findAircon(getArguments().getInt(KEY_AIRCON_INDEX)).getBaseInfo();
        AppUtils appUtils = new AppUtils();
        messages.clear();
        // collectMessages gets the whole noticeList together with the unit's appliance id and
        // initialize flag, and returns that unit's messages.
        messages.addAll(appUtils.collectMessages(EoliaApplication.getInstance().appInfo.noticeList,
                baseInfo.getApplianceId(), baseInfo.getInitialize_flg()));
        Collections.sort(messages, appUtils.getMessageComparator());
        // The list view is built in code with no layout file and is returned as the whole page.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new MessageAdapter(messages, this));
        return list;
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(getActivity(), NotificationDetailActivityV6.class);
        // The position comes from the adapter over messages, so it matches an entry of this list.
        intent.putExtra("noticeMsg", messages.get(position));
        intent.putExtra("type", 1);
        // The detail screen is started through the activity rather than the fragment, so its
        // result, under the ordinal of BACK_MAIN_007, goes to MainActivityV6's onActivityResult.
        getActivity().startActivityForResult(intent, ServiceConfig.RequestCode.BACK_MAIN_007_REQUEST_NUM.ordinal());
    }
}
