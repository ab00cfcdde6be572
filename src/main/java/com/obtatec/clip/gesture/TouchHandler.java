package com.obtatec.clip.gesture;

import android.view.MotionEvent;

import com.obtatec.clip.stage.StageGestureAnimationDirector;

public class TouchHandler {
    /**
     * Styles 0, 2 and 4 use vertical drags; every other value, including 1, 3 and 5, uses
     * horizontal.
     */
    public static boolean handleTouchByType(StageGestureAnimationDirector mAnimationDirector, MotionEvent ev) {
        int aniType = mAnimationDirector.getAniType();
        switch (aniType) {
        case 0:
        case 2:
        case 4:
            return VerticalSingleGesture.update(mAnimationDirector, ev);
        default:
            return HorizontalSingleGesture.update(mAnimationDirector, ev);
        }
    }

}
