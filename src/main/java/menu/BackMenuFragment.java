package menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.apptop.MainActivityV6;

/**
 * Leading page of the event menu; its only control takes the user back to the operation tab.
 */
public class BackMenuFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_back_menu, container, false);
        // The cast requires the host to be MainActivityV6; under any other activity a tap throws
        // ClassCastException.
        view.findViewById(R.id.backMenuButton).setOnClickListener(v -> ((MainActivityV6) getActivity()).resetToOperationMenu());
        return view;
    }
}
