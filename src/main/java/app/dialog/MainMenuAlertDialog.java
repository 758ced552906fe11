/*
 * Shows a confirmation alert whose item texts and row visibility come from the fragment arguments.
 * The two buttons report to an optional ActionListener, with onCancel for del_btn and onAction("")
 * for decide_btn, and then close the dialog. The back key closes it without calling the listener.
 * setListener can be called at any time before a tap, and a null listener is simply skipped.
 */
package app.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import listener.ActionListener;

import com.zennolor.SmartRAC.R;

public class MainMenuAlertDialog extends BaseDialogFragment {

    View rootView;
    /**
     * May stay null; both button handlers check it before calling it.
     */
    ActionListener listener;

    // バックキーでダイアログを閉じる
    private void setupBackKey() {
        // Called from onResume, once the view exists; back closes the dialog without calling
        // listener.onCancel, unlike del_btn.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // BackKeyが押された時の処理
                        close();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void close() {
        dismiss();
    }

    /**
     * Replaces any earlier listener; passing null makes the buttons only close the dialog.
     */
    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // ダイアログ画面の背景作成
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_main_menu_alert, container, false);
        }
        // 後ろの背景にalertの背景をタッチさせない様にする
        rootView.setClickable(true);

        // The bundle must not be null; a missing string key leaves its text null, a missing
        // boolean reads false, and a missing int reads 0.
        Bundle bundle = getArguments();
        String title6 = bundle.getString("MAINMENU_006_HEIGHT_ALERT");
        String title7 = bundle.getString("MAINMENU_006_LOW_ALERT");
        String title8 = bundle.getString("MAINMENU_006_RECENT_OPERATION");
        String title9 = bundle.getString("MAINMENU_006_REMEMBER");
        String title10 = bundle.getString("MAINMENU_006_RECOMMEND");
        String title11 = bundle.getString("MAINMENU_006_AI_NOTICE");
        boolean title12 = bundle.getBoolean("MAINMENU_006_AI_NOTICE_FUNITION");
        boolean supportSceneSetting = bundle.getBoolean("MAINMENU_006_IS_SUPPORT_SCENE_TYPE_SETTING");
        int applianceType = bundle.getInt("MAINMENU_006_APPLIANC_TYPE") ;
        // True for every appliance type except 2, including the default 0.
        boolean applianceTimerFlag = 2 != applianceType;

        TextView height = rootView.findViewById(R.id.height_alert_title);
        TextView low = rootView.findViewById(R.id.low_alert_title);
        TextView before = rootView.findViewById(R.id.before_title);
        TextView remember = rootView.findViewById(R.id.remember_title);
        TextView recommend = rootView.findViewById(R.id.recommend_title);
        LinearLayout ai = rootView.findViewById(R.id.ai_hearing_layout);
        TextView ai_text = rootView.findViewById(R.id.ai_hearing_title);
        LinearLayout appliance_time = rootView.findViewById(R.id.appliance_timer_layout);
        LinearLayout longbefore = rootView.findViewById(R.id.longlongbefore_layout);
        LinearLayout hometamahidden = rootView.findViewById(R.id.hometamahidden_layout);


        height.setText(title6);
        low.setText(title7);
        before.setText(title8);
        remember.setText(title9);
        recommend.setText(title10);
        ai_text.setText(title11);
        // The AI row needs both the flag and a type other than 2; for example, a true flag with
        // type 2 still hides it.
        if (title12 && 2 != applianceType) {
            ai.setVisibility(View.VISIBLE);
        } else {
            ai.setVisibility(View.GONE);
        }
        if (applianceTimerFlag) {
            appliance_time.setVisibility(View.VISIBLE);
        } else {
            appliance_time.setVisibility(View.GONE);
        }
        // When scene setting is not supported these two rows keep the visibility set in the
        // layout.
        if (supportSceneSetting) {
            longbefore.setVisibility(View.GONE);
            hometamahidden.setVisibility(View.GONE);
        }

        // 確認ボタンの処理
        final Button decideBtn = rootView.findViewById(R.id.decide_btn);
        ((Button) rootView.findViewById(R.id.del_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // del_btn reports a cancel before closing.
                if (listener != null) {
                    listener.onCancel();
                }
                close();

            }
        });
        decideBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // decide_btn carries no data; the listener always gets an empty string.
                if (listener != null) {
                    listener.onAction("");
                }
                close();

            }
        });


        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        setupBackKey();
    }
}
