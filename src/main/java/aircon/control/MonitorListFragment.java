package aircon.control;

import androidx.fragment.app.Fragment;

public class MonitorListFragment extends Fragment {
}
