/*
 * Draws one day of timer entries as a horizontal bar: a rounded background, tick lines every three
 * hours, coloured ranges per operating mode, outlined ranges between on and off entries, and icons
 * at each entry's minute. setContent hands in the list and requests a redraw. onDraw copies that
 * list, drops one entry from some same-time pairs, then runs separate passes over the copy for
 * bars, outlines and icons. Each pass maps minutes of the day to x through minuteToX, which
 * depends on contentWidth set at the start of onDraw, and init must already have loaded the paints
 * and dimensions.
 */
package com.zennolor.SmartRAC.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.auth.ModeColors;
import app.auth.TimeFormat;

import com.zennolor.SmartRAC.model.response.BaseResponse;
import com.zennolor.SmartRAC.model.response.WeeklyTimerInfoResponse;

import java.util.ArrayList;

import app.api2.DisplayTextMapper;

import logging.Logger;

public class WeeklyTimelineV6 extends View {
    private static final String TAG = "WeeklyTimelineV6";

    private Context context = null;

    private int height = 0;

    private int width = 0;

    private int gridColor;
    private int outlineColor;
    private float strokeWidth;
    private float density;
    private float cornerRadius;
    private int activeColor;
    private float margin;
    private float tickWidth;
    private Paint outlinePaint;
    private Paint gridPaint;
    private Paint barPaint;
    private Paint activePaint;
    private DisplayTextMapper modeResolver;
    private TimeFormat timeConverter;

    /**
     * Each entry must be a WeeklyTimerInfo or a RemoteControlTimerInfo, since the bar pass casts
     * anything else to the latter. After a draw this holds the shallow clone made in onDraw, so
     * removals never reach the caller's list.
     */
    private ArrayList<BaseResponse> items;

    private int contentWidth = 0;

