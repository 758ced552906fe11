package aircon.control;

import androidx.fragment.app.Fragment;

public class ButtonHandlerHost extends Fragment {
}
