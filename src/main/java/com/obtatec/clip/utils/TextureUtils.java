/*
 * Helpers for GL drawing. One tells whether a texture can still be used, two build the direct,
 * native-order buffers that GL vertex and index arrays need, and one converts degrees to radians.
 */
package com.obtatec.clip.utils;

import com.obtatec.clip.Texture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class TextureUtils {

    /**
     * A null texture and a destroyed texture both count as invalid.
     */
    public static boolean isValidTexture(Texture texture) {
        return texture != null && !texture.isDestroyed();
    }

    /**
     * GL reads vertex arrays from direct buffers in native byte order, starting at position 0.
     */
    public static FloatBuffer toFloatBuffer(float[] values) {
        // Four bytes per float. put moves the position to the end, so it is set back to 0 for GL
        // to read from the start.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public static ShortBuffer toShortBuffer(short[] values) {
        ShortBuffer buffer = ByteBuffer.allocateDirect(values.length * 2)
                .order(ByteOrder.nativeOrder()).asShortBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Degrees to radians.
     */
    public static float d2r(float degrees) {
        // Computed in double and then narrowed: 90 gives about 1.5708.
        return (float) (degrees * Math.PI / 180.0);
    }
}
