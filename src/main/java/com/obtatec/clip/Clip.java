/*
 * Draws one textured quad with OpenGL ES 1.x and can split it into a grid of child Clips that are
 * drawn in its place during animation. Callers set the corner vertices and texture coordinates
 * first; setClipStyle then builds the children and cuts both arrays into strips for them. The
 * setters only store values or mark the clip dirty. draw rebuilds the NIO buffers when dirty,
 * rotates about the pivot chosen by setAxis, offsets by the translation, and restores every GL
 * state it enabled.
 */
package com.obtatec.clip;

import android.util.Log;

import com.obtatec.clip.animation.AnimationDirector;
import com.obtatec.clip.stage.BillPolicy;
import com.obtatec.clip.utils.TextureUtils;
import com.obtatec.clip.view.StageRenderer;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured quad drawn with OpenGL ES 1.x that can be split into child clips, which are drawn in
 * its place while the state is ST_DYNAMIC.
 */
public class Clip {

    /**
     * Pivot choices read by setAxis; any other value leaves the current pivot unchanged.
     */
    public static final int AXIS_TOP = 0;
    public static final int AXIS_BOTTOM = 1;
    public static final int AXIS_LEFT = 2;
    public static final int AXIS_RIGHT = 3;
    public static final int AXIS_CENTER = 4;

    /**
     * Offsets into the 12-float vertex array, three floats per corner. With a positive getWidth
     * and getHeight, corner 00 is left-top, 01 is left-bottom, 11 is right-bottom and 10 is
     * right-top.
     */
    public static final int X_00 = 0;
    public static final int Y_00 = 1;
    public static final int Z_00 = 2;
    public static final int X_01 = 3;
    public static final int Y_01 = 4;
    public static final int Z_01 = 5;
    public static final int X_11 = 6;
    public static final int Y_11 = 7;
    public static final int Z_11 = 8;
    public static final int X_10 = 9;
    public static final int Y_10 = 10;
    public static final int Z_10 = 11;

    /**
     * Rotation pivot in model space, set by setAxis and used by draw to rotate about it rather
     * than the origin.
     */
    private float mAxis_x = 0.0f;
    private float mAxis_y = 0.0f;
    private float mAxis_z = 0.0f;
    /**
     * Offset added after rotation, so it moves the quad without changing the pivot.
     */
    private float mTranslationX = 0.0f;
    private float mTranslationY = 0.0f;
    private float mTranslationZ = 0.0f;
    /**
     * Set by either array setter; while set, draw rebuilds the GL buffers from the arrays before
     * drawing.
     */
    private boolean mbdirty = false;
    private boolean mbVisible = true;
    private boolean mNeedClip = false;

    private float[] mCardVertices;
    /**
     * Two triangles, 00-01-11 and 00-11-10, both counter-clockwise so they survive the back-face
     * culling in draw.
     */
    private short[] mIndices = {0, 1, 2, 0, 2, 3};
    private float[] mTextureCoordinates;

    private FloatBuffer mVertexBuffer;
    private ShortBuffer mIndexBuffer;
    private FloatBuffer mTextureBuffer;

    /**
     * Rotation angles in degrees about X and Y; mAngle is about Z.
     */
    private float mAngleX;
    private float mAngleY;
    private float mAngle = 0;

    private Texture mTexture;

    /**
     * Child strips drawn instead of this clip in ST_DYNAMIC; null until setClipStyle is called.
     */
    private List<Clip> mClipChildrens;
    private int mClipType;
    private int mClipCount;


    /**
     * Replaces any existing children with mClipCount new Clips, then fills them from this clip's
     * current arrays. Vertices and texture coordinates must be set before this call; if vertices
     * are missing the children stay empty and draw nothing. Later changes to this clip's arrays do
     * not reach the children.
     */
    public void setClipStyle(int clipType) {
        mClipCount = BillPolicy.getClipSize(clipType);
        mClipType = clipType;
        mNeedClip = true;

        if (mNeedClip) {
            // we have to ensure this method will not run in more than one thread!
            synchronized (this) {
                if (mClipChildrens == null) {
                    mClipChildrens = new ArrayList<Clip>(mClipCount);
                    for (int i = 0; i < mClipCount; i++) {
                        mClipChildrens.add(new Clip());
                    }
                } else {
                    mClipChildrens.clear();
                    for (int i = 0; i < mClipCount; i++) {
                        mClipChildrens.add(new Clip());
                    }
                }
            }
            // 更新顶点坐标和纹理顶点坐标
            updateClipsVerticals();
        }
    }

