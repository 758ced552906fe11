/*
 * Supplies only each item's title; TextRowAdapter does the styling, and no row is ever shown
 * checked because isChecked keeps its default.
 */
package adapter;

import android.content.Context;

import com.zennolor.SmartRAC.activity.apptopmenu.tutorial.TutorialActivity;

import java.util.ArrayList;

/**
 * Guide menu rows, by title.
 */
public class TutorialAdapter extends TextRowAdapter<TutorialActivity.TutorialMenuItem> {
    public TutorialAdapter(Context context, ArrayList<TutorialActivity.TutorialMenuItem> items) {
        super(context, items);
    }

    @Override
    protected String textOf(TutorialActivity.TutorialMenuItem item) {
        return item.title;
    }
}
