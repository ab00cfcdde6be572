/*
 * Checks the surface setup and texture deletion. A new surface uploads one picture and draws it
 * once. A texture handed to postDestroy is deleted at some frame before the last one, and from
 * that frame on it is never drawn.
 */
package com.obtatec.clip.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obtatec.clip.StageHarness;
import com.obtatec.clip.Texture;
import com.obtatec.clip.stage.BillPolicy;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StageGLSurfaceViewTest {

    @Test
    public void madeSurfaceUploadsAndDrawsOnePicture() {
        StageHarness stage = new StageHarness();

        // uploads is keyed by texture name, so exactly one name received a picture.
        assertEquals(1, stage.gl.uploads.size());
        List<Integer> frame = stage.gl.lastFrame();
        assertEquals(1, frame.size());
        assertTrue(stage.gl.uploads.containsKey(frame.get(0)));
    }

    @Test
    public void textureHandedToPostDestroyIsDeletedAtNextFrameAndDrawnNoMore() {
        StageHarness stage = new StageHarness();
        Texture texture = stage.restingClip().getTexture();
        int name = texture.getId()[0];

        // the second transition hands the first picture's texture to postDestroy
        stage.advance(BillPolicy.ITEMSHOWDURATION);
        // The first advance runs to the end of the first show. This one covers the first
        // transition, a full show, and the second transition.
        stage.advance(BillPolicy.ITEMSHOWDURATION + BillPolicy.ANIMATIONDURATION);

        assertTrue(texture.isDestroyed());
        List<List<Integer>> frames = stage.gl.frames;
        // The index of the frame that was being drawn when glDeleteTextures ran.
        int deletedAt = stage.gl.deleted.get(name);
        // At least one frame is drawn after the deleting frame.
        assertTrue(deletedAt < frames.size() - 1);
        // The range starts at the deleting frame itself, so that frame must not draw the name
        // either; the deletion comes before its draws.
        for (List<Integer> frame : frames.subList(deletedAt, frames.size())) {
            assertFalse(frame.contains(name));
        }
    }
}
