/*
 * Checks gesture mode. A drag of 40% of the view's length along the style's axis turns the
 * picture: left or up goes to the next, and right or down to the previous. Drags of 20 px spread
 * over a second snap back. During the transition, all six styles draw pictures in their pieces. A
 * second finger can take over a drag. StageHarness.drag makes single-finger drags. touch builds
 * multi-pointer events that drag cannot.
 */
package com.obtatec.clip.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.obtatec.clip.StageHarness;
import com.obtatec.clip.animation.AnimationDirector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StageGestureAnimationDirectorTest {

    @Test
    public void longDragsTurnAndShortSlowDragsSnapBackHorizontallyAndVertically() {
        StageHarness stage = new StageHarness();
        stage.view.setSlideMode(AnimationDirector.SLIDE_GESTURE);
        // style 1 follows horizontal drags (left is next), style 0 vertical ones (up is next)
        for (int aniType : new int[] { 1, 0 }) {
            stage.view.setAniType(aniType);
            // dx and dy form a unit vector along the style's axis, and far is 40% of the view's
            // length on that axis.
            float dx = aniType == 1 ? 1 : 0;
            float dy = 1 - dx;
            float far = 0.4f * (aniType == 1 ? stage.view.getWidth() : stage.view.getHeight());

            stage.drag(-dx * far, -dy * far, 1000);
            assertEquals(1, stage.shown());
            // Back from 1 to 0, so the reverse drag goes to the previous picture.
            stage.drag(dx * far, dy * far, 1000);
            assertEquals(0, stage.shown());
            // a frame drawn again at rest shows the same picture
            stage.view.requestRender();
            assertEquals(0, stage.shown());
            // Only 20 px over 1000 ms, short and slow, so the picture snaps back instead of
            // turning.
            stage.drag(-dx * 20, -dy * 20, 1000);
            assertEquals(0, stage.shown());
            stage.view.requestRender();
            assertEquals(0, stage.shown());
            stage.drag(dx * 20, dy * 20, 1000);
            assertEquals(0, stage.shown());
        }
    }

    @Test
    public void eachStyleDrawsBothPicturesInItsPiecesAndEndsOnTheNextPicture() {
        StageHarness stage = new StageHarness();
        stage.view.setSlideMode(AnimationDirector.SLIDE_GESTURE);
        // All styles run on one stage, each starting from where the last one stopped, so next
        // wraps modulo 3.
        for (int aniType = 0; aniType < 6; aniType++) {
            stage.view.setAniType(aniType);
            int next = (stage.shown() + 1) % StageHarness.PICTURES.length;
            // Remembers where this drag's frames start, so only those frames are checked.
            int before = stage.gl.frames.size();
            // even styles follow vertical drags, odd ones horizontal
            if (aniType % 2 == 0) {
                stage.drag(0, -0.4f * stage.view.getHeight(), 1000);
            } else {
                stage.drag(-0.4f * stage.view.getWidth(), 0, 1000);
            }

            boolean both = false;
            for (List<Integer> frame : stage.gl.frames.subList(before, stage.gl.frames.size())) {
                Map<Integer, Integer> pieces = new HashMap<>();
                for (int name : frame) {
                    // Counts draws per picture in one frame; a texture with no known picture
                    // counts under -1.
                    pieces.merge(stage.picture(name), 1, Integer::sum);
                }
                for (int count : pieces.values()) {
                    // Every picture that appears must be drawn once per piece: twice for styles 0
                    // to 3, four times for styles 4 and 5.
                    assertEquals("style " + aniType, aniType < 4 ? 2 : 4, count);
                }
                // Becomes true once some frame draws two different pictures, the old one and the
                // new one.
                both |= pieces.size() == 2;
            }
            assertTrue("style " + aniType, both);
            assertEquals("style " + aniType, next, stage.shown());
        }
    }

    @Test
    public void aSecondFingerTakesOverTheDragAndHandsItBackWhenItLifts() {
        StageHarness stage = new StageHarness();
        stage.view.setSlideMode(AnimationDirector.SLIDE_GESTURE);
        stage.view.setAniType(1);
        float w = stage.view.getWidth();
        // Finger 0 goes down at 0.9w and moves 0.05w left, far too little to turn the picture.
        touch(stage, MotionEvent.ACTION_DOWN, 0.9f * w);
        touch(stage, MotionEvent.ACTION_MOVE, 0.85f * w);
        // Finger 1's down carries its pointer index, 1, in the action's index bits; the event
        // lists both fingers.
        touch(stage, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                0.85f * w, 0.2f * w);
        touch(stage, MotionEvent.ACTION_MOVE, 0.85f * w, 0.15f * w);
        // Finger 1's x now drives the drag, well beyond finger 0's 0.05w, so the frame ends on the
        // next picture.
        assertEquals(1, stage.shown());

        touch(stage, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                0.85f * w, 0.15f * w);
        // With finger 1 lifted, finger 0 leads again at 0.85w, and the drag falls back to 0.05w.
        touch(stage, MotionEvent.ACTION_MOVE, 0.85f * w);
        assertEquals(0, stage.shown());
        touch(stage, MotionEvent.ACTION_UP, 0.85f * w);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The release of a drag that short settles back on picture 0.
        assertEquals(0, stage.shown());
    }

    /** An event of fingers 0, 1, ... at the given x, all at mid-height. */
    private static void touch(StageHarness stage, int action, float... xs) {
        // Pointer ids equal their index, every pointer is a finger, and every y is mid-height.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = stage.view.getHeight() / 2f;
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, because the clock does not move between these
        // events.
        stage.view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, xs.length, properties,
                coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
