package aircon.control;

import androidx.fragment.app.Fragment;

public class OperationPanelController extends Fragment {
}
