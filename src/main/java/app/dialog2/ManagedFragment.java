/*
 * Fragment base that stores the attaching context, cast to the activity type T, for subclasses to
 * use.
 */
package app.dialog2;

import android.content.Context;

import com.zennolor.SmartRAC.activity.FragmentManageActivity;

public abstract class ManagedFragment<T extends FragmentManageActivity> extends BaseFragment {
    public T activity = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (T) context;
    }
}