    // タイムラインを表示
    @Override
    protected void onDraw(Canvas canvas) {
        // A null list draws only the background and grid, since every later loop then runs zero
        // times.
        if (items == null) {
            items = new ArrayList<BaseResponse>();
        } else {
            items = (ArrayList<BaseResponse>) items.clone();
        }
        height = this.getMeasuredHeight();
        width = this.getMeasuredWidth();
        // Width between the left and right margins; for example, 1000 px measured with a 40 px
        // margin leaves 920.
        contentWidth = (int) (this.getMeasuredWidth() - margin - margin);

        // draw background
        canvas.drawRoundRect(margin,
                0,
                contentWidth + margin,
                height,
                cornerRadius,
                cornerRadius,
                activePaint);

        // draw grid
        for (float hour = 3; hour < 24; hour += 3) {
            // Seven ticks fall at hours 3 to 21, each shifted left by half the stroke width to
            // centre on its hour; with contentWidth 920 and margin 40, hour 6 starts near x 270.
            canvas.drawRect(margin + contentWidth * hour / 24f - (strokeWidth / 2),
                    0,
                    margin + contentWidth * hour / 24f - (strokeWidth / 2) + tickWidth,
                    height,
                    gridPaint);
        }

        // manual と auto add の重複を１つ削除
        for (int i = 1; i < items.size(); i++) {
            BaseResponse item  =  items.get(i);
            BaseResponse before = items.get(i - 1);

            if (item instanceof  WeeklyTimerInfoResponse.WeeklyTimerInfo
                    && before instanceof WeeklyTimerInfoResponse.RemoteControlTimerInfo) {
                WeeklyTimerInfoResponse.WeeklyTimerInfo info  = (WeeklyTimerInfoResponse.WeeklyTimerInfo)item;
                WeeklyTimerInfoResponse.RemoteControlTimerInfo beforeInfo = (WeeklyTimerInfoResponse.RemoteControlTimerInfo)before;
                // When a WeeklyTimerInfo follows a RemoteControlTimerInfo with the same time
                // string, the later entry is removed if its mode is "Stop" and the earlier status
                // is on, or if its mode is not "Stop" and the status is off. The pair stays when
                // "Stop" meets an off status or another mode meets an on status.
                if (info.time.equals(beforeInfo.time)) {
                    if (info.operation_mode.equals("Stop") || beforeInfo.operation_status) {
                        //do nothing
                    } else {
                        items.remove(i);
                    }
                    //AutoAddと重複する場合は片方のみを表示、ステータスが変わるかall offの場合は片方のみを表示する
                    if (info.operation_mode.equals("Stop") && beforeInfo.operation_status) {
                        items.remove(i);
                    }
                }
            }


        }
        // draw status bar
        int color = -1;
        // color is -1 while no bar is open and otherwise holds the open bar's colour, with start
        // as its first minute; as an ARGB int, -1 is also opaque white.
        int start = -1;
        for (int i = 0; i < items.size(); i++) {
            BaseResponse entry = items.get(i);
            if (entry instanceof WeeklyTimerInfoResponse.WeeklyTimerInfo) {
                WeeklyTimerInfoResponse.WeeklyTimerInfo hvacItem = (WeeklyTimerInfoResponse.WeeklyTimerInfo)entry;
                // modeCode is the mode's icon id. An id of 2131624344 closes an open bar at this
                // time, and the same entry may then reopen one below if its mode yields a colour.
                int modeCode = modeResolver.getModeIconRes(hvacItem.operation_mode);
                //console off check
                if (modeCode == 2131624344 && color != -1) {
                    drawRange(canvas, color, start, timeConverter.toMinutes(hvacItem.time));
                    color = -1;
                }
                int newColor = getModeCode(hvacItem, modeCode);
                if (color == -1) {
                    // transition into active state
                    if (newColor != -1) {
                        start = timeConverter.toMinutes(hvacItem.time);
                        color = newColor;
                    }
                } else {
                    // A new colour ends the open bar here and starts the next one, while the same
                    // colour or a mode without an icon keeps the bar running; one colour at 360
                    // and another at 540 draws 360 to 540 in the first.
                    if (newColor != -1 && newColor != color) {
                        // change color
                        long end = timeConverter.toMinutes(hvacItem.time);
                        drawRange(canvas, color, start, end);
                        start = (int) end;
                        color = newColor;
                    }
                }
            } else {
                WeeklyTimerInfoResponse.RemoteControlTimerInfo rcItem = (WeeklyTimerInfoResponse.RemoteControlTimerInfo)entry;
                // An off status closes an open bar; an on status does nothing in this pass.
                if (!rcItem.operation_status && color != -1) {
                    int end = timeConverter.toMinutes(rcItem.time);
                    drawRange(canvas, color, start, end);
                    color = -1;
                }
            }
        }
        // An unclosed bar runs to minute 1439, the last minute minuteToX maps inside the bar.
        if (color != -1) {
            // draw range till end of day (23:59)
            drawRange(canvas, color, start, 1439L);
        }


        // draw line
        int outlineStart = -1;
        int outlineEnd = -1;
        for (int i = 0; i < items.size(); i++) {
            BaseResponse entry = items.get(i);
            if (entry instanceof WeeklyTimerInfoResponse.RemoteControlTimerInfo) {
                WeeklyTimerInfoResponse.RemoteControlTimerInfo rcItem = (WeeklyTimerInfoResponse.RemoteControlTimerInfo)entry;
                if (rcItem.operation_status) {
                    // Only the first on entry since the last close sets the start; later on
                    // entries do not move it.
                    if (outlineStart == -1) {
                        outlineStart = timeConverter.toMinutes(rcItem.time);
                    }
                } else {
                    outlineEnd = timeConverter.toMinutes(rcItem.time);
                    if (outlineStart >= 0) {
                        drawOutline(canvas, outlineStart, outlineEnd);
                    }
                    outlineStart = -1;
                }
            } else {
                WeeklyTimerInfoResponse.WeeklyTimerInfo info = (WeeklyTimerInfoResponse.WeeklyTimerInfo)entry;
                int modeCode = modeResolver.getModeIconRes(info.operation_mode);
                // An entry with icon id 2131624344 closes an outline, as an off status does.
                if (modeCode == 2131624344) {
                    outlineEnd = timeConverter.toMinutes(info.time);
                    if (outlineStart >= 0) {
                        //线 粗
                        drawOutline(canvas, outlineStart, outlineEnd);
                    }
                    outlineStart = -1;
                }
            }
        }
        if (outlineStart != -1) {
            // outlineEnd still holds the last close time, so a trailing open outline is drawn to
            // 1439 only when that close came before the opening.
            if (outlineEnd < outlineStart) {
                drawOutline(canvas, outlineStart, 1439);
            }
        }

        // draw foreground icon
        // Draw hold Off icon and prevent others from floating
        for (int i = 0; i < items.size(); i++) {
            BaseResponse info = items.get(i);
            if (info instanceof WeeklyTimerInfoResponse.WeeklyTimerInfo) {
                WeeklyTimerInfoResponse.WeeklyTimerInfo hvacItem = (WeeklyTimerInfoResponse.WeeklyTimerInfo)info;
                int modeCode = modeResolver.getModeIconRes(hvacItem.operation_mode);
                // Icons with id 2131624342 get their own earlier pass, so icons drawn in the next
                // pass paint over them where they overlap.
                if (modeCode == 2131624342) {
                    drawIcon(canvas, timeConverter.toMinutes(hvacItem.time), 0, 2131624342);
                }
            }
        }

        // Prevent non holdoff icons from floating
        for (int i = 0; i < items.size(); i++) {
            BaseResponse info = items.get(i);
            if (info instanceof WeeklyTimerInfoResponse.WeeklyTimerInfo) {
                WeeklyTimerInfoResponse.WeeklyTimerInfo hvacItem = (WeeklyTimerInfoResponse.WeeklyTimerInfo)info;
                int modeCode = modeResolver.getModeIconRes(hvacItem.operation_mode);
                int minute = timeConverter.toMinutes(hvacItem.time);
                if (modeCode == 2131624344) {
                    //AUTO
                    float status = -margin;   //-margin
                    // Icons are margin wide, so shifting this one left by margin puts its right
                    // edge on the entry's minute; on icons start at the minute instead.
                    drawIcon(canvas, timeConverter.toMinutes(hvacItem.time), (int)status, modeCode);

                } else {
                    if (hvacItem.autoAdd) {
                        //auto add don't print
                    } else {
                        //ON
                        drawIcon(canvas, minute, 0, modeCode);
                    }
                }

            } else if (info instanceof WeeklyTimerInfoResponse.RemoteControlTimerInfo) {

                WeeklyTimerInfoResponse.RemoteControlTimerInfo rcItem = (WeeklyTimerInfoResponse.RemoteControlTimerInfo)info;

                // Remote control entries take one of two icon ids by status, and off icons sit
                // left of their minute as well.
                int modeCode = rcItem.operation_status ? 2131624335 : 2131624343;

                int minute = timeConverter.toMinutes(rcItem.time);
                if (rcItem.operation_status) {
                    //ON
                    if (rcItem.autoAdd) {
                        //auto add don't print
                    } else {
                        //ON
                        drawIcon(canvas, minute, 0, modeCode);
                    }

                } else {
                    //AUTO
                    drawIcon(canvas, minute, (int)-margin, modeCode);
                }
            }
        }
    }

