/*
 * Bottom-sheet dialog that hosts another fragment as its content and configures the sheet from
 * flags set before it is shown. A static factory stores the content fragment, an optional extra
 * layout id and a cancel listener, and setters adjust colours and expand/collapse behaviour.
 * onCreateDialog sets the initial peek height and registers onShow and onKey; onCreateView
 * inflates the frame, attaches the content fragment as a child and tints the navigation bar by its
 * type; onShow sizes the sheet once it is displayed. Flags must be set before show(), since the
 * sizing steps read them when the dialog is built and shown.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import com.zennolor.SmartRAC.R;

import app.dialog.AirconSettingFragment;
import app.dialog.DeviceFragment;
import app.dialog.FeedbackFragment;
import app.dialog.GatewayFragment;
import app.dialog.MonitorFragment;
import app.dialog.NotificationFragment;
import app.dialog.SettingFragment;

import app.listener.WebViewListener;

public class SheetDialogFragment extends BottomSheetDialogFragment {
    Dialog dialog;
    View contentView;
    private Fragment contentFragment;
    /**
     * Called from onCancel only, so dismiss() paths, including the back-key handling in onKey, do
     * not invoke it.
     */
    public CancelListener cancelListener;
    private WebViewListener viewEventListener;
    private BottomSheetBehavior.BottomSheetCallback sheetCallback;
    private String tag = SheetDialogFragment.class.getSimpleName();
    private boolean expanded    = false;
    boolean        cancelable  = true;
    private boolean keyDismissBlocked   = false;
    private int peekHeight              = -1;
    /**
     * Black is the sentinel for leaving the sheet background as the layout defines it; any other
     * colour replaces it in onCreateView.
     */
    private int backgroundColor         = Color.BLACK;
    /**
     * Color.WHITE is -1 as an int, so the default also equals the sentinel onShow tests, and a
     * white value never recolours the extra layout.
     */
    private int contentBackgroundColor  = Color.WHITE;
    private boolean skipCollapsed       = false;
    /**
     * -1 means no extra layout is inflated into the coordinator in onShow.
     */
    private int layoutResId = -1;

    public interface CancelListener {
        void onCancel();
    }

    private int measureSheetHeight(BottomSheetDialog dialog) {
        // Returns the current height of the view the dialog finds under this fixed id; onShow
        // subtracts a dimension from it to size the sheet.
        return dialog.findViewById(2131297703).getHeight();
    }

    private void onShow(BottomSheetBehavior behavior, DialogInterface d_i) {
        BottomSheetDialog dialog = (BottomSheetDialog) d_i;
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) dialog.findViewById(R.id.coordinator);
        FrameLayout      sheet = (FrameLayout) dialog.findViewById(R.id.design_bottom_sheet);

        // The behaviour's peek is overridden here only for a positive value; -1 leaves the one
        // chosen in onCreateDialog.
        if (peekHeight > 0) { // 設定された窓の高さ
            dialog.getBehavior().setPeekHeight(peekHeight);
        }

        if (!expanded) {
            // ダイアログのフレームレイアウト高さを最大表示サイズにする
            sheet.getLayoutParams().height = (int) (measureSheetHeight(dialog) - getResources().getDimension(R.dimen._20dp));
            behavior.setHalfExpandedRatio(0.5f); // 50%高さ
            if (peekHeight >= 0) { // 窓表示の初期位置設定
                behavior.setPeekHeight(peekHeight);
            }
        }
        // With skipCollapsed the sheet goes straight from hidden to expanded, with no stop at the
        // peek position.
        if (skipCollapsed) {
            behavior.setSkipCollapsed(true);
            if (!expanded) {
                // 窓サイズ及び表示位置を決定
                int height = sheet.getLayoutParams().height;
                // Right after the !expanded sizing above, this holds, so the peek equals the full
                // sheet height and the sheet opens at its final size.
                if (height >= (int) (measureSheetHeight(dialog) - getResources().getDimension(R.dimen._20dp))) {
                    sheet.getLayoutParams().height = height;
                    behavior.setPeekHeight(height);
                }
            }
        }
        if (layoutResId != -1) {
            // 指定レイアウトを読み込んでコーディネーターに追加
            View teaserLayout = LayoutInflater.from(getContext()).inflate(layoutResId, coordinatorLayout, false);
            if (contentBackgroundColor != -1) {
                teaserLayout.setBackgroundColor(contentBackgroundColor);
            }
            coordinatorLayout.addView(teaserLayout);
            if (viewEventListener != null) {
                viewEventListener.onViewAdded(teaserLayout);
            }
        }

        // The content area is forced visible only in the plain collapsible mode; otherwise it
        // keeps the visibility set by the layout.
        if (!expanded && !skipCollapsed) {
            contentView.setVisibility(View.VISIBLE);
        }


        if (sheetCallback != null) {
            dialog.getBehavior().addBottomSheetCallback(sheetCallback);
        }
    }

    private boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // A non-cancelable sheet never consumes keys here; returning false leaves the key to the
        // dialog's own handling.
        if (!cancelable) {
            return false;
        }
        if (keyDismissBlocked) {
            return false;
        }
        // Key code 4 is KEYCODE_BACK and action 1 is ACTION_UP, so the sheet dismisses when the
        // back key is released, and the down event is not consumed.
        if (keyCode == 4 && event.getAction() == 1) {
            dismiss();
            return true;
        }
        return false;
    }

    public static SheetDialogFragment create(Fragment contentFragment) {
        return SheetDialogFragment.createWithLayout(contentFragment, -1);
    }

    public static SheetDialogFragment createWithLayout(Fragment contentFragment, int layoutResId) {
        SheetDialogFragment dialogFragment = new SheetDialogFragment();

        dialogFragment.contentFragment = contentFragment;
        dialogFragment.layoutResId     = layoutResId;

        return dialogFragment;
    }

    public static SheetDialogFragment createWithListener(Fragment contentFragment, int layoutResId, CancelListener cancelListener) {
        SheetDialogFragment dialogFragment = new SheetDialogFragment();

        dialogFragment.contentFragment = contentFragment;
        dialogFragment.layoutResId = layoutResId;
        dialogFragment.cancelListener = cancelListener;

        return dialogFragment;
    }

    public Fragment getContentFragment() {
        return this.contentFragment;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void setContentBackgroundColor(int color) {
        this.contentBackgroundColor = color;
    }

    public void setSkipCollapsed(boolean state) {
        this.skipCollapsed = state;
    }

    public void setKeyDismissBlocked(boolean state) {
        this.keyDismissBlocked = state;
    }

    public void setExpanded(boolean state) {
        this.expanded = state;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The cast is valid because the BottomSheetDialogFragment superclass creates a
        // BottomSheetDialog; it is kept in the field for the navigation-bar colouring in
        // onCreateView.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        this.dialog = dialog;

        final BottomSheetBehavior behavior = dialog.getBehavior();

        // An expanded sheet skips the collapsed state; otherwise, with no peek height given, the
        // peek is half the visible window frame, e.g. 1000 px for a 2000 px frame.
        if (expanded) {
            behavior.setSkipCollapsed(true);
        } else {
            if (peekHeight < 0) {
                Rect rectangle = new Rect();
                Window window = getActivity().getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
                behavior.setPeekHeight(rectangle.height() / 2);
            }
        }

        // onShow runs each time the dialog is shown and receives this behaviour; onKey filters
        // every key event before the default dialog handling.
        dialog.setOnShowListener( (DialogInterface di) -> {this.onShow(behavior, di);});
        dialog.setOnKeyListener((DialogInterface di, int a, KeyEvent e)
                -> {return this.onKey(di, a, e);});

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sheet_dialog, container, false);
        contentView = rootView.findViewById(R.id.contentView);


        // The frame's own background must be a GradientDrawable for this cast; it is recoloured
        // and also set on the root view.
        if (backgroundColor != Color.BLACK) {
            GradientDrawable background = (GradientDrawable) rootView.findViewById(R.id.design_bottom_sheet).getBackground();
            background.setColor(backgroundColor);

            rootView.setBackground(background);
        }

        FragmentManager childFragman = getChildFragmentManager();
        // The contentFragment is added once; after a restore the child manager brings it back.
        if (this.contentFragment == null) {
            // After recreation the new instance has no contentFragment, so it is looked up in the
            // child manager by its container id.
            this.contentFragment = childFragman.findFragmentById(R.id.nativeContentsViewer);
        } else if (!this.contentFragment.isAdded()) {
            childFragman.beginTransaction()
                        .setReorderingAllowed(true)
                        .add(R.id.nativeContentsViewer, this.contentFragment, null)
                        .commit();
        }

        // Relies on onCreateDialog having run first, which sets dialog; the first matching
        // fragment type picks the navigation-bar colour, and other types leave it unchanged.
        if (this.contentFragment instanceof SettingFragment) {
            dialog.getWindow().setNavigationBarColor(ContextCompat.getColor(getActivity(), R.color.background_color_calandar_setting));
        }else if (this.contentFragment instanceof GatewayFragment) {
            // ナビゲーションバーを白にする
            dialog.getWindow().setNavigationBarColor(ContextCompat.getColor(getActivity(), R.color.toolbar_background_white));
        }else if (this.contentFragment instanceof NotificationFragment) {
            // ナビゲーションバーをグレーにする
            dialog.getWindow().setNavigationBarColor(ContextCompat.getColor(getActivity(), R.color.toolbar_background_gray));
        }else if (this.contentFragment instanceof MonitorFragment) {
            dialog.getWindow().setNavigationBarColor(ContextCompat.getColor(getActivity(), R.color.toolbar_background_gray));
        }else if (this.contentFragment instanceof FeedbackFragment) {
            dialog.getWindow().setNavigationBarColor(ContextCompat.getColor(getActivity(), R.color.toolbar_background_gray));
        }else if (this.contentFragment instanceof DeviceFragment){
            dialog.getWindow().setNavigationBarColor(ContextCompat.getColor(getActivity(), R.color.toolbar_background_gray));
        }else if(this.contentFragment instanceof AirconSettingFragment){
            dialog.getWindow().setNavigationBarColor(ContextCompat.getColor(getActivity(), R.color.toolbar_background_gray));
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        View view = getDialog().findViewById(com.google.android.material.R.id.touch_outside);
        if (view != null && !expanded) {
            view.getLayoutParams().height = -1; // MATCH_PARENT
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // The local copy drives onKey, and the superclass call keeps the dialog's own cancel
        // behaviour in step.
        this.cancelable = cancelable;
        super.setCancelable(cancelable);
    }

    public void setOnViewEvent(WebViewListener listener) {
        this.viewEventListener = listener;
    }
}
