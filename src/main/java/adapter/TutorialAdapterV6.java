/*
 * Supplies only each newer menu item's title; TextRowAdapter does the styling, and no row is ever
 * shown checked because isChecked keeps its default.
 */
package adapter;

import android.content.Context;

import com.zennolor.SmartRAC.activity.apptopmenu.tutorial.TutorialActivityV6;

import java.util.ArrayList;

/**
 * Newer guide menu rows, by title.
 */
public class TutorialAdapterV6 extends TextRowAdapter<TutorialActivityV6.TutorialMenuItemV6> {
    public TutorialAdapterV6(Context context, ArrayList<TutorialActivityV6.TutorialMenuItemV6> items) {
        super(context, items);
    }

    @Override
    protected String textOf(TutorialActivityV6.TutorialMenuItemV6 item) {
        return item.title;
    }
}
