package com.obtatec.clip.stage;

import static org.junit.Assert.assertEquals;

import com.obtatec.clip.StageHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StageGestureAnimationDirectorTest {

    @Test
    public void longDragsTurnAndShortSlowDragsSnapBackHorizontallyAndVertically() {
        StageHarness stage = new StageHarness();
        stage.view.setSlideMode(1);
        // style 1 follows horizontal drags (left is next), style 0 vertical ones (up is next)
        for (int aniType : new int[] { 1, 0 }) {
            stage.view.setAniType(aniType);
            float dx = aniType == 1 ? 1 : 0;
            float dy = 1 - dx;
            float far = 0.4f * (aniType == 1 ? stage.view.getWidth() : stage.view.getHeight());

            stage.drag(-dx * far, -dy * far, 1000);
            assertEquals(1, stage.shown());
            stage.drag(dx * far, dy * far, 1000);
            assertEquals(0, stage.shown());
            stage.drag(-dx * 20, -dy * 20, 1000);
            assertEquals(0, stage.shown());
            stage.drag(dx * 20, dy * 20, 1000);
            assertEquals(0, stage.shown());
        }
    }
}
