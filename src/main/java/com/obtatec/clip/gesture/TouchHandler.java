/*
 * Chooses the gesture axis from the director's animation type. ANI_H1V2, ANI_H1V2_M and ANI_H1V4
 * get Y-axis tracking, and every other type, including unknown ones, gets X-axis tracking.
 */
package com.obtatec.clip.gesture;

import android.view.MotionEvent;

import com.obtatec.clip.stage.BillPolicy;
import com.obtatec.clip.stage.StageGestureAnimationDirector;

public class TouchHandler {
    public static boolean handleTouchByType(StageGestureAnimationDirector mAnimationDirector, MotionEvent ev) {
        int aniType = mAnimationDirector.getAniType();
        switch (aniType) {
        case BillPolicy.ANI_H1V2:
        case BillPolicy.ANI_H1V2_M:
        case BillPolicy.ANI_H1V4:
            return VerticalSingleGesture.update(mAnimationDirector, ev);
        default:
            return HorizontalSingleGesture.update(mAnimationDirector, ev);
        }
    }

}
