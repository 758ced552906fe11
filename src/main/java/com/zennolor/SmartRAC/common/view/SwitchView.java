/*
 * Draws a pill-shaped on/off switch whose knob slides and stretches between the ends over a few
 * frames. State is a code from 1 to 4: 1 is off, 4 is on, and 2 and 3 are the in-between states a
 * tap passes through before animateState settles on 4 or 1. onSizeChanged derives every path and
 * position from the view size. onDraw lowers pressProgress and stateProgress by 0.1 per frame and
 * invalidates until both reach 0, using them to scale the off-color overlay and to place the knob
 * through computeKnobOffset. onTouchEvent starts a toggle when the finger lifts, then calls the
 * listener.
 */
package com.zennolor.SmartRAC.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zennolor.SmartRAC.R;

/**
 * Minimalistic toggle switch with ON and OFF animations.
 */
public class SwitchView extends View {

    /**
     * One Paint is reused for every draw; onDraw resets it at the end so the shader and stroke
     * settings do not carry into the next frame.
     */
    private final Paint paint = new Paint();
    private float viewWidth;
    private float bodyHeight;
    private float startX;
    private float startY;
    private float trackWidth;
    private float trackHeight;
    private float centerX;
    private float centerY;
    private float strokeWidth;
    private float knobDiameter;
    private float rightBound;
    private float topBound;
    private float leftBound;
    private float bottomBound;

    // layout proportions
    private float trackOffsetY;
    /**
     * How far the knob stretches at full stretch, and how far midPosition sits left of
     * startPosition; it is a fifth of slideRange.
     */
    private float slideDistance;
    /**
     * 0.95 of the knob radius; the rest of the radius, doubled, becomes strokeWidth.
     */
    private float slideRange;
    /**
     * Scale at which the off overlay still leaves a stroke-wide rim of the track visible.
     */
    private float onScale;
    private int onColor;
    private int offColor;

    private int width;
    private int height;

    // movement endpoints
    private float startPosition;
    /**
     * startPosition is the knob's left x at the right end, midPosition is slideDistance left of
     * it, and restPosition and endPosition are both 0 at the left end.
     */
    private float midPosition;
    private float endPosition;
    private float restPosition;

    private final Path trackPath = new Path();
    private final Path knobPath = new Path();
    private final RectF knobRect = new RectF();

    private RadialGradient shadowGradient;

    /**
     * pressProgress drives the overlay and stateProgress drives the knob; each is set to 1 to
     * start a run and falls by 0.1 per onDraw, so a run lasts about ten frames.
     */
    private float pressProgress;
    private float stateProgress;
    /**
     * When false, onTouchEvent ignores taps, but setState still changes the switch.
     */
    private boolean touchEnabled = true;

    /**
     * Only 4 counts as on for getState, while onDraw treats both 3 and 4 as on when choosing
     * colors.
     */
    private int state = 1;
    private int previousState = 1;

    // state listener
    private ToggleListener listener = new ToggleListener() {
        // The default listener re-applies the settled state; setOnStateChangedListener replaces
        // it.
        @Override
        public void onSwitchOff() {
            animateState(1);
        }

        @Override
        public void onSwitchOn() {
            animateState(4);
        }
    };

    // constructors
    public SwitchView(Context context) {
        // Delegating means this path also gets the software layer set in the two-argument
        // constructor.
        this(context, null);
        onColor = ContextCompat.getColor(context, R.color.md_green_900);
        offColor = ContextCompat.getColor(context, R.color.md_grey_400);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        onColor = ContextCompat.getColor(context, R.color.md_green_900);
        offColor = ContextCompat.getColor(context, R.color.md_grey_400);
    }

