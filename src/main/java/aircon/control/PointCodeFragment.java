package aircon.control;

import androidx.fragment.app.Fragment;

public class PointCodeFragment extends Fragment {
}
