/*
 * Builds a plain ListView of room names from the response argument on a white window background. A
 * tap closes the dialog and reports the tapped room's name and type to the listener.
 */
package app.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zennolor.SmartRAC.model.response.VpaListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Rooms a smart speaker can name (argument INTENT_VPA_LIST, a VpaListResponse). Tapping a room
 * tells the listener its name and type and closes the list.
 */
public class VpaRoomListDialog extends BaseDialogFragment {

    public interface RoomSelectListener {
        void onRoomSelected(String roomName, String roomType);
    }

    RoomSelectListener listener;

    public void setRoomSelectListener(RoomSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        VpaListResponse response = (VpaListResponse) getArguments().getSerializable("INTENT_VPA_LIST");
        // A null response or null room list gives an empty list instead of an error.
        final List<VpaListResponse.Vpa> rooms = response != null && response.room_list != null
                ? response.room_list : new ArrayList<>();
        // names keeps the order of rooms, so a list position indexes both lists the same way.
        List<String> names = new ArrayList<>();
        for (VpaListResponse.Vpa room : rooms) {
            names.add(room.vpa_room_name);
        }
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (listener != null) {
                // rooms is captured so the tapped position maps back to the full room entry, which
                // supplies the type that the shown list of names does not carry.
                listener.onRoomSelected(rooms.get(position).vpa_room_name, rooms.get(position).vpa_room_type);
            }
        });
        return listView;
    }
}