    public List<Clip> getClipChildrens() {

        return mClipChildrens;
    }

    /**
     * Cuts this quad and its texture span into clipRow by clipCol strips and gives each child its
     * piece and this clip's texture. It returns early only when no vertices are set; it reads
     * mTextureCoordinates unguarded.
     */
    private void updateClipsVerticals() {
        if (mCardVertices == null) {
            return;
        }

        // clipRow counts strips along X and clipCol counts strips along Y; for example ANI_H1V4
        // gives four bands stacked top to bottom. Any other type, including ones not listed, gets
        // 1 by 2.
        int clipRow = 1;
        int clipCol = 1;
        switch (mClipType) {
        case BillPolicy.ANI_H2V1:
            clipRow = 2;
            clipCol = 1;
            break;
        case BillPolicy.ANI_H1V2_M:
            clipRow = 1;
            clipCol = 2;
            break;
        case BillPolicy.ANI_H2V1_M:
            clipRow = 2;
            clipCol = 1;
            break;
        case BillPolicy.ANI_H1V4:
            clipRow = 1;
            clipCol = 4;
            break;
        case BillPolicy.ANI_H4V1:
            clipRow = 4;
            clipCol = 1;
            break;
        default:
            clipRow = 1;
            clipCol = 2;
            break;
        }
        if (clipRow == 1 && clipCol == 1) {
            return;
        }

        // 解析纹理顶点坐标,判断是否发生纹理旋转
        // The texture is taken as rotated when the first value of the second coordinate pair is
        // larger than its second value. The two branches divide the texture span by row and col in
        // swapped order.
        boolean isRotated = (mTextureCoordinates[2] > mTextureCoordinates[3]);

        // 构建区块坐标
        float sw = 0;
        float sh = 0;
        if (isRotated) {
            sw = (mTextureCoordinates[2] - mTextureCoordinates[0]) / clipCol;
            sh = (mTextureCoordinates[7] - mTextureCoordinates[1]) / clipRow;
        } else {
            sw = (mTextureCoordinates[4] - mTextureCoordinates[0]) / clipRow;
            sh = (mTextureCoordinates[5] - mTextureCoordinates[1]) / clipCol;
        }
        //规则区块坐标
        int stripW = (int) ((mCardVertices[X_10] - mCardVertices[X_00]) / clipRow);
        int stripH = (int) ((mCardVertices[Y_00] - mCardVertices[Y_01]) / clipCol);
        //最后区块坐标值
        int restx = (int) (mCardVertices[X_10] - mCardVertices[X_00] - stripW * clipRow);
        int resty = (int) (mCardVertices[Y_00] - mCardVertices[Y_01] - stripH * clipCol);
        Clip clip = null;
        // Example: X from 0 to 100 and Y from 200 down to 0 with ANI_H2V1 gives stripW 50 and
        // stripH 200, so child 0 spans x 0..50 and child 1 spans x 50..100, both full height.
        for (int i = 0; i < clipRow; i++) {
            for (int j = 0; j < clipCol; j++) {
                float[] cardVertices = new float[12];
                cardVertices[X_00] = mCardVertices[X_00] + i * stripW;
                cardVertices[Y_00] = mCardVertices[Y_00] - j * stripH;
                cardVertices[Z_00] = mCardVertices[Z_00];
                cardVertices[X_01] = mCardVertices[X_00] + i * stripW;
                cardVertices[Y_01] = mCardVertices[Y_00] - (j + 1) * stripH;
                cardVertices[Z_01] = mCardVertices[Z_00];
                cardVertices[X_11] = mCardVertices[X_00] + (i + 1) * stripW;
                cardVertices[Y_11] = mCardVertices[Y_00] - (j + 1) * stripH;
                cardVertices[Z_11] = mCardVertices[Z_00];
                cardVertices[X_10] = mCardVertices[X_00] + (i + 1) * stripW;
                cardVertices[Y_10] = mCardVertices[Y_00] - j * stripH;
                cardVertices[Z_10] = mCardVertices[Z_00];

                // Strip sizes are truncated to ints, and the remainder goes to the last strip
                // along each axis. For example, a width of 101 split in 2 gives stripW 50 and
                // restx 1, so the last strip spans 50..101; along Y it reaches down to Y_01.
                if (i == clipRow - 1) {
                    cardVertices[X_11] += restx;
                    cardVertices[X_10] += restx;
                }
                if (j == clipCol - 1) {
                    cardVertices[Y_01] -= resty;
                    cardVertices[Y_11] -= resty;
                }
                // Children are stored row-major by i, so child i*clipCol+j holds strip (i, j). The
                // Texture object is shared, not copied.
                clip = mClipChildrens.get(i * clipCol + j);
                clip.setCardVertices(cardVertices);
                clip.setTexture(mTexture);

                float[] textureCoordinates;
                if (isRotated) {
                    // 逆时针旋转90度
                    textureCoordinates = new float[] { mTextureCoordinates[0] + j * sw,
                            mTextureCoordinates[1] + i * sh,
                            mTextureCoordinates[0] + (j + 1) * sw,
                            mTextureCoordinates[1] + i * sh,
                            mTextureCoordinates[0] + (j + 1) * sw,
                            mTextureCoordinates[1] + (i + 1) * sh,
                            mTextureCoordinates[0] + j * sw,
                            mTextureCoordinates[1] + (i + 1) * sh };
                } else {
                    // Example: coordinates {0,0, 0,1, 1,1, 1,0} are unrotated, since 0 is not
                    // greater than 1. With ANI_H2V1, sw is 0.5 and sh is 1, so child 1 samples u
                    // 0.5..1.0 and v 0..1.
                    textureCoordinates = new float[] { mTextureCoordinates[0] + i * sw,
                            mTextureCoordinates[1] + j * sh,
                            mTextureCoordinates[0] + i * sw,
                            mTextureCoordinates[1] + (j + 1) * sh,
                            mTextureCoordinates[0] + (i + 1) * sw,
                            mTextureCoordinates[1] + (j + 1) * sh,
                            mTextureCoordinates[0] + (i + 1) * sw,
                            mTextureCoordinates[1] + j * sh };
                }
                clip.setTextureCoordinates(textureCoordinates);
            }
        }
    }

