/*
 * Runs an automatic carousel on a handler thread of its own. gameStart creates that thread and
 * handler, and gameStart must run before onPause or nextAction, which use the handler.
 * noticePrepare marks the stage ready, initialises the worker with the surface size and schedules
 * the first step. Each step advances the worker and animates its fraction from 0 to -1, requesting
 * a render per frame. When the animation ends, the next step is scheduled, until onPause breaks
 * the chain and onResume restarts it. Drawing happens only once the director has started, a worker
 * is set and the stage is prepared.
 */
package com.obtatec.clip.stage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.obtatec.clip.animation.AnimationDirector;
import com.obtatec.clip.view.StageRenderer;

import javax.microedition.khronos.opengles.GL10;

import junit.framework.Assert;

/**
 * Auto carousel. After each transition ends it waits ITEMSHOWDURATION ms, then slides to the next
 * picture over ANIMATIONDURATION ms.
 */
public class StageAutoAnimationDirector
                    implements AnimationDirector, StageRenderer.NoticeRenderwork {

        AnimationDirector.Worker mWorker;
        GLSurfaceView mView;

        boolean mbSelfIsOk = false;
        boolean mbWorkerIsOk = false;
        boolean mbStageIsOk = false;
        /**
         * Volatile because onPause writes it on the caller's thread while nextAction reads it on
         * the handler thread when an animation ends.
         */
        volatile boolean mbPaused = false;

        // inner looper
        Handler mAniHandler;
        Looper mLooper;

        public StageAutoAnimationDirector(GLSurfaceView view) {
            mView = view;
        }

        @Override
        public void gameStart() {
            Log.d("ClipLog", "StageAnimationDirector gameStart()");
            // A repeated gameStart is ignored, so only one handler thread exists until gameOver.
            if (mbSelfIsOk) {
                return;
            }
            HandlerThread handlerThread = new HandlerThread("stagedirector",
                            Thread.NORM_PRIORITY);
            handlerThread.start();

            mLooper = handlerThread.getLooper();
            Assert.assertNotNull(mLooper);
            mAniHandler = new Handler(mLooper);

            mbSelfIsOk = true;
        }

        @Override
        public void onResume() {
            Log.d("ClipLog", "StageAnimationDirector onResume()");
            mbPaused = false;
            nextAction();
        }

        @Override
        public void onPause() {
            Log.d("ClipLog", "StageAnimationDirector onPause()");
            // The pending step is removed, and a running transition ends without scheduling one.
            mbPaused = true;
            mAniHandler.removeCallbacks(mAniRunable);
        }

        @Override
        public void nextAction() {
            // Before noticePrepare the stage flag is false and nothing is posted; noticePrepare
            // calls this again, which starts the first step.
            if (!isOk() || mbPaused) {
                return;
            }
            // animation loop will terminated by onPause
            mAniHandler.removeCallbacks(mAniRunable);
            // Removing first keeps at most one pending step, so onResume after noticePrepare does
            // not queue two. With the values in BillPolicy, a picture changes roughly every 4000 +
            // 5000 = 9000 ms.
            mAniHandler.postDelayed(mAniRunable,
                            BillPolicy.ITEMSHOWDURATION);
        }

        @Override
        public void gameOver() {
            Log.d("ClipLog", "StageAnimationDirector gameOver()");
            // NOTE:quit: removes all pending messages before terminating the
            // Looper.
            mLooper.quit();
            // With the flag false, isOk fails, so drawing and scheduling stop; a later gameStart
            // builds a new thread and handler.
            mbSelfIsOk = false;
        }

        @Override
        public void setworker(AnimationDirector.Worker worker) {
            mWorker = worker;
            if (mWorker != null) {
                mbWorkerIsOk = true;
            }
        }

        @Override
        public boolean handleTouchEvent(MotionEvent event) {
            return false;
        }

        @Override
        public void noticePrepare(int w, int h) {
            Log.d("ClipLog", "StageAnimationDirector noticePrepare()");
            mbStageIsOk = true;
            // The surface size is needed by the worker to decode and scale pictures, so it is set
            // before the first step is scheduled.
            mWorker.doInit(w, h);
            nextAction();
        }

        @Override
        public void noticeWork(StageRenderer stage, GL10 gl) {
            Log.d("ClipLog", "StageAnimationDirector noticeWork()");
            if (isOk()) {
                mWorker.doDraw(stage, gl);
            }
        }

        private boolean isOk() {
            if (mbSelfIsOk && mbWorkerIsOk && mbStageIsOk) {
                return true;
            }
            return false;
        }

        /******************* 自动切换图片 animation task ********************/
        final TimeInterpolator mInterpolator = new AccelerateDecelerateInterpolator();
        private Runnable mAniRunable = new Runnable() {
            @Override
            public void run() {
                
                mWorker.doNext(true);
                // doNext(true) swaps the clips and loads the following picture. Its index becomes
                // the final position, so the worker's doDraw makes it current when the fraction
                // reaches -1 (change 1).
                mWorker.setFinal(mWorker.getNext());
                
                ValueAnimator valueAnimator = new ValueAnimator();
                valueAnimator.setDuration(BillPolicy.ANIMATIONDURATION);
                valueAnimator.setInterpolator(mInterpolator);

                // A fraction at or below 0 is treated by the worker as a left scroll, so 0 to -1
                // slides the next picture in.
                valueAnimator.setFloatValues(new float[] { 0.0f, -1.0f });
                valueAnimator
                                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        float factor = (Float) animation.getAnimatedValue();
                                        mWorker.doworkByFraction(factor);
                                        mView.requestRender();
                                    }
                                });
                
                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        Log.d("ClipLog", "onAnimationStart");
                        // While dynamic, the worker draws the outgoing clip as well as the
                        // incoming one.
                        mWorker.setState(AnimationDirector.Worker.ST_DYNAMIC);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Log.d("ClipLog", "onAnimationEnd");
                        mWorker.setState(AnimationDirector.Worker.ST_STATIC);
                        // Chains the next step; after onPause, nextAction returns at once and the
                        // loop stops.
                        nextAction();
                    }
                });
                
                // Started on the handler thread, which has a Looper, so the update and end
                // callbacks run on that thread.
                valueAnimator.start();
            }
        };
}
