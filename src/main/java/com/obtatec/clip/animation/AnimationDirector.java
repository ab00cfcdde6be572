/*
 * Declares the contract between two parts. One is a director that starts, pauses, advances and
 * ends a run of page transitions and receives touch events. The other is a Worker that tracks the
 * current, next and final page indexes, draws with GL10 and applies a progress fraction.
 */
package com.obtatec.clip.animation;

import android.view.MotionEvent;

import com.obtatec.clip.view.StageRenderer;

import javax.microedition.khronos.opengles.GL10;

public interface AnimationDirector {
    public static final int SLIDE_AUTO = 0;
    public static final int SLIDE_GESTURE = 1;

    public interface Worker {
        public static final int ST_STATIC = 0;
        public static final int ST_DYNAMIC = 1;

        public void doInit(int width, int height);

        public void doNext(boolean bDirection);

        public void updateIndex(boolean bDirection);

        public void setCurrent(int index);

        public int getCurrent();

        public int getNext();

        public void setFinal(int finalIndex);

        public void doDraw(StageRenderer stage, GL10 gl);

        /**
         * In the gesture classes, a method of this name receives the signed drag distance divided
         * by the width or height. The value is negative when the drag moves toward smaller
         * coordinates and is not clamped.
         */
        public void doworkByFraction(float realfraction);

        public void setState(int state);

        public void setAniType(int type);

        public int getAniType();

        public void setAutoMode(boolean autoplay);
    }

    public void setworker(Worker worker);

    public void onResume();

    public void onPause();

    public void gameStart();

    public void nextAction();

    public void gameOver();

    public boolean handleTouchEvent(MotionEvent event);

}
