/*
 * Shows a transparent-background dialog with a single OK button that dismisses it, and records the
 * screen for analytics when the view is created. Back key-ups are consumed without closing and
 * outside touches are disabled, so the OK button is the close path in this code.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.zennolor.SmartRAC.R;

import app.auth.AppUtils;
import app.constants.ServiceConfig;

public class SimpleDismissDialog extends BaseDialogFragment
{

    View rootView;

    private void registerBackKey()
    {
        getView().setFocusableInTouchMode( true );
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener()
        {

            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Returning true swallows the Back key-up, so Back never closes this dialog; the
                // key-down still returns false.
                if ( (event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK) ) {
                    return true;
                } 
                return false;
            }
        } );
    }


    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState )
    {
        getDialog().setCanceledOnTouchOutside( false );

        getDialog().getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );

        // Inflated once per instance and reused on later onCreateView calls.
        if ( rootView == null ) {
            rootView = inflater.inflate( R.layout.dialog_simple_dismiss, container, false );
        }

        rootView.setClickable( true );

        View button = rootView.findViewById(R.id.btn_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss also works after the activity has saved its state,
                // where dismiss would throw an IllegalStateException.
                dismissAllowingStateLoss();
            }
        });

        AppUtils.sendScreenAnalytics(getActivity(), ServiceConfig.ScreenRegistry.MAIN_031_4.getTitle());

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        registerBackKey();
    }
}
