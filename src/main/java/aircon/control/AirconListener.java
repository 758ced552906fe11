package aircon.control;

import androidx.fragment.app.Fragment;

public class AirconListener extends Fragment {
}
