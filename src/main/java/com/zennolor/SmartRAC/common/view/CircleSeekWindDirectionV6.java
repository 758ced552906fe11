/*
 * Draws an arc-shaped seek control that picks one of five airflow direction stops. By default it
 * is a downward arc with tick marks, a central arrow and a draggable thumb; in upward mode it is
 * an arc with a per-stop icon. onMeasure chooses the arc geometry, and onSizeChanged derives
 * stroke widths, the thumb bitmap, the center and the radius, then places the thumb from the
 * stored progress. A touch that lands on the thumb snaps it to the nearest stop and reports the
 * 1-based stop to the listener. currentRadian is the shared state that getProgress, drawing and
 * the two-direction rule all read.
 */
package com.zennolor.SmartRAC.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.core.content.ContextCompat;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.aircon.dialogEntity.Point2D;

import net.BitmapLoader;

import logging.Logger;

import app.auth.AppUtils;

public class CircleSeekWindDirectionV6 extends View {
	Context context;

	private OnProgressChangeListener listener;

	/**
	 * 1-based stop stored by setProgress and read only by applyProgress; values outside 1 to 5 map
	 * to angles off the arc.
	 */
	private int progress;

	/* UI block */

	private int startAngle = 108;
	/**
	 * Degrees measured clockwise from the positive x axis, as Canvas does; the downward default
	 * 108 to 180 covers the lower left, and upward mode switches to 180 to 260 in onMeasure.
	 */
	private int endAngle = 180;

	/**
	 * View size
	 */
	private int viewHeight = 0;
	private int viewWidth = 0;
	/**
	 * Smaller of the measured width and height; the thumb size, radius and stroke widths all scale
	 * from it.
	 */
	private int viewSize = 0;
	/**
	 * Paint for Arc
	 */
	private Paint arcPaint = null;

	private Paint arrowPaint = null;

	private Paint dashPaint = null;
	/**
	 * Pan center point
	 */
	private int centerX = 0;
	/**
	 * Arc pivot, set to width / xDivisor and height / yDivisor, so it sits near a corner rather
	 * than the middle.
	 */
	private int centerY = 0;

	/**
	 * Thumb drawable
	 */
	private Drawable thumbShadow = null;

	private Drawable plainShadow = null;

	private Bitmap arrowBitmap = null;

	/**
	 * The size of thumb
	 */
	private int shadowHeight = 0;
	/**
	 * Square thumb bitmap side, two fifths of viewSize; it also sets the touch radius and shrinks
	 * the arc radius.
	 */
	private int shadowWidth = 0;

	/**
	 * Pan radius
	 */
	private int radius = 0;

	/**
	 * The Arc area
	 */
	private RectF arcRect = new RectF();
	/**
	 * Square one sixth of the radius around the center that holds the quarter arc drawn under the
	 * arrow.
	 */
	private RectF arrowRect = new RectF();
	/**
	 * Thumb's x, y position
	 */
	private float thumbX = 0, thumbY = 0, arrowAngle = 0;

	/**
	 * Current pan radian
	 */
	private double currentRadian = 0;

	/**
	 * Stops are angleSpan/5 apart: 18 degrees downward (180, 162, 144, 126, 108), 19 upward (260
	 * down to 184).
	 */
	private int angleSpan = 90;

	/* control block */

	/**
	 * Active / Inactive
	 */
	private boolean active;

	/**
	 * Changes only when updateWindDirection runs, not on touch.
	 */
	private int windDirection;
	private float strokeWidth;

	// 상하는 위치마다 UI가 달라서 세팅한다.
	private boolean isUpward = false;

	/*
	 * The interface to share the progress change event
	 */
	public interface OnProgressChangeListener {
		void onProgressChanged(int value);
	}

	/**
	 * When set, the fifth stop merges into the fourth in touch snapping, index lookup and icon
	 * choice.
	 */
	private boolean is2Directions;
	/**
	 * Center placement and radius trim factors; onMeasure overwrites all three in upward mode.
	 */
	private double xDivisor = 1.15;
	private double yDivisor = 5.6;
	private float shadowDivisor = 9;

	private boolean selectMode;

	/**
	 * Deactivating also leaves select mode, so the upward view then shows the auto icon instead of
	 * the change icon.
	 */
	public void setActive(boolean active) {
		this.active = active;
		if (!active) {
			if (selectMode)
				selectMode = false;
		}
		invalidate();
	}

	/**
	 * Get the progress
	 *
	 * @return the indication progress
	 */
	public synchronized int getProgress() {
		// Derived from currentRadian, not the progress field, so it reflects touches as well as
		// applyProgress.
		return getDirectionIndex(currentRadian);
	}

