package app.dialog;

import androidx.fragment.app.Fragment;

/**
 * Sheet content type that SheetDialogFragment tells apart to colour the navigation bar.
 */
public class FeedbackFragment extends Fragment {
}
