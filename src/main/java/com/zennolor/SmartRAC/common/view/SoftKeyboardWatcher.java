/*
 * Infers keyboard show and hide events from changes in the window's visible height on each global
 * layout of the activity's decor view, and passes the height change to one listener. attach builds
 * a watcher and sets its listener; the watcher stays reachable through the layout listener its
 * constructor registers, since that anonymous listener holds the watcher.
 */
package com.zennolor.SmartRAC.common.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyboardWatcher {



    //监听接口
    public interface KeyboardListener {
        void onKeyboardHidden(int lastHeight);
        void onKeyboardShown(int lastHeight);
    }


    private View decorView;

    /**
     * Last accepted visible height; it is 0 until the first layout, which only records it.
     */
    int previousHeight;



    private KeyboardListener listener;

    public SoftKeyboardWatcher(Activity activity) {

        decorView = activity.getWindow().getDecorView();
        //注册布局变化监听

        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                // 获取当前可视高度
                decorView.getWindowVisibleDisplayFrame(rect);
                int visibleHeight = rect.height();
                System.out.println("" + visibleHeight);

                if (previousHeight == 0) {
                    previousHeight = visibleHeight;
                    return;
                }

                if (previousHeight == visibleHeight) {
                    return;
                }

                // 两次高度不一样，将高度差发送给使用者
                //如果可视高度减少超过200，视为键盘弹起
                if (previousHeight - visibleHeight > 200) {
                    if (listener != null) {
                        // The argument is the drop in visible height, not a height, despite the
                        // parameter name; for example, 1800 to 1100 passes 700.
                        listener.onKeyboardShown(previousHeight - visibleHeight);
                    }
                    // Only a change over 200 moves the baseline. Smaller changes leave it as is,
                    // so they add up against the old value until the total passes 200.
                    previousHeight = visibleHeight;
                //如果可视高度增加超过200，视为键盘隐藏
                } else if (visibleHeight - previousHeight > 200) {
                    if (listener != null) {
                        listener.onKeyboardHidden(visibleHeight - previousHeight);
                    }
                    previousHeight = visibleHeight;
                }
            }
        });
    }



    public static void attach(Activity activity, KeyboardListener listener) {
        new SoftKeyboardWatcher(activity).setListener(listener);
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

}
