/*
 * Checks how Clip splits a 321x415 card. For the 2-piece and 4-piece styles, the pieces must tile
 * both the card and its texture range, with the texture both upright and turned. Drawing in state
 * 1 must issue one draw per piece, and state 0 a single draw. Pieces are reduced to bounding
 * rectangles by rect, and assertTiles checks three things: each lies within the whole, no two
 * overlap, and their areas add up to the whole's.
 */
package com.obtatec.clip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obtatec.clip.stubs.StubGL;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClipTest {

    /**
     * U and V are the right and top ends of the texture range. UNROTATED maps the card's top-left,
     * bottom-left, bottom-right and top-right to (0,0), (0,V), (U,V) and (U,0). ROTATED maps them
     * to (0,0), (U,0), (U,V) and (0,V), so the card's vertical runs along u.
     */
    private static final float U = 0.625f;
    private static final float V = 0.8125f;
    private static final float[] UNROTATED = { 0, 0, 0, V, U, V, U, 0 };
    private static final float[] ROTATED = { 0, 0, U, 0, U, V, 0, V };

    /** A 321x415 clip: every split leaves a remainder. */
    private static Clip clip(float[] textureCoordinates, int clipType) {
        Clip clip = new Clip();
        // x, y, z for the top-left (0,415), bottom-left (0,0), bottom-right (321,0) and top-right
        // (321,415) corners.
        clip.setCardVertices(new float[] { 0, 415, 0, 0, 0, 0, 321, 0, 0, 321, 415, 0 });
        clip.setTextureCoordinates(textureCoordinates);
        clip.setClipStyle(clipType);
        return clip;
    }

    @Test
    public void piecesTileTheClipAndItsTexture() {
        // 2 and 4 pieces, split along Y (styles 0 and 4) and along X (styles 1 and 5)
        for (int clipType : new int[] { 0, 4, 1, 5 }) {
            for (float[] textureCoordinates : new float[][] { UNROTATED, ROTATED }) {
                Clip clip = clip(textureCoordinates, clipType);
                List<Clip> pieces = clip.getClipChildrens();
                // Styles below 4 split in two, and styles 4 and 5 split in four.
                assertEquals(clipType < 4 ? 2 : 4, pieces.size());

                float[][] vertices = new float[pieces.size()][];
                float[][] texture = new float[pieces.size()][];
                for (int i = 0; i < pieces.size(); i++) {
                    // Vertices have three floats per corner, while texture coordinates, read from
                    // the private field, have two.
                    vertices[i] = rect(pieces.get(i).getCardVertices(), 3);
                    texture[i] = rect(StageHarness.textureCoordinates(pieces.get(i)), 2);
                }
                String what = "style " + clipType + (textureCoordinates == ROTATED ? " rotated" : "");
                assertTiles(what, rect(clip.getCardVertices(), 3), vertices);
                assertTiles(what + " texture", rect(textureCoordinates, 2), texture);
            }
        }
    }

    @Test
    public void stateOneDrawsThePiecesInPlaceOfTheClip() {
        // A fresh StubGL records one entry per glDrawElements, so the size of a frame is the
        // number of draws.
        StubGL gl = new StubGL();
        gl.beginFrame();
        clip(UNROTATED, 4).draw(gl.gl, 1);
        assertEquals(4, gl.lastFrame().size());

        gl.beginFrame();
        clip(UNROTATED, 4).draw(gl.gl, 0);
        assertEquals(1, gl.lastFrame().size());
    }

    /** { left, bottom, right, top } of the corners in values, one corner each stride floats. */
    private static float[] rect(float[] values, int stride) {
        // Starting at the extreme values lets the first corner set all four sides. An empty array
        // would leave the rectangle inverted, which area then counts as 0.
        float[] rect = { Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
        for (int i = 0; i < values.length; i += stride) {
            rect[0] = Math.min(rect[0], values[i]);
            rect[1] = Math.min(rect[1], values[i + 1]);
            rect[2] = Math.max(rect[2], values[i]);
            rect[3] = Math.max(rect[3], values[i + 1]);
        }
        return rect;
    }

    /**
     * Negative extents clamp to 0, so the intersection of two disjoint or edge-sharing rectangles
     * has area 0.
     */
    private static float area(float[] rect) {
        return Math.max(0, rect[2] - rect[0]) * Math.max(0, rect[3] - rect[1]);
    }

    /** Inside the whole, no two overlapping, and together as large as the whole. */
    private static void assertTiles(String what, float[] whole, float[][] pieces) {
        float sum = 0;
        for (int i = 0; i < pieces.length; i++) {
            float[] p = pieces[i];
            assertTrue(what, p[0] >= whole[0] && p[1] >= whole[1] && p[2] <= whole[2]
                    && p[3] <= whole[3]);
            for (int j = 0; j < i; j++) {
                float[] q = pieces[j];
                // The intersection of p and q. Its area must be 0, which still lets neighbouring
                // pieces share an edge.
                assertEquals(what, 0, area(new float[] { Math.max(p[0], q[0]),
                        Math.max(p[1], q[1]), Math.min(p[2], q[2]), Math.min(p[3], q[3]) }), 1e-6);
            }
            sum += area(p);
        }
        // The tolerance is relative to the whole, 1e-4 of its area, which leaves room for float
        // rounding at the split lines.
        assertEquals(what, area(whole), sum, 1e-4 * area(whole));
    }
}