	public synchronized int getWindDirection() {
		return windDirection;
	}

	/**
	 * The two flags are kept opposite: selecting disables the thumb and dragging, and clearing
	 * re-enables them.
	 */
	public void setSelectMode(boolean flag) {
		selectMode = flag;
		active = !flag;
		invalidate();
	}

	public CircleSeekWindDirectionV6(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaints();
	}

	public CircleSeekWindDirectionV6(Context context) {
		super(context);
		this.context = context;
		initPaints();
	}

	public CircleSeekWindDirectionV6(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initPaints();
	}

	/**
	 * Draw picture
	 */
	@Override
	protected synchronized void onDraw(Canvas canvas) {

		Paint paint = new Paint();

		// The upward icon is anchored from the bottom-right by two dimension offsets; only an
		// active view shows the thumb and the per-stop icon.
		if (isUpward) {
			int left = canvas.getWidth() - getResources().getDimensionPixelSize(R.dimen.x29);
			int top = canvas.getHeight() - getResources().getDimensionPixelSize(R.dimen.y5);

			if (active) {
				drawDirectionIcon(canvas, left, top);
				canvas.drawArc(arcRect, startAngle, endAngle - startAngle, false, arcPaint);
				drawThumbShadow(canvas);

			} else {
				if (selectMode) {
					canvas.drawBitmap(BitmapLoader.decodeResource(context.getResources(), R.drawable.ic_top_fan_change), left, top, paint);
					canvas.drawArc(arcRect, startAngle, endAngle - startAngle, false, arcPaint);

				} else {
					canvas.drawBitmap(BitmapLoader.decodeResource(context.getResources(), R.drawable.ic_top_fan_auto), left, top, paint);
					canvas.drawArc(arcRect, startAngle, endAngle - startAngle, false, arcPaint);
				}

			}
		} else {
			canvas.drawArc(arcRect, startAngle, endAngle - startAngle, false, arcPaint);
			// draw the dash line

			for (int i = 0; i < 5; i++) {
				// Ticks fall on the downward stops, each running from 75% to 78% of the way from
				// the center to the arc; for example, center x 100 and arc x 500 give x 400 to
				// 412.
				Point2D point2d = pointOnCircle(Math.toRadians(endAngle - (18.0f * i)));
				canvas.drawLine((centerX * 25 + point2d.getX() * 75f) / 100f,
						(centerY * 25 + point2d.getY() * 75f) / 100f,
						(centerX * 22 + point2d.getX() * 78f) / 100f,
						(centerY * 22 + point2d.getY() * 78f) / 100f,
						dashPaint);
			}

			if (active) {
				arrowPaint.setColor(ContextCompat.getColor(context, R.color.seekwind_shadow_color));
			} else {
				arrowPaint.setColor(ContextCompat.getColor(context, R.color.seekwind_shadow_color_disable));
			}

			canvas.drawArc(arrowRect, 90f, 90f, false, arrowPaint);

			if (active) {
				drawThumbShadow(canvas);
				// The arrow bitmap points left (180 degrees); rotating by minus arrowAngle turns
				// it counter-clockwise onto the stop, so stop 144 with arrowAngle 36 ends at 144.
				// The transform stays in place for the rest of this draw.
				canvas.translate(centerX, centerY);
				canvas.rotate(-arrowAngle);
				// An x offset of minus 1.7 widths puts the bitmap left of the center, vertically
				// centered on it.
				canvas.drawBitmap(arrowBitmap, -arrowBitmap.getWidth() * 1.7f, -(arrowBitmap.getHeight()) / 2f, arrowPaint);
			}

			if (selectMode) {
				drawSelectedIcon(canvas);
			}
		}

		super.onDraw(canvas);
	}

	/**
	 * Decodes and scales the icon on every draw, to 27% of the width and 36% of the height, with
	 * its top-left at 60% of centerX and at centerY.
	 */
	private void drawSelectedIcon(Canvas canvas) {
		Paint paint = new Paint();
		Bitmap bitmap = BitmapLoader.decodeResource(context.getResources(), R.drawable.ic_proper_main);
		Matrix matrix = new Matrix();

		Bitmap bitmapMinus = Bitmap.createScaledBitmap(bitmap, (int) (viewWidth * 0.27), (int) (viewHeight * 0.36), true);


		float left = centerX * 0.600f;
		float top = centerY * 1;
		Logger.debug("CircleSeekWindDirection", "left = " + left + "  ,  top = " + top);

		canvas.drawBitmap(bitmapMinus, left, top, paint);
	}


