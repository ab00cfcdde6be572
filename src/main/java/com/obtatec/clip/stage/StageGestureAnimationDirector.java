/*
 * Lets touch gestures drive the worker. handleTouchEvent passes each event to TouchHandler with
 * this director. The director exposes its drag state (velocity tracker, pointer id, initial and
 * last positions) and the view's touch thresholds through getters and setters. doNext, setState
 * and doworkByFraction reach the worker only once the director has started, a worker is set and
 * the stage is prepared. doworkByFraction also records the fraction, so slideToTarget can animate
 * from there to a resting value in QUCIKANIMATIONDURATION ms. There is no thread of its own, and
 * nextAction, onResume and onPause do nothing.
 */
package com.obtatec.clip.stage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.obtatec.clip.animation.AnimationDirector;
import com.obtatec.clip.gesture.TouchHandler;
import com.obtatec.clip.view.StageGLSurfaceView;
import com.obtatec.clip.view.StageRenderer;

import javax.microedition.khronos.opengles.GL10;

public class StageGestureAnimationDirector implements AnimationDirector,
        StageRenderer.NoticeRenderwork {

    AnimationDirector.Worker mWorker;
    private StageGLSurfaceView mView;
    private boolean mbSelfIsOk;
    private boolean mbWorkerIsOk;
    private boolean mbStageIsOk;

    public StageGestureAnimationDirector(StageGLSurfaceView view) {
        mView = view;
    }

    @Override
    public void noticePrepare(int w, int h) {
        mbStageIsOk = true;
        // No step is scheduled here; pictures change only through gestures.
        mWorker.doInit(w, h);
    }

    @Override
    public void noticeWork(StageRenderer stage, GL10 gl) {
        Log.d("ClipLog", "StageGestureAnimationDirector noticeWork()");
        if (isOk()) {
            mWorker.doDraw(stage, gl);
        }
    }

    @Override
    public void gameStart() {
        Log.d("ClipLog", "StageGestureAnimationDirector gameStart()");
        if (mbSelfIsOk) {
            return;
        }
        mbSelfIsOk = true;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void nextAction() {
    }

    @Override
    public void gameOver() {
        mbSelfIsOk = false;
    }

    @Override
    public void setworker(AnimationDirector.Worker worker) {
        mWorker = worker;
        if (mWorker != null) {
            mbWorkerIsOk = true;
        }
    }

    private boolean isOk() {
        if (mbSelfIsOk && mbWorkerIsOk && mbStageIsOk) {
            return true;
        }
        return false;
    }

    public void requestRender() {
        mView.requestRender();
    }

    public int getWidth() {
        return mView.getWidth();
    }

    public int getHeight() {
        return mView.getHeight();
    }

    public void doNext(boolean right) {
        if (isOk()) {
            mWorker.doNext(right);
        }
    }

    public void setState(int state) {
        if (isOk()) {
            mWorker.setState(state);
        }
    }

    private float mFraction;

    public void doworkByFraction(float fraction) {
        if (isOk()) {
            // Stored so slideToTarget starts from where the drag left the picture; when isOk
            // fails, the old value (initially 0) stays.
            mFraction = fraction;
            mWorker.doworkByFraction(fraction);
        }
    }

    public int getAniType() {
        if (isOk()) {
            return mWorker.getAniType();
        }
        // Before the director is ready, ANI_H1V2 (0) is reported.
        return BillPolicy.ANI_H1V2;
    }

    /*********************************************************************************
     * Interact By TouchHandler
     **********************************************************************************/
    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        if (mWorker == null) {
            return false;
        }
        // With no worker set, events are not handled; otherwise the result is whatever
        // TouchHandler returns.
        return TouchHandler.handleTouchByType(this, event);
    }

    // -------------------- member variable----------------------------
    private VelocityTracker mVelocityTracker;
    private boolean mIsBeingDragged;
    private boolean mIsUnableToDrag;
    // The active pointer has the coordinates mLastMotionX and mLastMotionY; set
    // the first pointer id
    private int mActivePointerId;
    private float mInitialMotionX;
    private float mInitialMotionY;
    private float mLastMotionX;
    private float mLastMotionY;

    // --------------------- get inner para-----------------------------
    public VelocityTracker getVelocityTracker() {
        return mVelocityTracker;
    }

    public void setVelocityTracker(VelocityTracker velocityTracker) {
        mVelocityTracker = velocityTracker;
    }

    public boolean getIsBeingDragged() {
        return mIsBeingDragged;
    }

    public void setIsBeingDragged(boolean bDrag) {
        mIsBeingDragged = bDrag;
    }

    public boolean getIsUnableToDrag() {
        return mIsUnableToDrag;
    }

    public void setIsUnableToDrag(boolean ignore) {
        mIsUnableToDrag = ignore;
    }

    public int getActivePointerId() {
        return mActivePointerId;
    }

    public void setActivePointerId(int id) {
        mActivePointerId = id;
    }

    public float getInitialMotionX() {
        return mInitialMotionX;
    }

    public void setInitialMotionX(float value) {
        mInitialMotionX = value;
    }

    public float getInitialMotionY() {
        return mInitialMotionY;
    }

    public void setInitialMotionY(float value) {
        mInitialMotionY = value;
    }

    public float getLastMotionX() {
        return mLastMotionX;
    }

    public void setLastMotionX(float value) {
        mLastMotionX = value;
    }

    public float getLastMotionY() {
        return mLastMotionY;
    }

    public void setLastMotionY(float value) {
        mLastMotionY = value;
    }

    /**
     * The thresholds come from the view, so the director keeps no configuration of its own.
     */
    public int getTouchSlop() {
        return mView.getTouchSlop();
    }

    public int getMinimumVelocity() {
        return mView.getMinimumVelocity();
    }

    public int getMaximumVelocity() {
        return mView.getMaximumVelocity();
    }

    public int getFlingDistance() {
        return mView.getFlingDistance();
    }

    public int getCloseEnough() {
        return mView.getCloseEnough();
    }

    /*****************************************************************************/

    final TimeInterpolator mInterpolator = new AccelerateDecelerateInterpolator();

    public void slideToTarget(float fraction, boolean isToNext) {        
        float targetfraction;
        // The sign of the current fraction picks the side; 0 counts as negative and gives -1.
        if (fraction > 0.0f) {
            targetfraction = 1.0f;
        } else {
            targetfraction = -1.0f;
        }
        
        int finalpos;
        // When moving on, the target stays at ±1 and the worker's next index becomes final.
        // Otherwise the target becomes 0, back to rest, and the current index stays final. For
        // example, -0.3 toward next animates to -1; 0.4 cancelled animates to 0.
        if(isToNext) {
            targetfraction *= 1.0f;
            finalpos = mWorker.getNext();
        } else {
            targetfraction *= 0.0f;
            finalpos = mWorker.getCurrent();
        }
        
        // Set before the animation starts, so the worker's doDraw knows where to settle when the
        // fraction reaches its end.
        mWorker.setFinal(finalpos);
        
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setInterpolator(mInterpolator);
        valueAnimator.setDuration(BillPolicy.QUCIKANIMATIONDURATION);
        
        
        // mFraction is not updated by the frames below, which call the worker directly, so it
        // keeps the last dragged value.
        valueAnimator.setFloatValues(new float[] { mFraction, targetfraction });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = (Float) animation.getAnimatedValue();
                // No isOk check here, unlike doworkByFraction; the worker is used as set.
                mWorker.doworkByFraction(factor);
                mView.requestRender();
            }
        });
        
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Log.d("ClipLog", "onAnimationEnd");
                mWorker.setState(AnimationDirector.Worker.ST_STATIC);
                // The worker goes back to static so only one clip draws; nextAction does nothing
                // in this director.
                nextAction();
            }
        });
        valueAnimator.start();
    }

}
