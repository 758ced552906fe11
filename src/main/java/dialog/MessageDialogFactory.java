package dialog;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zennolor.SmartRAC.model.response.Entity.CommonMsg;

/**
 * Builds the content of the notice sheet: the title of the message chosen for an appliance. The
 * sheet's own layout holds the buttons.
 */
public class MessageDialogFactory {

    /**
     * The appliance id and message go into the fragment's arguments, so the content is rebuilt
     * from them if the fragment is recreated.
     */
    public static Fragment create(String applianceId, CommonMsg message) {
        NoticeContent content = new NoticeContent();
        Bundle args = new Bundle();
        args.putString("applianceId", applianceId);
        args.putSerializable("noticeMsg", message);
        content.setArguments(args);
        return content;
    }

    public static class NoticeContent extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView title = new TextView(getActivity());
            // 16 dp turned into pixels for this screen; at density 2.0 that is 32 px on each side.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
            title.setPadding(padding, padding, padding, padding);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            CommonMsg message = (CommonMsg) getArguments().getSerializable("noticeMsg");
            // A missing "noticeMsg" argument reads as null and shows an empty title.
            title.setText(message != null ? message.getMsgTitle() : "");
            return title;
        }
    }
}
