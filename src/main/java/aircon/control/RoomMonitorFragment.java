package aircon.control;

import androidx.fragment.app.Fragment;

public class RoomMonitorFragment extends Fragment {
}
