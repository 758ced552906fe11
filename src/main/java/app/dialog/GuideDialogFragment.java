/*
 * Shows a two-step guide dialog. onCreateView inflates the layout, binds its views and starts at
 * SCREEN1. Each tap on the next button calls advanceScreen, which moves to SCREEN2 or, from
 * SCREEN2, records the guide as seen and dismisses. updateScreen is the single place that maps
 * currentScreen onto texts and visibility, so every step change goes through it. onResume installs
 * the back-key handler, which needs the view that onCreateView returned, and reports the screen to
 * analytics.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolor.SmartRAC.R;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import app.cache.AppPrefs;
import app.auth.AppUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import app.api2.DebouncedClickListener;
import app.constants.ServiceConfig;

public class GuideDialogFragment extends BaseDialogFragment {

    /**
     * Steps of the guide in display order; advanceScreen only moves forward, from SCREEN1 to
     * SCREEN2.
     */
    public enum GuideScreen {
        SCREEN1, SCREEN2
    }

    private View rootView;

    private TextView titleView;

    private TextView contentView;

    private Button nextButton;

    private SimpleDraweeView guideImage;

    private ImageView dotView;

    /**
     * Step currently shown; it is reset to SCREEN1 on each onCreateView, so a recreated view
     * starts the guide over.
     */
    private GuideScreen currentScreen;

    public interface GuideCallback {
    }

    /**
     * Installs a key listener on the root view; getView() must be non-null, which is why this is
     * called from onResume and not before the view exists.
     */
    private void enableBackKey() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is reported as handled; other keys and the
                // key-down event return false and pass through.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                }

                return false;
            }
        });
    }

    /**
     * The preference is written only when leaving SCREEN2, so the flag is set only after both
     * steps have been passed with the next button.
     */
    private void advanceScreen() {
        if (currentScreen == GuideScreen.SCREEN1) {
            currentScreen = GuideScreen.SCREEN2;
            updateScreen();
        } else if (currentScreen == GuideScreen.SCREEN2) {
            AppPrefs.putBoolean(getContext(), "IS_FIRST_SERVICE_GUIDE", true);
            dismiss();
        }
    }

    /**
     * Switches between the dot indicator on SCREEN1 and the image on SCREEN2, and loads the title,
     * body and button texts for the current step from string resources; a null currentScreen
     * changes nothing.
     */
    private void updateScreen() {
        if (currentScreen == GuideScreen.SCREEN1) {
            dotView.setVisibility(View.VISIBLE);
            guideImage.setVisibility(View.GONE);
            titleView.setText(getString(2131822275));
            contentView.setText(getString(2131822259));
            nextButton.setText(getString(2131820791));
        } else if (currentScreen == GuideScreen.SCREEN2) {
            dotView.setVisibility(View.GONE);
            guideImage.setVisibility(View.VISIBLE);
            titleView.setText(getString(2131822276));
            contentView.setText(getString(2131822260));
            nextButton.setText(getString(2131820808));
        }
    }

    void loadImage(SimpleDraweeView imageView, int resource)
    {
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri("res:///" + resource).setAutoPlayAnimations(true).build();
        imageView.setController(controller);
    }

    void loadDefaultImage(SimpleDraweeView imageView) {
        loadImage(imageView, 2131624225);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        currentScreen = GuideScreen.SCREEN1;
        
        // The layout is inflated only once per fragment instance; later calls reuse rootView and
        // rebind its views and listener.
        if (rootView == null) {
            rootView = inflater.inflate(2131493145, container, false);
        }
        rootView.setClickable(true);

        titleView = rootView.findViewById(R.id.title);
        contentView = rootView.findViewById(2131297532);
        nextButton = rootView.findViewById(2131296438);
        guideImage = rootView.findViewById(2131296716);
        dotView = rootView.findViewById(2131296804);

        // Load default image
        loadDefaultImage(guideImage);

        // Each tap advances exactly one step through advanceScreen.
        nextButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                advanceScreen();
            }
        });

        // Applies SCREEN1 to the freshly bound views before they are returned.
        updateScreen();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        enableBackKey();
        // Reports this screen to analytics on every resume, not only on first display.
        AppUtils.sendScreenAnalytics(getActivity(), ServiceConfig.ScreenRegistry.MAIN_053.getTitle());
    }
}
