package aircon.control;

import androidx.fragment.app.Fragment;

public class AirQualityFragment extends Fragment {
}
