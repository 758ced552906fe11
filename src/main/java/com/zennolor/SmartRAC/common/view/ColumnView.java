/*
 * Draws a twelve-month column chart comparing a previous and a current series, with value labels,
 * month numbers, dashed grid lines and a two-entry legend. setData copies both series and the
 * scale maximum, rebuilds the labels and redraws. onDraw lays everything out on a grid of width/15
 * by height/5.5 units, with the baseline at 5 units and the top grid line at 1. Values are divided
 * by 1000 before scaling, and the constructors start with month labels only.
 */
package com.zennolor.SmartRAC.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zennolor.SmartRAC.R;

import java.util.ArrayList;

import logging.Logger;

public class ColumnView extends View {
	/**
	 * Index 0 is drawn as month 1; values of 0 or less get no bar.
	 */
	ArrayList<Integer> previousYearValues = new ArrayList<Integer>();
	ArrayList<Integer> currentYearValues = new ArrayList<Integer>();
	/**
	 * Scale top in thousands; a value of maxValue times 1000 reaches the top grid line.
	 */
	float maxValue;
	ArrayList<String> monthLabels = new ArrayList<String>();
	ArrayList<String> valueLabels = new ArrayList<String>();
	private int viewHeight = 0;
	private int viewWidth = 0;
	/**
	 * Captured at construction and enforced in onMeasure.
	 */
	private int suggestedMinHeight;

	/**
	 * Gradient ends shared by the bars and legend swatches.
	 */
	int startColor = 0xfffa6b24;
	int endColor = 0xfffaa40f;
	float density = 1.0f;
	Context context;

	public ColumnView(Context context) {
		super(context);
		this.context = context;
		setList(-1);
		getDensity();
	}

