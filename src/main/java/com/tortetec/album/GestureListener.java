/*
 * Turns touches on a view into horizontal swipes: onTouch hands every event to a GestureDetector
 * that calls back into this same object, and onFling measures the horizontal travel to pick left()
 * or right(), which subclasses override.
 */
package com.tortetec.album;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener that turns a horizontal fling into left() (to the next item) or right() (to
 * the previous one).
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    private static final int MIN_DISTANCE = 100;
    private final GestureDetector gestureDetector;

    public GestureListener(Context context) {
        gestureDetector = new GestureDetector(context, this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claiming the down event is needed, or the view stops getting the rest of the gesture and
        // onFling never comes.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // With no start event dx is 0 and the fling is ignored; from x=400 to x=250 gives dx=-150,
        // past 100, so left() runs.
        float dx = e2.getX() - (e1 == null ? e2.getX() : e1.getX());
        if (Math.abs(dx) < MIN_DISTANCE) {
            return false;
        }
        return dx < 0 ? left() : right();
    }

    public boolean left() {
        return true;
    }

    public boolean right() {
        return true;
    }
}
