package aircon.control;

import androidx.fragment.app.Fragment;

public class AirconControlFragment extends Fragment {
}
