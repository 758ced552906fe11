/*
 * Blinks a view's background by building an endlessly reversing color animation inside a countdown
 * timer's tick, with separate calls to stop that animation and to cancel the timer.
 * startColorPulse keeps both the timer and the animator in fields. stopAnimator and cancelTimer
 * act on whatever those fields hold and then clear them, so calling either one again does nothing
 * until a new pulse starts.
 */
package com.zennolor.SmartRAC.common.util;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zennolor.SmartRAC.R;

public class AnimationUtils extends View {

	private CountDownTimer countDownTimer = null;
	private ValueAnimator colorAnimator = null;

	public AnimationUtils(Context context) {
		super(context);
	}

	/**
	 * アニメーション停止(SmartRAC)
	 */
	public void stopAnimator() {
		// After the field is nulled, a repeated call skips this block.
		if (colorAnimator != null) {
			clearAnimation();
			colorAnimator.setRepeatCount(0);
			colorAnimator.cancel();
			colorAnimator.end();
			colorAnimator = null;
			postInvalidate();
		}
	}

	/**
	 * アニメーションタイマーキャンセル
	 */
	public void cancelTimer() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}

	}

	/**
	 * アニメーション設定（SmartRAC）
	 *
	 * @param context:コンテキスト
	 * @param view:背景色を点滅させるビュー
	 */
	public void startColorPulse(Context context, View view) {
		// The animator is created in onTick rather than directly in this method, so cancelling the
		// timer before it ticks means no pulse starts.
		countDownTimer = new CountDownTimer(500, 500) {

			public void onTick(long millisUntilFinished) {
				int startColor = ContextCompat.getColor(context, R.color.color_blue_selector);
				int endColor = ContextCompat.getColor(context, R.color.color_blue_20);
				colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
				// The view's background must be a GradientDrawable or null. A null background
				// passes the cast, and applyColor then skips painting.
				GradientDrawable drawable = (GradientDrawable) view.getBackground();
				colorAnimator.setDuration(300);
				// Each leg lasts 300 ms and repeats reversed, so a full round trip takes 600 ms
				// and continues until stopAnimator cancels it.
				colorAnimator.setRepeatCount(ValueAnimator.INFINITE);
				colorAnimator.setRepeatMode(ValueAnimator.REVERSE);
				colorAnimator.addUpdateListener(animation -> applyColor(drawable, animation));
				colorAnimator.start();
			}

			public void onFinish() {
				cancel();
			}

			private void applyColor(GradientDrawable drawable, ValueAnimator animation) {
				if (drawable != null) {
					int color = (int) animation.getAnimatedValue();
					drawable.setColor(color);
				}
			}
		}.start();

	}

}
