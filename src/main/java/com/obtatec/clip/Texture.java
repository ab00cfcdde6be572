/*
 * Wraps one GL texture name together with two sizes: the bitmap's own size and the power-of-two
 * size the texture is given. createTexture runs on the GL thread. It generates and binds a name,
 * allocates the padded storage, and copies the bitmap into the top-left corner. The ratio
 * getContentWidth() / getWidth() is the largest texture coordinate that still lies on the picture:
 * content 10 padded to 16 gives 0.625. postDestroy routes deletion through the renderer. destroy
 * deletes the name and sets the flag that TextureUtils.isValidTexture reads.
 */
package com.obtatec.clip;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import com.obtatec.clip.view.StageRenderer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A GL texture holding one bitmap. OpenGL ES 1.x wants power-of-two sizes, so the texture is the
 * power of two at or above the bitmap's size, with the bitmap at its top-left.
 */
public class Texture {

    /**
     * A one-element array, because glGenTextures and glDeleteTextures take an array and an offset.
     * getId hands out this same array.
     */
    private final int[] mId = new int[1];
    private final StageRenderer mRenderer;
    private final int mContentWidth;
    private final int mContentHeight;
    private final int mWidth;
    private final int mHeight;
    /**
     * Volatile because destroy runs on the GL thread while isDestroyed may be read from another
     * thread.
     */
    private volatile boolean mbDestroyed = false;

    private Texture(StageRenderer renderer, int contentWidth, int contentHeight) {
        mRenderer = renderer;
        mContentWidth = contentWidth;
        mContentHeight = contentHeight;
        mWidth = powerOfTwo(contentWidth);
        mHeight = powerOfTwo(contentHeight);
    }

    /**
     * Returns the smallest power of two that is at least size. For example, 10 gives 16, 16 stays
     * 16, and 0 or a negative size gives 1.
     */
    private static int powerOfTwo(int size) {
        int pot = 1;
        while (pot < size) {
            pot <<= 1;
        }
        return pot;
    }

    /**
     * Must run on the GL thread. The bitmap may be recycled once this returns.
     */
    public static Texture createTexture(Bitmap bitmap, StageRenderer renderer, GL10 gl) {
        Texture texture = new Texture(renderer, bitmap.getWidth(), bitmap.getHeight());
        gl.glGenTextures(1, texture.mId, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.mId[0]);
        // Clip.draw sets only the wrap modes, and there are no mipmaps.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        // Allocates the padded storage with no data. The bitmap then fills only the top-left
        // content area, so texture coordinates must stop at content over size.
        gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, texture.mWidth, texture.mHeight, 0,
                GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);
        GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, bitmap);
        StageRenderer.checkError(gl);
        return texture;
    }

    public int[] getId() {
        return mId;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getContentWidth() {
        return mContentWidth;
    }

    public int getContentHeight() {
        return mContentHeight;
    }

    /**
     * Hands the texture to its renderer, which destroys it on the GL thread at the next frame.
     */
    public void postDestroy() {
        mRenderer.postDestroyTexture(this);
    }

    /**
     * Must run on the GL thread; postDestroy gets it there. mId still holds the deleted name
     * afterwards, so callers check isDestroyed rather than the id.
     */
    public void destroy(GL10 gl) {
        gl.glDeleteTextures(1, mId, 0);
        mbDestroyed = true;
    }

    public boolean isDestroyed() {
        return mbDestroyed;
    }
}
