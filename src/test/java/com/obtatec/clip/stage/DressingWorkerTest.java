/*
 * Checks how pictures are decoded and turned to fit the stage, by reading the texture and texture
 * coordinates of the resting clip on tiny stages.
 */
package com.obtatec.clip.stage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.obtatec.clip.StageHarness;
import com.obtatec.clip.Texture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DressingWorkerTest {

    @Test
    public void pictureLargerThanStageIsDecodedAtTheLargerRatio() {
        // 32x32 pictures on an 8x10 stage: 32 / 8 = 4 wins over 32 / 10 = 3.2
        StageHarness stage = new StageHarness(8, 10);

        Texture texture = stage.restingClip().getTexture();
        // The 32 px pictures divided by 4 give 8x8 content.
        assertEquals(8, texture.getContentWidth());
        assertEquals(8, texture.getContentHeight());
    }

    @Test
    public void squarePictureOnLandscapeStageIsTurned() {
        // a 30x12 stage: 32 / 12 wins, so the sample size is 3 and the texture pads 10 to 16
        StageHarness stage = new StageHarness(30, 12);

        Texture texture = stage.restingClip().getTexture();
        // u and v are content over padded size, the same ratio the clip's coordinates are expected
        // to use. A delta of 0 demands exactly that result.
        float u = texture.getContentWidth() / (float) texture.getWidth();
        float v = texture.getContentHeight() / (float) texture.getHeight();
        // This is the turned corner order, with the card's vertical running along u.
        assertArrayEquals(new float[] { 0, 0, u, 0, u, v, 0, v },
                StageHarness.textureCoordinates(stage.restingClip()), 0f);
    }
}
