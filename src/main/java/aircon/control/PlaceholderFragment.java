package aircon.control;

import androidx.fragment.app.Fragment;

/**
 * Empty page that MainTabAdapter puts before the first and after the last main-screen page.
 */
public class PlaceholderFragment extends Fragment {
}
