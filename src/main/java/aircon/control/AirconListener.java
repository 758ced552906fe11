package aircon.control;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.api2.DeviceErrorHelper;
import app.model.AirconAdapter;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.apptop.MainActivityV6;
import com.zennolor.SmartRAC.model.aircon.Aircon;

import java.util.HashMap;
import java.util.Map;

/**
 * The list of the user's aircons on the operation tab. A row opens that unit's panel; the rows
 * ticked together are operated with the send button.
 */
public class AirconListener extends Fragment {

    /**
     * Units whose device error the user has already opened, by appliance id.
     */
    public static class DataStore {
        /**
         * Filled by onErrorIconClick and never emptied here, so a unit stays recorded for the
         * fragment's life.
         */
        public final Map<String, Aircon> applianceErrorMap = new HashMap<>();
    }

    public final DataStore dataStore = new DataStore();
    private MainActivityV6 activity;
    private AirconAdapter adapter;
    private View sendButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivityV6) getActivity();
        View view = inflater.inflate(R.layout.fragment_aircon_list, container, false);
        // The adapter is handed the activity's own list and this fragment for row callbacks.
        adapter = new AirconAdapter(activity, activity.airconList, this);
        ((ListView) view.findViewById(R.id.airconListView)).setAdapter(adapter);
        view.findViewById(R.id.mainMenuButton).setOnClickListener(new MainMenuClickListener(this));
        sendButton = view.findViewById(R.id.sendButton);
        sendButton.setOnClickListener(new ButtonClickListener(this));
        // Sets the button for any rows already ticked when the view is built.
        onSelectionChanged();
        return view;
    }

    public void onAirconClick(int index) {
        // selectedIndex is set before the menu opens for that index.
        activity.selectedIndex = index;
        activity.showMenu(MainMenuController.MenuMode.MENU_OPERATION, index);
    }

    public void onErrorIconClick(Aircon aircon) {
        dataStore.applianceErrorMap.put(aircon.getBaseInfo().getApplianceId(), aircon);
        DeviceErrorHelper.showDeviceError(aircon.getBaseInfo(), activity);
        // Redraws the list so the row can reflect that its error was opened.
        adapter.notifyDataSetChanged();
    }

    /**
     * The send button is usable only while at least one row is ticked.
     */
    public void onSelectionChanged() {
        boolean anySelected = false;
        for (Aircon aircon : activity.airconList) {
            // Every row is visited, and |= keeps the result true once a tick is found. An empty
            // list leaves the button disabled.
            anySelected |= aircon.getBaseInfo().isClick();
        }
        sendButton.setEnabled(anySelected);
    }

    /**
     * Sends the setting of each ticked unit.
     */
    void handleButtonClick() {
        for (int i = 0; i < activity.airconList.size(); i++) {
            if (activity.airconList.get(i).getBaseInfo().isClick()) {
                // Each ticked unit is sent in turn with selectedIndex pointing at it. After the
                // loop, selectedIndex holds the last ticked position.
                activity.selectedIndex = i;
                activity.runCommand(false);
            }
        }
    }

    void openMainMenu() {
        activity.showMainMenuSheet();
    }
}
