/*
 * Drags along Y become a signed fraction of the director's height. Once past the slop, every move
 * feeds that fraction to doworkByFraction with a render request, and on release the slideToTarget
 * flag is picked from distance, speed and fraction. Initial and last Y, the active pointer id, the
 * dragging flag and the velocity tracker all live on the director, so every event of a gesture
 * must pass through this method in order.
 */
package com.obtatec.clip.gesture;

import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.obtatec.clip.animation.AnimationDirector.Worker;
import com.obtatec.clip.stage.StageGestureAnimationDirector;

public class VerticalSingleGesture {
    public static boolean update(StageGestureAnimationDirector mAnimationDirector, MotionEvent ev) {

        // The tracker is obtained lazily when none is held, as after a previous drag recycled it.
        if (mAnimationDirector.getVelocityTracker() == null) {
            mAnimationDirector.setVelocityTracker(VelocityTracker.obtain());
        }
        mAnimationDirector.getVelocityTracker().addMovement(ev);

        final int action = ev.getActionMasked();

        switch (action) {
        case MotionEvent.ACTION_DOWN: {
            final float y = ev.getY();
            mAnimationDirector.setInitialMotionY(y);
            mAnimationDirector.setLastMotionY(y);
            mAnimationDirector.setActivePointerId(ev.getPointerId(0));
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            // A move proceeds while the active pointer, at whatever index, is still down.
            final int pointerId = mAnimationDirector.getActivePointerId();

            if (ev.findPointerIndex(pointerId) != -1) {
                final int activePointerIndex = ev.findPointerIndex(mAnimationDirector
                        .getActivePointerId());
                final float y = ev.getY(activePointerIndex);

                if (!mAnimationDirector.getIsBeingDragged()) {
                    // True means the pointer is now above where it went down, that is, at a
                    // smaller Y.
                    final boolean doNext = y < mAnimationDirector.getInitialMotionY();
                    final float yDiff = Math.abs(y - mAnimationDirector.getLastMotionY());
                    // Nothing moves until yDiff passes the slop. Because last Y stays at the down
                    // point unless a pointer change moved it, yDiff is the travel since the down
                    // event.
                    if (yDiff > mAnimationDirector.getTouchSlop()) {
                        mAnimationDirector.setIsBeingDragged(true);
                        // Last Y is snapped to the slop edge: down at 500, slop 24 and pointer at
                        // 540 give last Y 524, so the first fraction uses +24.
                        final float lastmotion = (y - mAnimationDirector.getInitialMotionY()) > 0 ? mAnimationDirector
                                .getInitialMotionY()
                                + mAnimationDirector.getTouchSlop()
                                : mAnimationDirector.getInitialMotionY()
                                        - mAnimationDirector.getTouchSlop();
                        mAnimationDirector.setLastMotionY(lastmotion);
                        // doNext(false) for a downward drag and ST_DYNAMIC are issued before the
                        // first performDrag.
                        mAnimationDirector.doNext(doNext);
                        mAnimationDirector.setState(Worker.ST_DYNAMIC);
                    }
                } else {
                    mAnimationDirector.setLastMotionY(y);
                }

                if (mAnimationDirector.getIsBeingDragged()) {
                    performDrag(mAnimationDirector);
                }
            }
            break;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
            if (mAnimationDirector.getIsBeingDragged()) {
                final VelocityTracker velocityTracker = mAnimationDirector.getVelocityTracker();
                // A unit of 1000 gives pixels per second.
                velocityTracker.computeCurrentVelocity(1000,
                        mAnimationDirector.getMaximumVelocity());

                final int activePointerIndex = ev.findPointerIndex(mAnimationDirector
                        .getActivePointerId());
                final float y = ev.getY(activePointerIndex);

                mAnimationDirector.setLastMotionY(y);

                // Velocity is read for the active pointer id, which onSecondaryPointerUp may have
                // moved to another finger.
                final int initialVelocity = (int) velocityTracker
                        .getYVelocity(mAnimationDirector.getActivePointerId());
                final float distancey = mAnimationDirector.getLastMotionY()
                        - mAnimationDirector.getInitialMotionY();
                final float realfraction = distancey / mAnimationDirector.getHeight();
                // On a 1600-high stage, a drag of 560 is 0.35 and passes on its fraction alone. A
                // drag of 300 (≈0.19) needs both the fling distance and the minimum velocity
                // exceeded.
                if ((Math.abs(distancey) > mAnimationDirector.getFlingDistance() && Math
                        .abs(initialVelocity) > mAnimationDirector.getMinimumVelocity())
                        || Math.abs(realfraction) > 0.3f) {
                    mAnimationDirector.slideToTarget(realfraction, true);
                } else {
                    mAnimationDirector.slideToTarget(realfraction, false);
                }

                // Drag finished -- reset touch variables
                mAnimationDirector.setIsBeingDragged(false);

                if (mAnimationDirector.getVelocityTracker() != null) {
                    mAnimationDirector.getVelocityTracker().recycle();
                    mAnimationDirector.setVelocityTracker(null);
                }
                mAnimationDirector.setActivePointerId(MotionEvent.INVALID_POINTER_ID);
            }
            break;
        }
        case MotionEvent.ACTION_POINTER_DOWN: {
            // Initial Y is left as it was, so the new finger's position is compared with the first
            // finger's start.
            final int index = ev.getActionIndex();
            final float y = ev.getY(index);
            mAnimationDirector.setLastMotionY(y);
            mAnimationDirector.setActivePointerId(ev.getPointerId(index));
            break;
        }
        case MotionEvent.ACTION_POINTER_UP: {
            onSecondaryPointerUp(mAnimationDirector, ev);
            // Last Y is reread from the pointer that is active after the lift.
            mAnimationDirector.setLastMotionY(ev.getY(ev.findPointerIndex(mAnimationDirector
                    .getActivePointerId())));
            break;
        }
        }

        // The method never declines an event.
        return true;

    }

    /**
     * The fraction is (last Y − initial Y) / height; a drag of 400 down on an 800-high stage gives
     * 0.5, and values beyond ±1 pass through.
     */
    private static void performDrag(StageGestureAnimationDirector mAnimationDirector) {
        final float distancey = mAnimationDirector.getLastMotionY()
                - mAnimationDirector.getInitialMotionY();
        final float realfraction = distancey / mAnimationDirector.getHeight();
        mAnimationDirector.doworkByFraction(realfraction);
        mAnimationDirector.requestRender();
    }

    private static void onSecondaryPointerUp(StageGestureAnimationDirector mAnimationDirector,
            MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == mAnimationDirector.getActivePointerId()) {
            // Only indexes 0 and 1 are considered: a lifted index 0 hands over to 1, and any other
            // lifted index hands over to 0. Clearing the tracker keeps the lifted finger's history
            // out of the fling speed.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mAnimationDirector.setLastMotionY(ev.getY(newPointerIndex));
            mAnimationDirector.setActivePointerId(ev.getPointerId(newPointerIndex));
            if (mAnimationDirector.getVelocityTracker() != null) {
                mAnimationDirector.getVelocityTracker().clear();
            }
        }
    }
}
