/*
 * Reads the current point code from the base info of the fragment's MainActivityV6. A null or
 * empty code opens the point code entry screen, and any other code opens the detail screen. When
 * the fragment's activity is not a MainActivityV6, the click does nothing.
 */
package aircon.control;

import android.view.View;

import com.zennolor.SmartRAC.activity.apptop.MainActivityV6;

import app.api2.DebouncedClickListener;

class PointCodeClickListener extends DebouncedClickListener {
    final PointCodeFragment pointCodeFragment;

    PointCodeClickListener(PointCodeFragment pointCodeFragment) {
        this.pointCodeFragment = pointCodeFragment;
    }

    @Override
    public void onDebouncedClick(View v) {
        if (pointCodeFragment.getActivity() instanceof MainActivityV6) {
            final String code = ((MainActivityV6) pointCodeFragment.getActivity()).getCurrentSetting().getBaseInfo().point_code;
            if (code == null || "".equals(code)) {
                pointCodeFragment.openPointCodeEntry();
            } else {
                pointCodeFragment.openPointCodeDetail();
            }
        }
    }
}