	/**
	 * thumbX and thumbY are the top-left corner set by setThumbPosition; nothing is drawn until
	 * initBitmaps creates the drawable.
	 */
	private void drawThumbShadow(Canvas canvas) {
		if (null != thumbShadow) {
			thumbShadow.setBounds((int) thumbX, (int) thumbY, (int) (thumbX + shadowWidth), (int) (thumbY + shadowHeight));
			thumbShadow.draw(canvas);
		}
	}

	/**
	 * Stops 1 to 4 use swing icons in two-direction mode; stop 5 and any other value fall to the
	 * down icon.
	 */
	private void drawDirectionIcon(Canvas canvas, int left, int top) {
		int index = getDirectionIndex(currentRadian);
		Paint arrowPaint = new Paint();

		int resource;
		switch (index) {
			case 1:
				resource = is2Directions ? R.drawable.ic_top_up_swing : R.drawable.ic_top_up;
				break;
			case 2:
				resource = is2Directions ? R.drawable.ic_top_first_swing : R.drawable.ic_top_first;
				break;
			case 3:
				resource = is2Directions ? R.drawable.ic_top_second_swing : R.drawable.ic_top_second;
				break;
			case 4:
				resource = is2Directions ? R.drawable.ic_top_third_swing : R.drawable.ic_top_third;
				break;
			case 5:
			default:
				resource = R.drawable.ic_top_down;
				break;

		}

		Bitmap directionIcon = BitmapLoader.decodeResource(context.getResources(), resource);
		canvas.drawBitmap(directionIcon, left, top, arrowPaint);
	}

	/**
	 * Point on the pan circle at the given radian
	 */
	private Point2D pointOnCircle(double degree) {
		// Expects radians; y grows downward, so angles increase clockwise.
		double x = centerX + (radius * Math.cos(degree));
		double y = centerY + (radius * Math.sin(degree));

		return new Point2D((float) x, (float) y);
	}

	/**
	 * Initial paints
	 */
	private void initPaints() {

		// Stroke widths depend on viewSize and are set in onSizeChanged.
		arcPaint = new Paint();
		arcPaint.setColor(ContextCompat.getColor(context, R.color.seekwind_arc_arrow_color));
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setAntiAlias(true);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);

		arrowPaint = new Paint();
		arrowPaint.setColor(ContextCompat.getColor(context, R.color.seekwind_shadow_color));
		arrowPaint.setStyle(Paint.Style.STROKE);
		arrowPaint.setAntiAlias(true);
		arrowPaint.setStrokeCap(Paint.Cap.SQUARE);

