/*
 * Landing screen that loops a background video behind a login button and an introduction button.
 * onCreate may restart the app and return at once; otherwise it binds views, sizes the bottom
 * spacer for a navigation bar, starts the video, wires the buttons and brings the button layout in
 * front of the video. onPause stores the playback position, and onResume seeks back to it,
 * restarts playback and reports the screen to analytics. Both buttons finish this screen after
 * starting their target.
 */
package com.zennolor.SmartRAC.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.VideoView;

import app.api2.DebouncedClickListener;
import app.auth.AppUtils;
import app.cache.AppPrefs;
import app.constants.ServiceConfig;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;

public class WelcomeActivity extends BaseActivity {
    private Button loginButton;
    private Button introButton;

    private VideoView videoView;
    /**
     * Playback position in milliseconds, saved in onPause and restored in onResume; it starts at
     * 0.
     */
    int lastPosition;
    /**
     * Read from the DISPLAY_METRIC_SCREEN preference when the views are bound.
     */
    public boolean metricScreenEnabled;

    private void playVideo() {

        // Lets the window extend past the screen decorations so the video can cover the area
        // behind the system bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // The video is a raw resource addressed by an android.resource URI built from the package
        // name and resource id.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.minvibe_700);
        videoView.setVideoURI(uri);
        videoView.requestFocus();

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                // Scale the video so that it fills the view without distortion
                float mVideoRatio = (float) mp.getVideoWidth() / (float) mp.getVideoHeight();
                float mScreenRatio = videoView.getWidth() / (float)videoView.getHeight();

                // The view is stretched along one axis so the video covers it, and the overflow is
                // cropped. A 16:9 video (1.78) in a 9:16 view (0.5625) gives aspect 3.16 and
                // scaleX 3.16. A 4:3 video in a 16:9 view gives aspect 0.75 and scaleY 1.33.
                float aspect = mVideoRatio / mScreenRatio;

                if (aspect >= 1f) {
                    videoView.setScaleX(aspect);
                } else {
                    videoView.setScaleY(1f/aspect);
                }

            }

        });

        // Restarting on completion makes the video loop for as long as the screen is shown.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.start();
            }
        });

        videoView.start();
    }

    private void bindViews() {
        loginButton = findViewById(R.id.button_login);
        introButton = findViewById(R.id.button_intro);
        videoView = findViewById(R.id.video_view);

        metricScreenEnabled = AppPrefs.loadBooleanWithPrefix(this, null, "DISPLAY_METRIC_SCREEN");
        if (metricScreenEnabled)
        {
            introButton.setText(getString(R.string.txt_intro_btn));

        } else {
            introButton.setText(getString(R.string.txt_intro_btn));

        }
        introButton.requestLayout();


        Resources resources = getResources();
        boolean hasMenuKey = hasNavigationBar(this);

        // Reserve room at the bottom for the navigation bar
        if (hasMenuKey) {
            // Looks up the platform's navigation_bar_height dimension by name; a result of 0 means
            // the resource does not exist, and the spacer keeps its layout height.
            int resId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resId > 0) {
                findViewById(R.id.view_bottom_space).getLayoutParams().height = resources.getDimensionPixelSize(resId);
            }
        }
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.activity_welcome;
    }

    private void openLogoffActivity() {
        Intent intent = new Intent(WelcomeActivity.this, LogoffActivity.class);
        // The three flags clear every activity in the task before LogoffActivity starts, so back
        // cannot return to an earlier screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Uses the platform's config_showNavigationBar boolean when that resource exists. Otherwise it
     * assumes an on-screen bar only when the device has neither a permanent menu key nor a
     * hardware back key.
     */
    boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return resources.getBoolean(id);
        }
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        return !hasMenuKey && !hasBackKey;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stops setup when restartAppIfNeeded returns true, so no views are bound and the video is
        // not started.
        if (AppUtils.restartAppIfNeeded(this)) return;

        bindViews();

        playVideo();


        loginButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openLogoffActivity();
            }
        });


        introButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(WelcomeActivity.this, IntroductionActivityV6.class);
                startActivity(intent);
                finish();

            }
        });


        View mMainLayout = findViewById(R.id.button_layout2);
        // Raises the button layout above the video view in drawing order so the buttons stay
        // visible and touchable over the playback.
        mMainLayout.bringToFront();
    }

    @Override
    public void onPause() {
        super.onPause();
        lastPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes from the position saved in onPause. Playback restarts on every resume, including
        // the first, after playVideo has already started it.
        videoView.seekTo(lastPosition);
        videoView.start();
        AppUtils.sendScreenAnalytics(this, ServiceConfig.ScreenRegistry.START_003.getTitle());
    }

}
