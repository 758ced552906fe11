package app.dialog;

import com.zennolor.SmartRAC.R;

/**
 * Deleting a timer that is also set on other days. The negative button answers "this day only", the positive one
 * "every matching day".
 */
public class DeleteConfirmFragment extends ChoiceSheetFragment {
    public DeleteConfirmFragment() {
        // The order is message, positive (all days), negative (this day only).
        super(R.string.weekly_timer_delete_confirm, R.string.weekly_timer_choice_all_days, R.string.weekly_timer_choice_this_day);
    }
}