		dashPaint = new Paint();
		dashPaint.setColor(ContextCompat.getColor(context, R.color.seekwind_arc_dashline_color));
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setStrokeCap(Paint.Cap.ROUND);
		dashPaint.setAntiAlias(true);

	}

	/**
	 * Touch thumb or not
	 */
	private boolean isTouchOnThumb(float x, float y, boolean isJudeInDistance) {
		// A hit must be farther than half of viewSize minus the thumb width from the center,
		// closer than viewSize, and within half the thumb height of the thumb center. With
		// viewSize 750 and a 300 thumb, the distance must lie between 75 and 750. A hit stops the
		// parent from intercepting the rest of the gesture.
		double distance = 0;

		distance = Math.sqrt(Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2));

		// The touch area is within the seek bar
		if (distance < viewSize) {
			// This touch isn't in the seek bar's empty area
			if (distance > ((viewSize / 2) - shadowWidth)) {
				if (Math.sqrt(Math.pow(x - (thumbX + (shadowWidth / 2f)), 2) + Math.pow(y - (thumbY + (shadowHeight / 2f)), 2)) <= (shadowHeight / 2f)) {
					ViewParent p = getParent();
					p.requestDisallowInterceptTouchEvent(true);
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Handle touch
	 */
	private void handleTouch(float x, float y, boolean isSlide, boolean isJudegeDistance) {
		// Only a touch on the thumb that is not a release moves it
		if ((true != isTouchOnThumb(x, y, isJudegeDistance)) || (true == isSlide)) {
			// Misses and ACTION_UP leave the thumb and listener untouched.
			return;
		}

		// atan2 returns minus pi to pi; adding 2 pi to negatives keeps angles comparable with
		// stops up to 260 degrees.
		double current = Math.atan2(y - centerY, x - centerX);

		if (current < 0) {
			current = (Math.PI * 2) + current;
		}
		/* For the Y mode 5 */
		double radian1 = Math.toRadians(endAngle - ((angleSpan / 5f) * 0));
		double radian2 = Math.toRadians(endAngle - ((angleSpan / 5f) * 1));
		double radian3 = Math.toRadians(endAngle - ((angleSpan / 5f) * 2));
		double radian4 = Math.toRadians(endAngle - ((angleSpan / 5f) * 3));
		double radian5 = Math.toRadians(endAngle - ((angleSpan / 5f) * 4));

		// Each range is half the negative gap to the next stop, so radian plus range is the
		// midpoint: 171, 153, 135 and 117 degrees downward.
		double range1 = (radian2 - radian1) / 2;
		double range2 = (radian3 - radian2) / 2;
		double range3 = (radian4 - radian3) / 2;
		double range4 = (radian5 - radian4) / 2;

		/* For mode 5 */
		double finallyCurrent = 0;

		// Takes the first stop whose midpoint the angle reaches; a touch at 150 degrees fails 171
		// and 153, passes 135, and snaps to 144, stop 3. Anything below 117 snaps to stop 5.
		if (current >= radian1 + range1) {
			finallyCurrent = radian1;
		} else if (current >= radian2 + range2) {
			finallyCurrent = radian2;
		} else if (current >= radian3 + range3) {
			finallyCurrent = radian3;
		} else if (current >= radian4 + range4) {
			finallyCurrent = radian4;
		} else {
			finallyCurrent = radian5;
		}

		// if current direction is swing, jump to 4th
		if (is2Directions && radian5 == finallyCurrent) {
			finallyCurrent = radian4;
		}

		// The thumb and arrow move even when no listener is set.
		setSeekBarDegree(finallyCurrent);

		// currentRadian and the callback change together, only with a listener and only when the
		// stop differs, so further moves within one stop send nothing.
		if (null != listener) {
			if (currentRadian != finallyCurrent) {
				currentRadian = finallyCurrent;
				listener.onProgressChanged(getDirectionIndex(currentRadian));
			}
		}
		invalidate();

	}

	/**
	 * Exact equality works because every caller builds stop radians with this same expression; any
	 * other angle yields 1.
	 */
	private int getDirectionIndex(double finallyCurrent) {
		double radian1 = Math.toRadians(endAngle - ((angleSpan / 5f) * 0));
		double radian2 = Math.toRadians(endAngle - ((angleSpan / 5f) * 1));
		double radian3 = Math.toRadians(endAngle - ((angleSpan / 5f) * 2));
		double radian4 = Math.toRadians(endAngle - ((angleSpan / 5f) * 3));
		double radian5 = Math.toRadians(endAngle - ((angleSpan / 5f) * 4));

		int rt;

		if (finallyCurrent == radian1) {
			rt = 1;
		} else if (finallyCurrent == radian2) {
			rt = 2;
		} else if (finallyCurrent == radian3) {
			rt = 3;
		} else if (finallyCurrent == radian4) {
			rt = 4;
		} else if (finallyCurrent == radian5) {
			rt = 5;
		} else {
			rt = 1;
		}

		// if current direction is swing, jump to 4th
		if (is2Directions && radian5 == finallyCurrent) {
			rt = 4;
		}
		return rt;
	}


	/**
	 * Set the pan's position
	 */
	private void setSeekBarDegree(double finallyCurrent) {
		// The rounded degrees first test the arc range, and out-of-range angles return with the
		// thumb unmoved. In range, arrowAngle becomes the offset from endAngle, so 126 becomes 54.
		arrowAngle = Math.round(Math.toDegrees(finallyCurrent));

		if ((arrowAngle < startAngle) || (arrowAngle > endAngle)) {
			return;
		}

		setThumbPosition(finallyCurrent);
		arrowAngle = endAngle - arrowAngle;

	}

	/**
	 * Calculate the pan's position
	 *
	 * @param radian
	 */
	private void setThumbPosition(double radian) {
		double thumbCenterX = centerX + (radius * Math.cos(radian));
		double thumbCenterY = centerY + (radius * Math.sin(radian));

		// Shifts the thumb center on the arc back by half the bitmap size to get its top-left.
		thumbX = (float) (thumbCenterX - (shadowWidth / 2f));
		thumbY = (float) (thumbCenterY - (shadowHeight / 2f));
	}

	/**
	 * Generate the thumb shadow bitmap
	 *
	 * @param active: not used
	 * @return
	 */
	public Bitmap createShadowBitmap(boolean active) {
		// A 2d square holds a white circle of radius d/2 at its center, leaving room for the
		// shadow; viewSize 750 gives d 150, a 300-pixel bitmap and a 75-pixel circle. A zero
		// viewSize makes createBitmap throw.
		float d = viewSize / 5f;
		int size = (int) (d * 2);

		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);

		Paint paint = new Paint();

		paint.setShadowLayer(4, 0, 1, ContextCompat.getColor(context, R.color.seekwind_thumb_shadow_color));
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);

		paint.setColor(Color.WHITE);
		canvas.drawCircle(d, d, (d / 2f), paint);

		canvas.save();

		return bitmap;
	}

	public void initBitmaps() {

		// The thumb size read here feeds the radius that onSizeChanged computes right after this
		// call.
		Bitmap bitmap = createShadowBitmap(true);

		thumbShadow = new BitmapDrawable(context.getResources(), bitmap);

		shadowWidth = bitmap.getWidth();
		shadowHeight = bitmap.getHeight();

		Bitmap arrow = BitmapLoader.decodeResource(context.getResources(), R.drawable.ic_back_arrow_seekbar);
		arrowBitmap = AppUtils.scaleBitmap(arrow, 0.3f);

		Bitmap plain = createShadowBitmap(false);

		plainShadow = new BitmapDrawable(context.getResources(), plain);
	}

	/**
	 * apply Progress
	 */

	public synchronized void applyProgress() {
		// Stop n maps to endAngle minus n-1 fifths of angleSpan, so progress 3 downward gives 144
		// degrees; there is no redraw or listener call.
		currentRadian = Math.toRadians(endAngle - ((angleSpan / 5f) * (progress - 1)));
		setSeekBarDegree(currentRadian);
	}

	public synchronized void updateWindDirection() {
		// Two-direction mode adds 50, so stop 4 becomes 54.
		windDirection = is2Directions ? getProgress() + 50 : getProgress();
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		Logger.debug("CircleSeekWindDirection", "onMeasure --------------");
		// Upward settings are applied only here and nothing restores the downward values, so
		// setIsUpward must precede measurement.
		if (isUpward) {
			startAngle = 180;
			endAngle = 260;
			xDivisor = 1.02;
			yDivisor = 1.06;
			shadowDivisor = 13;
			angleSpan = 95;
		}

		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);

		viewSize = viewWidth > viewHeight ? viewHeight : viewWidth;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Stroke is 35/750 of viewSize, giving 35 px at viewSize 750, with the arrow arc at half
		// of it and the ticks at a sixth.
		strokeWidth = viewSize * 35 / 750f;
		arcPaint.setStrokeWidth(strokeWidth);
		arrowPaint.setStrokeWidth(strokeWidth / 2f);
		dashPaint.setStrokeWidth(strokeWidth / 6f);

		initBitmaps();

		centerX = (int) (viewWidth / xDivisor);
		centerY = (int) (viewHeight / yDivisor);

		// The radius subtracts seven times the integer thumb width over shadowDivisor: a 300 thumb
		// with divisor 9 gives 750 - 33*7 = 519.
		radius = viewSize - (((int) (shadowWidth / shadowDivisor)) * 7);
		/* initial the arc area */
		arcRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		arrowRect.set(centerX - (radius / 6), centerY - (radius / 6), centerX + (radius / 6), centerY + (radius / 6));

		// Places the thumb and arrow for the stored progress now that the center and radius exist.
		applyProgress();
		Logger.debug("CircleSeekWindDirection", "onSizeChanged --------------");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float x = event.getX();
		float y = event.getY();

		// Returns true even when inactive, so the view keeps the whole gesture; UP is passed as a
		// slide and ignored.
		if (active) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					handleTouch(x, y, false, true);
					break;
				case MotionEvent.ACTION_MOVE:
					handleTouch(x, y, false, false);
					break;
				case MotionEvent.ACTION_UP:
					handleTouch(x, y, true, false);
					break;
			}
		}

		return true;
	}

	public void setIs2WindDirections(boolean is2Directions) {
		this.is2Directions = is2Directions;
		// The flag is stored first, so stop 4 or 5 reads as 4; the view moves to the fourth stop
		// and notifies 4 even if it was already there.
		if (is2Directions && getDirectionIndex(currentRadian) == 4) {
			currentRadian = Math.toRadians(endAngle - ((angleSpan / 5f) * (3)));
			setSeekBarDegree(currentRadian);
			if (null != listener) {
				listener.onProgressChanged(4);
			}
		}
		invalidate();
	}

	public void setIsUpward(boolean isUpward) {
		this.isUpward = isUpward;
		// Only redraws; the upward geometry appears after the next measurement.
		invalidate();
	}

	/**
	 * Set listener
	 *
	 * @param listener
	 */
	public void setOnSeekBarChangeListener(OnProgressChangeListener listener) {
		this.listener = listener;
	}

	public synchronized void setProgress(int progress) {
		// Moves nothing until applyProgress or the next size change.
		this.progress = progress;
	}

}