    public void setTranslateX(float offsetX) {
        this.mTranslationX = offsetX;
    }

    public void setTranslateY(float offsetY) {
        this.mTranslationY = offsetY;
    }

    public void setTranslateZ(float offsetZ) {
        this.mTranslationZ = offsetZ;
    }

    public Texture getTexture() {
        return mTexture;
    }

    public void setTexture(Texture texture) {
        mTexture = texture;
    }

    public float[] getCardVertices() {
        return mCardVertices;
    }

    public short[] getIndices() {
        return mIndices;
    }

    public ShortBuffer getIndexBuffer() {
        return mIndexBuffer;
    }

    /**
     * Stores the array reference, so later edits to the caller's array show up at the next buffer
     * rebuild.
     */
    public void setCardVertices(float[] cardVertices) {
        mCardVertices = cardVertices;
        mbdirty = true;
    }

    public void setTextureCoordinates(float[] textureCoordinates) {
        this.mTextureCoordinates = textureCoordinates;
        mbdirty = true;
    }

    public void set3DAngle(float angle_x, float angle_y, float angle_z) {
        setAngleX(angle_x);
        setAngleY(angle_y);
        setAngle(angle_z);
    }

    public void setAngle(float angle) {
        this.mAngle = angle;
    }

    public void setAngleX(float angleX) {
        this.mAngleX = angleX;
    }

    public void setAngleY(float angleY) {
        this.mAngleY = angleY;
    }

    /**
     * Reads mCardVertices, so vertices must be set first. TOP and BOTTOM pivot on a horizontal
     * line through the edge, LEFT and RIGHT on a vertical line, and CENTER on the midpoint of the
     * quad.
     */
    public void setAxis(int axisPosition) {
        switch (axisPosition) {
        case AXIS_TOP:
            this.mAxis_x = 0;
            this.mAxis_y = mCardVertices[Y_00];
            this.mAxis_z = 0;
            break;
        case AXIS_BOTTOM:
            this.mAxis_x = 0;
            this.mAxis_y = mCardVertices[Y_01];
            this.mAxis_z = 0;
            break;
        case AXIS_LEFT:
            this.mAxis_x = mCardVertices[X_00];
            this.mAxis_y = 0;
            this.mAxis_z = 0;
            break;
        case AXIS_RIGHT:
            this.mAxis_x = mCardVertices[X_10];
            this.mAxis_y = 0;
            this.mAxis_z = 0;
            break;
        case AXIS_CENTER:
            this.mAxis_x = (mCardVertices[X_10] + mCardVertices[X_00]) / 2;
            this.mAxis_y = (mCardVertices[Y_01] + mCardVertices[Y_00]) / 2;
            this.mAxis_z = 0;
            break;
        default:
            break;
        }
    }