    private void drawRange(Canvas canvas, int color, int start, long end) {
        barPaint.setColor(color);
        // A range of zero or negative length draws nothing, though the paint colour is still
        // changed.
        if (end > start) {
            canvas.drawRoundRect(
                    minuteToX(start),
                    0,
                    minuteToX(end),
                    height,
                    cornerRadius,
                    cornerRadius, barPaint);
        }
    }

    private void drawOutline(Canvas canvas, int start, int end) {
        outlinePaint.setColor(outlineColor);
        if (start < end) {
            // Drawn only when start is before end; the half-stroke inset keeps the whole stroke
            // inside the range and the view height.
            canvas.drawRoundRect(
                    minuteToX(start) + strokeWidth / 2,
                    strokeWidth / 2,
                    minuteToX(end) - strokeWidth / 2,
                    height - strokeWidth / 2,
                    cornerRadius,
                    cornerRadius, outlinePaint);
        }
    }

    private void drawIcon(Canvas canvas, int minute, int offset, int resId) {
        // The icon box is margin wide and spans the full view height; a minute outside 0 to 1439
        // maps to x -1 before the offset is added.
        int x = (int)(minuteToX(minute) + offset);
        drawDrawable(canvas, x, 0, (int)(x + margin), height, resId);
    }

    private void drawDrawable(Canvas canvas, int l, int t, int r, int b, int resId) {
        Drawable d = getResources().getDrawable(resId, null);
        d.setBounds(l, t, r, b);
        d.draw(canvas);
    }

    // bar color of the operation mode, -1 when the mode has no icon
    private int getModeCode(WeeklyTimerInfoResponse.WeeklyTimerInfo info, int modeCode) {
        String  operateCode  = info.operation_mode;
        String  time = info.time;
        Logger.log(TAG,"======timer=====" + " " + time + "=====operationMode===============" + " " + operateCode);
        ModeColors modeColors = new ModeColors(operateCode);

        if (modeCode == -1) {
            return modeCode;
        }
        return modeColors.getModeTextColor();
    }

    private float minuteToX(long min) {
        // Maps minutes linearly across contentWidth after the left margin; for example, minute 720
        // with contentWidth 920 and margin 40 gives 500. Values outside 0 to 1439 return -1.
        if (min >= 0 && min < 24 * 60) {
            return ((float) min) / (24 * 60) * contentWidth + margin;
        } else {
            return -1;
        }
    }

    /**
     * Every constructor calls this to read dimensions and colours once and build the four paints
     * that onDraw uses. tickWidth reads the same dimension as strokeWidth, so grid ticks are as
     * wide as the outline stroke.
     */
    private void init(Context context) {
        this.context = context;

        Resources res = context.getResources();
        density = res.getDisplayMetrics().density;
        cornerRadius = res.getDimension(2131167103);
        strokeWidth = res.getDimension(2131167104);

        activeColor = res.getColor(2131099779, this.context.getTheme());
        activePaint = new Paint();
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setAntiAlias(true);
        activePaint.setColor(activeColor);

        gridColor = res.getColor(2131099766, this.context.getTheme());
        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.FILL);
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(gridColor);

        barPaint = new Paint();
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setAntiAlias(true);
        barPaint.setColor(activeColor);

        outlineColor = res.getColor(2131099794, this.context.getTheme());
        outlinePaint = new Paint();
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(strokeWidth);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setColor(outlineColor);

        tickWidth = res.getDimension(2131167104);
        margin = res.getDimension(2131167086);
        modeResolver = new DisplayTextMapper();
        timeConverter = new TimeFormat();
    }

    public WeeklyTimelineV6(Context context) {
        super(context);
        init(context);
    }

    public WeeklyTimelineV6(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeeklyTimelineV6(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Keeps the list by reference and schedules a redraw; the copy is made later in onDraw, so
     * changes made to the list before then still show.
     */
    public void setContent(ArrayList<BaseResponse> x) {
        this.items = x;
        invalidate();
    }
}
