/*
 * Keeps a wave phase and draws a filled sine band and a circle onto a Canvas from fields of a
 * ViewStyle. update advances the phase and raises alpha on the state it is given. draw reads only
 * the phase and the style passed to the constructor.
 */
package rendering;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import ui.ViewStyle;

/**
 * Draws the wave band and the send button of an animation view from its ViewStyle. update moves
 * the wave by the frame's elapsed time (style.scale, seconds) and fades it in while animated.
 */
public class WaveRenderer {
    private static final float WAVES_PER_SECOND = 0.5f;

    private final ViewStyle style;
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float phase;

    public WaveRenderer(ViewStyle style) {
        this.style = style;
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setColor(Color.rgb(0x4f, 0xa3, 0xe0));
        buttonPaint.setStyle(Paint.Style.FILL);
        buttonPaint.setColor(Color.WHITE);
    }

    public void update(ViewStyle state, Context context) {
        // Phase is the wave's offset in whole wavelengths, and the modulo keeps it below 1. At
        // scale 0.016 it grows by 0.008 per frame, completing one cycle in two seconds.
        phase = (phase + state.scale * WAVES_PER_SECOND) % 1.0f;
        if (state.animated && state.alpha < 1.0f) {
            // Alpha climbs at twice the elapsed seconds and stops at 1, so a fade from 0 lasts
            // half a second. For example, 0.4 plus a 0.1 s frame gives 0.6.
            state.alpha = Math.min(1.0f, state.alpha + state.scale * 2);
        }
    }

    public void draw(Canvas canvas) {
        if (!style.visible) {
            return;
        }
        float width = style.paddingLeft;
        float baseY = style.strokeWidth;
        float amplitude = style.textSize / 4;
        path.reset();
        path.moveTo(0, style.paddingTop);
        for (float x = 0; x <= width; x += 4) {
            double angle = 2 * Math.PI * (x / width + phase);
            path.lineTo(x, baseY + (float) (amplitude * Math.sin(angle)));
        }
        path.lineTo(width, style.paddingTop);
        path.close();
        wavePaint.setAlpha((int) (255 * (style.animated ? style.alpha : 1.0f)));
        canvas.drawPath(path, wavePaint);
        canvas.drawCircle(style.radius, style.strokeWidth, style.textSize, buttonPaint);
    }
}