    /**
     * Returns the knob x offset for the transition previousState -> state. progress runs from 1 (origin)
     * to 0 (destination). For example, 1->4 moves from restPosition to startPosition. Combinations
     * not listed give 0 - restPosition.
     */
    private float computeKnobOffset(float progress) {
        // change is state minus previousState. A tap from off ends with previousState 2 and state
        // 4, so change is 2. The offset is then endPosition (0) at progress 1 and startPosition at
        // progress 0, so the knob slides right as stateProgress falls. A tap from on gives 3 to 1,
        // so change is -2, and the knob goes from midPosition to restPosition.
        int change = this.state - this.previousState;
        float offset = 0.0f;
        if (change != -3) {
            if (change != -2) {
                if (change != -1) {
                    if (change != 1) {
                        if (change != 2) {
                            if (change == 3) {
                                offset = this.startPosition - ((this.startPosition - this.restPosition) * progress);
                            }
                        } else if (this.state == 4) {
                            offset = this.startPosition - ((this.startPosition - this.endPosition) * progress);
                        } else {
                            if (this.state == 3) {
                                offset = this.midPosition - ((this.midPosition - this.restPosition) * progress);
                            }
                        }
                    } else if (this.state == 2) {
                        offset = this.endPosition - ((this.endPosition - this.restPosition) * progress);
                    } else if (this.state == 4) {
                        offset = this.startPosition - ((this.startPosition - this.midPosition) * progress);
                    }
                } else if (this.state == 3) {
                    offset = this.midPosition + ((this.startPosition - this.midPosition) * progress);
                } else if (this.state == 1) {
                    offset = this.restPosition + ((this.endPosition - this.restPosition) * progress);
                }
            } else if (this.state == 1) {
                offset = this.restPosition + ((this.midPosition - this.restPosition) * progress);
            } else {
                if (this.state == 2) {
                    offset = this.endPosition + ((this.startPosition - this.endPosition) * progress);
                }
            }
        } else {
            offset = this.restPosition + ((this.startPosition - this.restPosition) * progress);
        }
        // The result is relative to restPosition; since restPosition is 0, it equals the absolute
        // x.
        return offset - this.restPosition;
    }

    /**
     * A repeat of the current state is ignored, so previousState changes only on a real change and
     * computeKnobOffset keeps the last transition.
     */
    private void setStateInternal(int newState) {
        if (newState != this.state) {
            this.previousState = this.state;
            this.state = newState;
            invalidate();
        }
    }

    /**
     * Only 4 and 1 are accepted. pressProgress restarts only when arriving from the other side (1
     * or 2 into 4, 4 or 3 into 1), while stateProgress restarts on every call.
     */
    private synchronized void animateState(int newState) {
        if (newState == 4 || newState == 1) {
            if (newState == 4 && (this.previousState == 1 || this.previousState == 2)) {
                this.pressProgress = 1.0f;
            } else if (newState == 1 && (this.previousState == 4 || this.previousState == 3)) {
                this.pressProgress = 1.0f;
            }
            this.stateProgress = 1.0f;
            setStateInternal(newState);
        }
    }

    public boolean getState() {
        return this.state == 4;
    }

