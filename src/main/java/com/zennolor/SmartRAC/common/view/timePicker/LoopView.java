/*
 * Draws and drives a scrolling wheel of strings. The selected index and a pixel scroll offset
 * together place the rows: onDraw centres the selected row between two divider lines and draws
 * neighbours above and below, shifted by the offset. A drag adds to the offset, and each time the
 * offset passes half a row the selection moves one step and a row's height is taken back out. On
 * release the offset snaps to zero, and if a drag happened the listener hears the selected index.
 */
package com.zennolor.SmartRAC.common.view.timePicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import picker.LoopViewListener;

/**
 * Wheel picker: a column of text items of which the middle one is selected. Dragging scrolls the
 * column; on release it settles on the nearest item and tells the listener which one.
 * visibleItems rows are drawn, the selected one in centerColor between two dividers.
 */
public class LoopView extends View {
    /**
     * Also sets the wanted height: each visible row adds one itemHeight.
     */
    public int visibleItems = 5;
    public int centerColor = Color.BLACK;
    public int outerColor = Color.GRAY;
    public int dividerColor = Color.LTGRAY;

    private final List<String> items = new ArrayList<>();
    /**
     * Caps how many items can be shown or chosen; zero or less means no cap (see count).
     */
    private int itemsMax;
    private int itemWidth;
    private int paddingX;
    private int paddingY;
    private float textSize;
    /**
     * setItems, setInitPosition and the drag loops keep it within 0..count()-1.
     */
    private int selectedIndex;
    /**
     * Pixel shift of all rows from their resting place; a positive value moves rows down. During a
     * drag the loops keep it within half a row, except past the first or last item, where they
     * cannot step.
     */
    private float scrollOffset;
    private float lastY;
    private boolean scrolling;
    private LoopViewListener listener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 16 scaled pixels, so the default size follows the user's font scale.
        textSize = 16 * context.getResources().getDisplayMetrics().scaledDensity;
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setItemsMax(int itemsMax) {
        this.itemsMax = itemsMax;
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        // A shorter list moves the selection to its last item, and an empty list moves it to 0;
        // for example, index 7 with a new 5-item list becomes 4.
        if (selectedIndex > count() - 1) {
            selectedIndex = Math.max(0, count() - 1);
        }
    }

    public void setItemWidth(int width) {
        this.itemWidth = width;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }

    public void setItemPadding(int x, int y) {
        this.paddingX = x;
        this.paddingY = y;
    }

    public void setListener(LoopViewListener listener) {
        this.listener = listener;
    }

    /** Applies the text size and colours set so far. */
    public void prepare() {
        textPaint.setTextSize(textSize);
        dividerPaint.setColor(dividerColor);
    }

    public void setInitPosition(int position) {
        // Out-of-range positions clamp to the ends; with no items the result is 0, because max(0,
        // -1) wins.
        selectedIndex = Math.max(0, Math.min(position, count() - 1));
        scrollOffset = 0;
        invalidate();
    }

    public void refresh() {
        prepare();
        invalidate();
    }

    public void redraw() {
        refresh();
    }

    public String getSelectedItemString() {
        return count() == 0 ? "" : items.get(selectedIndex);
    }

    /** Items beyond itemsMax are not offered. */
    private int count() {
        // Example: itemsMax 3 with 10 items gives 3; itemsMax 0 gives 10.
        return itemsMax > 0 ? Math.min(itemsMax, items.size()) : items.size();
    }

    private float itemHeight() {
        // Text size, plus both vertical paddings, plus 0.6 of the text size as spacing; for
        // example, text 32 and paddingY 10 give 32 + 20 + 19.2 = 71.2 pixels.
        return textSize + paddingY * 2 + textSize * 0.6f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = itemWidth > 0 ? itemWidth + paddingX * 2 : getSuggestedMinimumWidth();
        int height = (int) (itemHeight() * visibleItems);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        textPaint.setTextSize(textSize);
        dividerPaint.setColor(dividerColor);
        canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, dividerPaint);
        canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, dividerPaint);
        // One row beyond each visible edge is drawn, so a row sliding in during a drag is already
        // there; 5 visible rows give i from -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = selectedIndex + i;
            if (index < 0 || index >= count()) {
                continue;
            }
            float rowCenter = centerY + i * rowHeight + scrollOffset;
            // A row is drawn in the centre colour while its middle lies within half a row of the
            // view's middle.
            boolean center = Math.abs(rowCenter - centerY) < rowHeight / 2;
            textPaint.setColor(center ? centerColor : outerColor);
            // Shifting by half of ascent plus descent centres the glyphs vertically on the row
            // centre.
            float baseline = rowCenter - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(items.get(index), centerX, baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        float rowHeight = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops scrolling parents from taking the drag away from the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    if (listener != null) {
                        listener.onScrollStart();
                    }
                }
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                // Moving past half a row makes the next item the selected one.
                while (scrollOffset > rowHeight / 2 && selectedIndex > 0) {
                    selectedIndex--;
                    scrollOffset -= rowHeight;
                }
                // Example: with a row height of 71.2, an offset of -40 is past -35.6, so the index
                // rises by one and the offset becomes 31.2.
                while (scrollOffset < -rowHeight / 2 && selectedIndex < count() - 1) {
                    selectedIndex++;
                    scrollOffset += rowHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollOffset = 0;
                invalidate();
                // A tap without movement reports no selection.
                if (scrolling) {
                    scrolling = false;
                    if (listener != null) {
                        listener.onItemSelected(selectedIndex);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