    /**
     * Draws nothing while invisible. In ST_DYNAMIC with children present it draws only the
     * children; otherwise it draws this quad, skipping it if no vertices are set.
     */
    public void draw(GL10 gl, int state) {
        Log.d("ClipLog", "Clip draw() state = " + state);
        if (!mbVisible) {
            return;
        }
        // while changing, the split children are drawn instead of this clip
        if (state == AnimationDirector.Worker.ST_DYNAMIC && mClipChildrens != null
                && mClipChildrens.size() > 0) {
            for (Clip clip : mClipChildrens) {
                // Children get ST_STATIC so they never recurse further. The parent's translation
                // and rotation are not applied to them.
                clip.draw(gl, AnimationDirector.Worker.ST_STATIC);
            }
            return;
        }
        // Buffers are rebuilt before the vertex null check, so updateVertices runs even when no
        // vertices are set.
        if (mbdirty) {
            updateVertices();
        }
        if (mCardVertices == null) {
            return;
        }

        // Only counter-clockwise faces are drawn, so a quad rotated past 90 degrees about X or Y
        // shows its back and disappears.
        gl.glFrontFace(GL10.GL_CCW);
        gl.glEnable(GL10.GL_CULL_FACE);
        gl.glCullFace(GL10.GL_BACK);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        gl.glEnable(GL10.GL_BLEND);
        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA adds the source colour unscaled, which suits textures
        // whose colours are premultiplied by alpha. The white colour leaves texels unchanged.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glColor4f(1f, 1f, 1f, 1f);

        // Without a valid texture the quad is drawn untextured and the texture coordinate array
        // stays disabled.
        if (TextureUtils.isValidTexture(mTexture)) {
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            // Binds the first id held by the texture and clamps it at its edges, so coordinates at
            // the strip borders do not wrap to the opposite side.
            gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexture.getId()[0]);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureBuffer);

        }
        StageRenderer.checkError(gl);
        // GL post-multiplies, so each vertex is moved by minus the pivot, rotated about X, then Y,
        // then Z, and moved back by the pivot plus the translation. The push and pop keep this
        // from reaching later draws.
        gl.glPushMatrix();
        gl.glTranslatef(mAxis_x + mTranslationX, mAxis_y + mTranslationY, mAxis_z + mTranslationZ);
        gl.glRotatef(mAngle, 0, 0, 1);
        gl.glRotatef(mAngleY, 0, 1, 0);
        gl.glRotatef(mAngleX, 1, 0, 0);
        gl.glTranslatef(-mAxis_x, -mAxis_y, -mAxis_z);

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);
        gl.glDrawElements(GL10.GL_TRIANGLES, mIndices.length, GL10.GL_UNSIGNED_SHORT,
                mIndexBuffer);
        StageRenderer.checkError(gl);
        gl.glPopMatrix();

        // Disables the states enabled above in reverse, so the next clip starts from the same GL
        // state.
        if (TextureUtils.isValidTexture(mTexture)) {
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisable(GL10.GL_TEXTURE_2D);
        }

        StageRenderer.checkError(gl);
        gl.glDisable(GL10.GL_BLEND);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisable(GL10.GL_CULL_FACE);
    }

    public void setVisible(boolean value) {
        mbVisible = value;
    }

    /**
     * Wraps the vertex, index and texture arrays in buffers that draw passes to the GL pointer
     * calls.
     */
    private void updateVertices() {
        mVertexBuffer = TextureUtils.toFloatBuffer(mCardVertices);
        mIndexBuffer = TextureUtils.toShortBuffer(mIndices);
        mTextureBuffer = TextureUtils.toFloatBuffer(mTextureCoordinates);
    }

    /**
     * Returns right X minus left X, or 0 when no vertices are set.
     */
    public float getWidth() {
        if (mCardVertices == null) {
            return 0;
        } else {
            return mCardVertices[X_10] - mCardVertices[X_00];
        }
    }

    /**
     * Returns top Y minus bottom Y, or 0 when no vertices are set.
     */
    public float getHeight() {
        if (mCardVertices == null) {
            return 0;
        } else {
            return mCardVertices[Y_00] - mCardVertices[Y_01];
        }
    }

    /**
     * Asks the texture to destroy itself. Children from setClipStyle hold the same Texture object,
     * so this reaches them too.
     */
    public void resetAndRecycle() {
        if (mTexture != null) {
            mTexture.postDestroy();
        }
    }
}
