package app.dialog;

import com.zennolor.SmartRAC.R;

/**
 * Leaving with unsaved changes. The negative button answers "leave without saving", the positive one
 * "save".
 */
public class DiscardDialogFragment extends ChoiceSheetFragment {
    public DiscardDialogFragment() {
        // The order is message, positive (save), negative (discard).
        super(R.string.weekly_timer_discard_confirm, R.string.weekly_timer_choice_save, R.string.weekly_timer_choice_discard);
    }
}