    @Override
    // android.view.View
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.paint.setAntiAlias(true);
        // The track fill and the knob outline use onColor in states 3 and 4 and fixed colors
        // otherwise.
        boolean isOn = this.state == 4 || this.state == 3;
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(isOn ? this.onColor : -1842205);
        canvas.drawPath(this.trackPath, this.paint);
        // Each frame takes 0.1 off each progress value, floored at 0, so starting from 1 both
        // reach 0 after about ten frames.
        this.pressProgress = this.pressProgress - 0.1f > 0.0f ? this.pressProgress - 0.1f : 0.0f;
        this.stateProgress = this.stateProgress - 0.1f > 0.0f ? this.stateProgress - 0.1f : 0.0f;
        // The off-color overlay is scaled by onScale times overlayProgress. When fully on,
        // overlayProgress is 0 and the overlay vanishes. When off, it covers the track inset by
        // about half a stroke on each side.
        float overlayProgress = isOn ? this.pressProgress : 1.0f - this.pressProgress;
        float overlayScale = this.onScale * overlayProgress;
        // The overlay's scale pivot moves between centerX and startPosition + slideRange. While
        // turning on, overlayScale falls from onScale to 0 as the pivot moves right, so the
        // overlay shrinks toward the right end. Turning off runs the reverse, ending centered at
        // full onScale.
        float pivotTravel = (this.startPosition + this.slideRange) - this.centerX;
        float pivotProgress = isOn ? 1.0f - this.pressProgress : this.pressProgress;
        float pivotX = this.centerX + (pivotTravel * pivotProgress);
        canvas.save();
        canvas.scale(overlayScale, overlayScale, pivotX, this.centerY);
        this.paint.setColor(this.offColor);
        canvas.drawPath(this.trackPath, this.paint);
        canvas.restore();
        canvas.save();
        // The knob layer is shifted by the transition offset and also down by trackOffsetY, so the
        // first fill, drawn with the gradient shader, lands below the knob face.
        canvas.translate(computeKnobOffset(this.stateProgress), this.trackOffsetY);
        boolean isActive = this.state == 3 || this.state == 2;
        // In states 2 and 3 the knob widens as stateProgress falls. In the settled states 1 and 4
        // it starts as a pill at stateProgress 1 and ends as a circle at 0.
        float stretch = isActive ? 1.0f - this.stateProgress : this.stateProgress;
        buildKnobPath(stretch);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(-13421773);
        this.paint.setShader(this.shadowGradient);
        canvas.drawPath(this.knobPath, this.paint);
        this.paint.setShader(null);
        canvas.translate(0.0f, -this.trackOffsetY);
        // After moving back up, the white face is shrunk slightly about the center of the
        // unstretched knob.
        canvas.scale(0.98f, 0.98f, this.knobDiameter / 2.0f, this.knobDiameter / 2.0f);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(-1);
        canvas.drawPath(this.knobPath, this.paint);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.strokeWidth * 0.5f);
        this.paint.setColor(isOn ? this.onColor : -4210753);
        canvas.drawPath(this.knobPath, this.paint);
        canvas.restore();
        this.paint.reset();
        // Requesting another frame while either progress value is above 0 is what drives the
        // animation; no animator is involved.
        if (this.pressProgress > 0.0f || this.stateProgress > 0.0f) {
            invalidate();
        }
    }

    /**
     * The left half-circle stays fixed and the right one moves right by stretch*slideDistance.
     * stretch=0 draws a circle and stretch=1 a pill wider by slideDistance. The top and bottom come
     * from onSizeChanged.
     */
    private void buildKnobPath(float stretch) {
        this.knobPath.reset();
        this.knobRect.left = this.leftBound + (this.strokeWidth / 2.0f);
        this.knobRect.right = this.rightBound - (this.strokeWidth / 2.0f);
        this.knobPath.arcTo(this.knobRect, 90.0f, 180.0f);
        // The right arc shifts by stretch × slideDistance; stretch 0.5 with slideDistance 5.6
        // moves it 2.8 to the right.
        this.knobRect.left = this.leftBound + (stretch * this.slideDistance) + (this.strokeWidth / 2.0f);
        this.knobRect.right = this.rightBound + (this.slideDistance * stretch) - (this.strokeWidth / 2.0f);
        this.knobPath.arcTo(this.knobRect, 270.0f, 180.0f);
        this.knobPath.close();
    }

    @Override
    // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height always follows width at 0.65 and the height spec is ignored, so a width of 100
        // gives a height of 65.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, (int) (size * 0.65f));
    }

    @Override
    // android.view.View
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        this.startX = 0.0f;
        this.startY = 0.0f;
        this.viewWidth = w;
        // The body takes 91 percent of the height, and the remaining trackOffsetY is the drop used
        // for the knob shadow. For 100x65 this gives bodyHeight 59.15, radius 29.575, slideRange
        // about 28.10, slideDistance about 5.62, strokeWidth about 2.96, startPosition 40.85 and
        // midPosition about 35.23.
        this.bodyHeight = h * 0.91f;
        this.trackWidth = this.viewWidth - this.startX;
        this.trackHeight = this.bodyHeight - this.startY;
        this.centerX = (this.viewWidth + this.startX) / 2.0f;
        this.centerY = (this.bodyHeight + this.startY) / 2.0f;
        this.trackOffsetY = h - this.bodyHeight;
        this.topBound = 0.0f;
        this.leftBound = 0.0f;
        this.bottomBound = this.bodyHeight;
        // The knob is a square of side bodyHeight at the left edge; onDraw moves it only by
        // translation.
        this.rightBound = this.bodyHeight;
        this.knobDiameter = this.bodyHeight - 0.0f;
        float radius = (this.bodyHeight - 0.0f) / 2.0f;
        this.slideRange = 0.95f * radius;
        this.slideDistance = 0.2f * this.slideRange;
        this.strokeWidth = (radius - this.slideRange) * 2.0f;
        this.startPosition = this.trackWidth - this.knobDiameter;
        this.midPosition = this.startPosition - this.slideDistance;
        this.restPosition = 0.0f;
        this.endPosition = 0.0f;
        // With the example numbers, onScale is 1 - 2.96 / 59.15, about 0.95.
        this.onScale = 1.0f - (this.strokeWidth / this.trackHeight);
        RectF rectF = new RectF(this.startX, this.startY, this.bodyHeight, this.bodyHeight);
        // The track is two half-circles of diameter bodyHeight, at the left and right ends, joined
        // by close into a pill.
        this.trackPath.arcTo(rectF, 90.0f, 180.0f);
        rectF.left = this.viewWidth - this.bodyHeight;
        rectF.right = this.viewWidth;
        this.trackPath.arcTo(rectF, 270.0f, 180.0f);
        this.trackPath.close();
        this.knobRect.left = this.leftBound;
        this.knobRect.right = this.rightBound;
        this.knobRect.top = this.topBound + (this.strokeWidth / 2.0f);
        this.knobRect.bottom = this.bottomBound - (this.strokeWidth / 2.0f);
        // The radial shader is centered on the unstretched knob and fades from the first color to
        // 0 at its radius; CLAMP repeats the edge color beyond that radius.
        this.shadowGradient = new RadialGradient(this.knobDiameter / 2.0f, this.knobDiameter / 2.0f, this.knobDiameter / 2.0f, -16777216, 0, Shader.TileMode.CLAMP);
    }

    public void setColorBackGround(int color) {
        this.onColor = color;
        invalidate();
    }

    public void setOffColorBackGround(int color) {
        this.offColor = color;
        invalidate();
    }

    public void setOnStateChanged(final StateChangeCallback stateChangeCallback) {
        this.listener = new ToggleListener() {
            // StateChangeCallback declares no method to deliver the new state to
            @Override
            public void onSwitchOff() {
                throw null;
            }

            @Override
            public void onSwitchOn() {
                throw null;
            }
        };
    }

    /**
     * Replaces the default listener; null is rejected with IllegalArgumentException.
     */
    public void setOnStateChangedListener(ToggleListener toggleListener) {
        if (toggleListener == null) {
            throw new IllegalArgumentException("empty listener");
        }
        this.listener = toggleListener;
    }

    public void setPress(boolean enabled) {
        this.touchEnabled = enabled;
    }

    /**
     * Changes state without restarting either progress value and without calling the listener, so
     * if no run is in progress the knob jumps straight to its new end.
     */
    public void setState(boolean on) {
        setStateInternal(on ? 4 : 1);
    }

    @Override
    // android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // A tap is handled only in a settled state (1 or 4), when at least one progress value is
        // 0, and while touch is enabled; every other case goes straight to super.
        if ((this.state == 4 || this.state == 1) && this.pressProgress * this.stateProgress == 0.0f && this.touchEnabled) {
            int action = motionEvent.getAction();
            // Claiming the down is what lets the up arrive.
            if (action == MotionEvent.ACTION_DOWN) {
                return true;
            }
            // Only up toggles; a cancelled gesture (a parent took it over) leaves the switch as it is.
            if (action == MotionEvent.ACTION_UP) {
                // The tap first enters 2 from off or 3 from on, and animateState then moves on to
                // 4 or 1 in the same call, so getState already reports the new value inside the
                // listener.
                this.previousState = this.state;
                if (this.state == 1) {
                    setStateInternal(2);
                } else if (this.state == 4) {
                    setStateInternal(3);
                }
                this.stateProgress = 1.0f;
                invalidate();
                if (this.listener != null) {
                    if (this.state == 2) {
                        animateState(4);
                        // With the default listener, this repeats animateState with the same
                        // state: both progress values are set back to 1 and the state stays.
                        this.listener.onSwitchOn();
                    } else if (this.state == 3) {
                        animateState(1);
                        this.listener.onSwitchOff();
                    }
                }
                return super.onTouchEvent(motionEvent);
            }
        }
        return super.onTouchEvent(motionEvent);
    }

    public interface StateChangeCallback {
    }

    /**
     * Both callbacks run on the touch thread after the switch has moved to its new settled state.
     */
    public interface ToggleListener {
        void onSwitchOff();

        void onSwitchOn();
    }
}
