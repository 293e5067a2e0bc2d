/*
 * Keeps the last touch position, finger spacing and angle between events. Each move becomes a
 * change of the view's translation, scale or rotation measured against those stored values.
 */
package com.bravovo.onlinekhunganh.frame.online.customview;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves a placed photo with one finger, and scales and rotates it with two. The id is the photo's
 * slot.
 */
public class MultiTouchListener1 implements View.OnTouchListener {

	int id;
	private float lastX, lastY, lastSpacing, lastAngle;

	public MultiTouchListener1(int id) {
		this.id = id;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// In the parent's coordinates the touch points stay put while the view itself moves.
		MotionEvent e = MotionEvent.obtain(event);
		// Only the copy is transformed, never the caller's event, and the copy is recycled at the
		// end.
		e.transform(view.getMatrix());
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = e.getX();
			lastY = e.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastSpacing = spacing(e);
			lastAngle = angle(e);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The fingers that stay go on from where they are.
			int stay = e.getActionIndex() == 0 ? 1 : 0;
			lastX = e.getX(stay);
			lastY = e.getY(stay);
			// Zero makes the next two-finger move only record spacing and angle, instead of
			// scaling against a stale spacing.
			lastSpacing = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (e.getPointerCount() == 1) {
				view.setTranslationX(view.getTranslationX() + e.getX() - lastX);
				view.setTranslationY(view.getTranslationY() + e.getY() - lastY);
				lastX = e.getX();
				lastY = e.getY();
				break;
			}
			// Only pointers 0 and 1 count. For example, fingers 100 px apart that move to 200 px
			// apart double the scale, and if both stay on one horizontal line the rotation is
			// unchanged.
			float spacing = spacing(e), angle = angle(e);
			if (lastSpacing > 0) {
				view.setScaleX(view.getScaleX() * spacing / lastSpacing);
				view.setScaleY(view.getScaleY() * spacing / lastSpacing);
				view.setRotation(view.getRotation() + angle - lastAngle);
			}
			lastSpacing = spacing;
			lastAngle = angle;
			break;
		}
		e.recycle();
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}

	private static float spacing(MotionEvent e) {
		return (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
	}

	private static float angle(MotionEvent e) {
		return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
	}
}
