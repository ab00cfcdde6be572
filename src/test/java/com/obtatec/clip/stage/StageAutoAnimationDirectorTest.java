/*
 * Checks auto mode. Each STEP, the show time plus the transition time, moves to the next picture
 * and wraps from 2 back to 0. A pause holds the carousel, and a pause during a transition lets
 * only that transition finish. After gesture moves, auto mode continues from the picture that is
 * shown.
 */
package com.obtatec.clip.stage;

import static org.junit.Assert.assertEquals;

import com.obtatec.clip.StageHarness;
import com.obtatec.clip.animation.AnimationDirector;
import com.obtatec.clip.stubs.ShadowGLThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StageAutoAnimationDirectorTest {

    private static final int STEP = BillPolicy.ITEMSHOWDURATION + BillPolicy.ANIMATIONDURATION;

    @Test
    public void carouselShowsEachPictureInTurnAndWraps() {
        StageHarness stage = new StageHarness();
        assertEquals(0, stage.shown());

        stage.advance(STEP);
        assertEquals(1, stage.shown());
        stage.advance(STEP);
        assertEquals(2, stage.shown());
        stage.advance(STEP);
        assertEquals(0, stage.shown());
    }

    @Test
    public void pauseHoldsTheCarouselAndResumeStartsItAgain() {
        StageHarness stage = new StageHarness();
        // Half the show time passes, so the pause lands mid-show.
        stage.advance(BillPolicy.ITEMSHOWDURATION / 2);
        stage.view.onPause();
        // A full STEP while paused leaves picture 0 in place.
        stage.advance(STEP);
        assertEquals(0, stage.shown());

        stage.view.onResume();
        // paused during the transition: the transition ends, and no step follows it
        ShadowGLThread.onFrame = gl -> stage.view.onPause();
        stage.advance(STEP);
        // Cleared at once, because onFrame is static and would otherwise pause at every later
        // frame.
        ShadowGLThread.onFrame = null;
        assertEquals(1, stage.shown());
        // Still 1 a STEP later, so no new step was scheduled after the transition ended.
        stage.advance(STEP);
        assertEquals(1, stage.shown());
    }

    @Test
    public void autoModeAfterAGestureMoveGoesOnFromThePictureShown() {
        StageHarness stage = new StageHarness();
        stage.view.setSlideMode(AnimationDirector.SLIDE_GESTURE);
        stage.view.setAniType(1);
        // A left drag of 40% of the width in style 1 turns to picture 1. In gesture mode, the STEP
        // that follows brings no auto step.
        stage.drag(-0.4f * stage.view.getWidth(), 0, 1000);
        stage.advance(STEP);
        assertEquals(1, stage.shown());

        stage.view.setSlideMode(AnimationDirector.SLIDE_AUTO);
        stage.advance(STEP);
        // 2 rather than 1, so auto mode counts on from the picture shown, not from where it last
        // stopped.
        assertEquals(2, stage.shown());
    }
}