	public ColumnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setList(-1);
		getDensity();
	}

	public ColumnView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;
		setList(-1);
		getDensity();
	}

	/**
	 * Null lists become empty; contents are copied into this view's lists, so later edits to the
	 * caller's lists show only after another setData.
	 */
	public void setData(ArrayList<Integer> previousYearValues, ArrayList<Integer> currentYearValues, int maxValue) {

		ArrayList<Integer> currentYearValueLists;
		ArrayList<Integer> previousYearValueLists;


		if (previousYearValues == null) {
			previousYearValueLists = new ArrayList<>();
		} else {
			previousYearValueLists = previousYearValues;
		}

		if (currentYearValues == null) {
			currentYearValueLists = new ArrayList<>();
		} else {
			currentYearValueLists = currentYearValues;
		}

		this.previousYearValues.clear();
		this.previousYearValues.addAll(previousYearValueLists);
		this.currentYearValues.clear();
		this.currentYearValues.addAll(currentYearValueLists);

		this.maxValue = maxValue;
		setList(maxValue);
		invalidate();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(Color.GRAY);
		p.setStyle(Paint.Style.STROKE);

		drawGrid(canvas);
		drawBars(p, canvas);
		drawLegend(canvas);

		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);

		Logger.debug("ColumnView", "mViewHeight======" + viewHeight);
		// keep at least the suggested minimum height
		if (viewHeight < suggestedMinHeight) {
			viewHeight = suggestedMinHeight;
			setMeasuredDimension(viewWidth, viewHeight);
			Logger.debug("ColumnView", "setMeasuredDimension---mViewHeight===" + viewHeight);
		}
	}

	private void drawGrid(Canvas canvas) {

		Paint p = new Paint();

		float xUnit = viewWidth / 15f;
		float yUnit = viewHeight / 5.5f;

		p.setColor(ContextCompat.getColor(context, R.color.color_column_date));

		p.setAntiAlias(true);
		p.setTextSize(density * 12);
		p.setStyle(Paint.Style.FILL);
		p.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < monthLabels.size(); i++) {
			// Month i is centered at 2.5+i units, so twelve months span 2.5 to 13.5 inside the 1.5
			// to 14.2 grid.
			canvas.drawText(monthLabels.get(i), xUnit * (2.5f + i), yUnit * (5.3f), p);
		}

		for (int i = 0; i < valueLabels.size(); i++) {
			String text = valueLabels.get(i);
			// Label i sits just below 1+i units, so the first aligns with the top line and the
			// fifth with the baseline.
			canvas.drawText(text, xUnit * 1f, yUnit * (1f + i + 0.06f), p);
		}
		canvas.drawText("千円", xUnit * 1f, yUnit * (0.66f), p);
		canvas.drawLine(xUnit * (1.5f), yUnit * (5f), xUnit * (14.2f), yUnit * (5f), p);

		DashPathEffect pathEffect = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
		p.setPathEffect(pathEffect);
		Path path = new Path();
		p.setColor(ContextCompat.getColor(context, R.color.color_bg_dash_line));
		p.setStyle(Paint.Style.STROKE);
		path.moveTo(xUnit * (1.5f), yUnit * (1f));
		path.lineTo(xUnit * (14.2f), yUnit * (1f));
		path.moveTo(xUnit * (1.5f), yUnit * (2f));
		path.lineTo(xUnit * (14.2f), yUnit * (2f));
		path.moveTo(xUnit * (1.5f), yUnit * (3f));
		path.lineTo(xUnit * (14.2f), yUnit * (3f));
		path.moveTo(xUnit * (1.5f), yUnit * (4f));
		path.lineTo(xUnit * (14.2f), yUnit * (4f));
		canvas.drawPath(path, p);

	}

	private void drawBars(Paint p, Canvas canvas) {
		float xUnit = viewWidth / 15f;
		float yUnit = viewHeight / 5.5f;

		// Each bar is a vertical stroke half a unit wide; the gradient runs from a sixth to five
		// sixths of the height.
		p.setStrokeWidth(xUnit / 2);
		p.setShader(new LinearGradient(0, viewHeight / 6f, 0, viewHeight / 6f * (5), new int[]{startColor, endColor}, new float[]{0, 1}, Shader.TileMode.MIRROR));
		// Previous-year bars use alpha 77 of 255 and sit 0.2 units left of the current ones.
		p.setAlpha(77);
		Path path = new Path();
		for (int i = 0; i < previousYearValues.size(); i++) {
			int value = previousYearValues.get(i);
			if (value > 0) {
				float x = (2.5f + i - 0.2f) * xUnit;

				// Height is value/1000/maxValue of the 4 units above the baseline: value 5000 with
				// maxValue 10 gives 2 units, with the top at 3.
				path.moveTo(x, (5 - (float) value / 1000 / maxValue * (5f - 1f)) * yUnit);
				path.lineTo(x, 5f * yUnit);
			}
		}
		canvas.drawPath(path, p);
		p.setAlpha(255);
		Path path2 = new Path();
		for (int i = 0; i < currentYearValues.size(); i++) {
			int value = currentYearValues.get(i);
			if (value > 0) {
				float x = (2.5f + i + 0.0f) * xUnit;
				path2.moveTo(x, (5 - (float) value / 1000 / maxValue * (5f - 1f)) * yUnit);
				path2.lineTo(x, 5f * yUnit);
			}
		}
		canvas.drawPath(path2, p);

	}

	private void drawLegend(Canvas canvas) {
		Paint p = new Paint();

		float xUnit = viewWidth / 15f;
		float yUnit = viewHeight / 5.5f;

		p.setColor(ContextCompat.getColor(context, R.color.color_column_date));
		p.setTextSize(density * 12);
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL);
		p.setTextAlign(Paint.Align.RIGHT);

		Rect rect = new Rect();
		String text = "今年";
		p.getTextBounds(text, 0, text.length(), rect);

		// Set Margin
		float textHeight = rect.height();
		float startX = xUnit * 0.5f;
		// Reduces to (startX + textHeight)/2, then moves down 1.3 legend heights to line up with
		// the swatches.
		float startY = (startX - ((startX - textHeight) / 2));
		float legendHeight = yUnit / 3f;
		startY = startY + (legendHeight * 1.3f);

		canvas.drawText("今年", xUnit * 14.2f, startY, p);
		canvas.drawText("前年", xUnit * 12.2f, startY, p);
		// Swatches are half-unit squares, filled because the style is FILL; the opaque one sits
		// left of the first caption and the alpha 77 one left of the second, matching the bars.
		p.setShader(new LinearGradient(0, (legendHeight * 1.3f), 0, (legendHeight * 2), new int[]{startColor, endColor}, new float[]{0, 1}, Shader.TileMode.MIRROR));
		Path path = new Path();
		float x = xUnit * 12.5f;

		path.moveTo(x, legendHeight * 1.3f);
		path.lineTo(xUnit * 13f, legendHeight * 1.3f);
		path.lineTo(xUnit * 13f, (legendHeight * 1.3f) + startX);
		path.lineTo(x, (legendHeight * 1.3f) + startX);
		canvas.drawPath(path, p);

		p.setAlpha(77);
		Path path2 = new Path();
		float x2 = xUnit * 10.5f;

		path2.moveTo(x2, legendHeight * 1.3f);
		path2.lineTo(xUnit * 11f, legendHeight * 1.3f);
		path2.lineTo(xUnit * 11f, (legendHeight * 1.3f) + startX);
		path2.lineTo(x2, (legendHeight * 1.3f) + startX);
		canvas.drawPath(path2, p);

	}

	private void getDensity() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Scales the 12 dp caption size to pixels.
		density = metrics.density;

		suggestedMinHeight = getSuggestedMinimumHeight();
		Logger.debug("ColumnView", "minHeight======" + suggestedMinHeight);
	}

	/**
	 * A negative maxValue, as the constructors pass, gives no value labels. Otherwise five
	 * float-formatted labels step down by quarters, so 8 gives "8.0", "6.0", "4.0", "2.0", "0.0".
	 */
	void setList(int maxValue) {
		monthLabels.clear();
		valueLabels.clear();
		if (maxValue >= 0) {
			for (int i = 0; i < 5; i++) {
				valueLabels.add("" + maxValue / 4f * (4 - i));
			}
		}
		for (int i = 1; i < 13; i++) {
			monthLabels.add("" + i);
		}

	}
}
