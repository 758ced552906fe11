package com.zennolor.SmartRAC.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.errors.DialogMessageHandler;

import com.zennolor.SmartRAC.R;

import java.util.Calendar;

/**
 * Base of the app's screens. Each screen gives its content layout (getBaseLayoutId) and, if it
 * has one, its header layout (getCustomActionBarLayout); the header sits above the content. The
 * header's back button (R.id.btn_back) calls navigateBack and its menu button (R.id.btn_menu)
 * calls onMenuClick. Each screen joins the Application's activity stack and becomes the current
 * activity while resumed. The progress dialog is shown and hidden through a DialogMessageHandler.
 */
public class BaseActivity extends AppCompatActivity {

    public static BaseActivity currentActivity = null;

    /** Clicks closer together than this are dropped by isDoubleClick. */
    private static final long CLICK_INTERVAL = 1000;
    private long lastClickTime = 0;

    private DialogMessageHandler dialogHandler;
    private View headerView;
    private int actionBarMenuId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogHandler = new DialogMessageHandler(this);
        EoliaApplication.getInstance().pushActivity(this);
        currentActivity = this;
        EoliaApplication.currentActivity = this;
        View content = createContentView(LayoutInflater.from(this));
        if (content != null) {
            setContentView(buildLayout(content));
        }
        onPostCreateBase();
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = this;
        EoliaApplication.currentActivity = this;
    }

    @Override
    protected void onDestroy() {
        EoliaApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /** The screen's content under the header; by default its getBaseLayoutId layout, or none. */
    protected View createContentView(LayoutInflater inflater) {
        return getBaseLayoutId() != 0 ? inflater.inflate(getBaseLayoutId(), null, false) : null;
    }

    private View buildLayout(View content) {
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (getCustomActionBarLayout() != 0) {
            headerView = inflater.inflate(getCustomActionBarLayout(), root, false);
            root.addView(headerView);
            View back = headerView.findViewById(R.id.btn_back);
            if (back != null) {
                back.setOnClickListener(v -> navigateBack());
            }
            View menu = headerView.findViewById(R.id.btn_menu);
            if (menu != null) {
                menu.setOnClickListener(v -> onMenuClick());
            }
        }
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    /** Content layout of the screen; 0 when the screen sets its own content view. */
    protected int getBaseLayoutId() {
        return 0;
    }

    /** Header layout shown above the content; 0 for none. */
    public int getCustomActionBarLayout() {
        return 0;
    }

    /** Called once the layout is set, at the end of onCreate. */
    protected void onPostCreateBase() {
    }

    /** The header's back button. */
    protected void navigateBack() {
        finish();
    }

    /** The header's menu button. */
    protected void onMenuClick() {
    }

    /** Shows the menu resource menuId in the action bar; its items call onMenuClick. */
    public void setActionBarMenu(int menuId) {
        actionBarMenuId = menuId;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (actionBarMenuId != 0) {
            getMenuInflater().inflate(actionBarMenuId, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (actionBarMenuId != 0) {
            onMenuClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Where a screen other than the splash goes on after the start-up count-file check
     * (AppUtils.onS3CountFileReady); the splash checks the app version there instead.
     */
    public void fetchVersion() {
    }

    /** Redraws the screen from its current state. */
    protected void refreshScreen() {
    }

    public DialogMessageHandler getDialogHandler() {
        return dialogHandler;
    }

    public void setHeaderTitle(String title) {
        TextView view = findHeaderView(R.id.title);
        if (view != null) {
            view.setText(title);
        }
    }

    /** Sets the text appearance of the header's title. */
    public void setTitleStyle(int styleId) {
        TextView view = findHeaderView(R.id.title);
        if (view != null) {
            view.setTextAppearance(styleId);
        }
    }

    /** Shows the header's title as an image. */
    public void setHeaderTitle(int resId) {
        ImageView view = findHeaderView(R.id.title_image);
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    public void setHeaderIcon(int resId) {
        ImageView view = findHeaderView(R.id.header_icon);
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    /** Shows layoutId as the support action bar's custom view. */
    public void setToolbarLayout(int layoutId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(layoutId);
        }
    }

    public void setBackButtonVisible(boolean visible) {
        setHeaderViewVisible(R.id.btn_back, visible);
    }

    public void setToolbarMenuVisible(boolean visible) {
        setHeaderViewVisible(R.id.btn_menu, visible);
    }

    private void setHeaderViewVisible(int id, boolean visible) {
        View view = findHeaderView(id);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private <T extends View> T findHeaderView(int id) {
        return headerView != null ? headerView.findViewById(id) : findViewById(id);
    }

    /** True when the last accepted click was less than a second ago; otherwise records this one. */
    public boolean isDoubleClick() {
        long now = Calendar.getInstance().getTimeInMillis();
        if (now - lastClickTime < CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public void showProgress() {
        sendProgress(true, null);
    }

    public void showProgress(String message) {
        sendProgress(true, message);
    }

    public void hideProgress() {
        sendProgress(false, null);
    }

    private void sendProgress(boolean visible, String message) {
        Message msg = Message.obtain();
        Bundle data = new Bundle();
        data.putBoolean(getString(R.string.dialog_progress_visible_key), visible);
        data.putString(getString(R.string.dialog_progress_message_key), message);
        msg.setData(data);
        dialogHandler.sendMessage(msg);
    }
}
