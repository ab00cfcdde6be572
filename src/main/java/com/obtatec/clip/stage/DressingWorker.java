package com.obtatec.clip.stage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.obtatec.clip.Clip;
import com.obtatec.clip.Texture;
import com.obtatec.clip.animation.AniActor;
import com.obtatec.clip.animation.AnimationDirector;
import com.obtatec.clip.utils.TextureUtils;
import com.obtatec.clip.view.StageRenderer;

import javax.microedition.khronos.opengles.GL10;

import junit.framework.Assert;

/**
 * Holds the current and the next Clip and swaps them as the carousel moves. Images are decoded by
 * resource id on demand, one current and one next bitmap at a time.
 */
public class DressingWorker implements AnimationDirector.Worker {

    private String[] mPath; // 广告资源路径
    private int[] mResId; // 广告资源ID
    private Resources mRes;
    private Clip mCurrentClip; // 当前显示的Clip
    private Clip mNextClip; // 下一个显示Clip

    /**
     * Both fields are written from the animator's thread and read on the GL thread in doDraw,
     * hence volatile.
     */
    private volatile int mState = ST_STATIC; // 表明了现在需不需要渲染状态
    private volatile float mFraction = 0; // 切换动画进度

    private int mStageW;
    private int mStageH;
    boolean mbReverse = false;

    private int mAniType;
    private boolean mbAutoMode = true;

    public DressingWorker(String[] path) {
        mPath = path;
        mCurrentClip = new Clip();
        mNextClip = new Clip();
    }

    public DressingWorker(Context ctx, int[] id) {
        mRes = ctx.getResources();
        mResId = id;
        mCurrentClip = new Clip();
        mNextClip = new Clip();
    }

    @Override
    public void setState(int state) {
        Log.d("ClipLog", "DressingWorker setState() state=" + state);
        if (state == ST_STATIC) {
            mState = ST_STATIC;
        } else if (state == ST_DYNAMIC) {
            mState = ST_DYNAMIC;
        }

    }

    /**
     * The count comes only from the resource id array.
     */
    private int getCount() {
        return mResId.length;
    }

    private int mCurrentPos = 0;
    private int mTargetPos = 0;
    private Bitmap mCurBm;
    private Bitmap mNextBm;
    private BitmapFactory.Options opts = new BitmapFactory.Options();

    /**
     * Two-pass decode: the first pass reads only the bounds, the second decodes with a sample size
     * that fits the stage.
     */
    private void dealBitmap(int pos, boolean bCurrent) {
        opts.inSampleSize = 1;
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(mRes, mResId[pos], opts);
        // True when stage and image differ in orientation. The image's width is then measured
        // against the stage height.
        mbReverse = (((mStageW > mStageH) ^ (opts.outWidth > opts.outHeight)));
        float factor1 = 0;
        float factor2 = 0;
        if (mbReverse) {
            factor1 = opts.outWidth * 1.0f / mStageH;
            factor2 = opts.outHeight * 1.0f / mStageW;
        } else {
            factor1 = opts.outHeight * 1.0f / mStageH;
            factor2 = opts.outWidth * 1.0f / mStageW;
        }

        // The larger ratio wins. For example, a 1080x1920 stage and a 4000x3000 image are
        // reversed, giving 4000/1920=2.08 and 3000/1080=2.78, so inSampleSize is 3.
        opts.inSampleSize = (factor1 > factor2 ? Math.round(factor1) : Math
                .round(factor2));
        opts.inJustDecodeBounds = false;
        Log.d("ClipLog", "DressingWorker dealBitmap() opts.inSampleSize="
                + opts.inSampleSize + " opts.outWidth=" + opts.outWidth
                + " opts.outHeight=" + opts.outHeight);

        // This overwrites the previous mCurBm or mNextBm reference. A bitmap is recycled in doDraw
        // only after its upload.
        Bitmap tmp = BitmapFactory.decodeResource(mRes, mResId[pos], opts);
        Log.d("ClipLog", "DressingWorker dealBitmap() tmp.getWidth()=" + tmp.getWidth() + " tmp.getHeight()=" + tmp.getHeight());
        Assert.assertNotNull(tmp);
        if (bCurrent) {
            mCurBm = tmp;
        } else {
            mNextBm = tmp;
        }
    }

    @Override
    public synchronized void doInit(int w, int h) {
        Log.d("ClipLog", "DressingWorker doInit() width=" + w + " height=" + h);
        mStageW = w;
        mStageH = h;

        // The index stays: a new director prepared for the same worker goes on from the picture
        // shown, and the first init starts at 0.
        dealBitmap(mCurrentPos, true);

        // The next clip starts without a texture, so the first doDraw uploads this picture from
        // this alias.
        mNextBm = mCurBm;
    }

    @Override
    public synchronized void doNext(boolean right) {
        Log.d("ClipLog", "DressingWorker doNext()");
        // The director's thread runs this while the GL thread may be in doInit or doDraw, so the
        // three hold the worker's lock.
        // Swap first, then updateIndex decodes the neighbour into the bitmap for the now-next
        // clip.
        Clip tmp = mCurrentClip;
        mCurrentClip = mNextClip;
        mNextClip = tmp;
        mbLeft = right;
        updateIndex(right);
    }

    @Override
    public void setCurrent(int pos) {
        // 已到达最终位置时交换当前与下一个Clip，否则只记录索引
        if (pos == mCurrentPos) {
            Clip tmp = mCurrentClip;
            mCurrentClip = mNextClip;
            mNextClip = tmp;
        } else {
            mCurrentPos = pos;
        }
    }

    @Override
    public void updateIndex(boolean right) {
        // Destroying and nulling the next texture makes doDraw upload the freshly decoded bitmap
        // on its next pass.
        Texture tx = mNextClip.getTexture();
        if (TextureUtils.isValidTexture(tx)) {
            tx.postDestroy();
        }
        mNextClip.setTexture(null); // 防止因为更新索引，而导致再次渲染，导致显错误*******

        // Indices wrap. With 6 images, right from 5 goes to 0 and left from 0 goes to 5. With one
        // image both directions give 0.
        if (right) {
            mTargetPos = Math.min(getCount() - 1, mCurrentPos + 1);
            if (mTargetPos == mCurrentPos) { // 现在已经处于最后一个
                mTargetPos = 0;
            }
        } else {
            mTargetPos = Math.max(0, mCurrentPos - 1);
            if (mTargetPos == mCurrentPos) { // 现在已经处于第一个
                mTargetPos = getCount() - 1;
            }
        }

        dealBitmap(mTargetPos, false);
    }

    private boolean mbLeft = true;

    @Override
    public synchronized void doDraw(StageRenderer stage, GL10 gl) {
        Log.d("ClipLog", "DressingWorker doDraw()");
        // The direction follows the sign of the fraction. When it flips mid-gesture, the neighbour
        // on the new side is loaded.
        boolean leftScroll = mFraction <= 0;
        if (leftScroll != mbLeft) {
            mbLeft = leftScroll;
            updateIndex(mbLeft);
        }

        Texture tx = mCurrentClip.getTexture();
        boolean needRenderCurrent = TextureUtils.isValidTexture(tx); // 可以用来判断是否需要渲染当前的

        tx = mNextClip.getTexture();
        // A missing or destroyed texture is rebuilt from mNextBm.
        if (null != tx) {
            if (tx.isDestroyed()) {
                tx = Texture.createTexture(mNextBm, stage, gl);
                // The bitmap is recycled once uploaded, so every later upload needs a new
                // dealBitmap first.
                mNextBm.recycle();
                mNextClip.setTexture(tx);
                setCLipRegionsAndTexture(mNextClip, stage.getWidth(),
                        stage.getHeight());
                if (mbAutoMode) {
                    // A new animation type is picked per image in auto mode and applied to both
                    // clips so they animate as a pair.
                    mAniType = BillPolicy.getRandomAniType();
                }
                mCurrentClip.setClipStyle(mAniType);
                mNextClip.setClipStyle(mAniType);

                mCurrentClip.setVisible(true);
                mNextClip.setVisible(true);
            }
        } else {
            tx = Texture.createTexture(mNextBm, stage, gl);
            mNextBm.recycle();
            mNextClip.setTexture(tx);
            setCLipRegionsAndTexture(mNextClip, stage.getWidth(),
                    stage.getHeight());
            if (mbAutoMode) {
                mAniType = BillPolicy.getRandomAniType();
            }
            mCurrentClip.setClipStyle(mAniType);
            mNextClip.setClipStyle(mAniType);

            mCurrentClip.setVisible(true);
            mNextClip.setVisible(true);
        }

        float fraction = mFraction;

        // set clip according self-base animation policy
        if (null != mCurrentClip.getTexture()) {

            // For example, fraction -0.3 with mbLeft true gives change 0.3. Fraction 0.3 with
            // mbLeft false gives change 0.7, and the clip roles are swapped.
            float change = -1 * fraction;
            if (mbLeft) {
                AniActor.updateSpeicalAni(mCurrentClip, mNextClip, change,
                        mAniType);
            } else {
                change += 1;
                AniActor.updateSpeicalAni(mNextClip, mCurrentClip, change,
                        mAniType);
            }

            // Settles only when change lands where a move ends. If the final position is already
            // current (a cancelled move), the clips swap back at the change where the move began (0
            // going to next, 1 going to previous), and the fraction becomes -1, the rest of a move
            // to the next picture, so a frame drawn again at rest shows the same clip and swaps
            // nothing. Otherwise the final position becomes current at the change where a move in
            // this direction ends: 1 for next, 0 for previous.
            if (mCurrentPos == mFinalPos && change == (mbLeft ? 0 : 1)) {
                setCurrent(mFinalPos);
                mFraction = -1;
            } else if (mCurrentPos != mFinalPos
                    && change == (mbLeft ? 1 : 0)) {
                setCurrent(mFinalPos);
            }
        }

        // 控制绘制的次序
        if (Math.abs(fraction) > 0.5f) {
            if (needRenderCurrent && mState == ST_DYNAMIC) {
                mCurrentClip.draw(gl, mState);
            }
            mNextClip.draw(gl, mState);
        } else {
            mNextClip.draw(gl, mState);
            if (needRenderCurrent && mState == ST_DYNAMIC) {
                mCurrentClip.draw(gl, mState);
            }
        }
    }

    /**
     * The quad always covers the whole stage. Texture coordinates are scaled by content/texture
     * size, so any padding beyond the content is never sampled.
     */
    private void setCLipRegionsAndTexture(Clip nextClip, int stageW, int stageH) {
        Texture tx = nextClip.getTexture();
        Assert.assertNotNull(tx);
        float viewH = tx.getContentHeight();
        float viewW = tx.getContentWidth();
        float texH = tx.getHeight();
        float texW = tx.getWidth();
        Log.d("ClipLog", "DressingWorker setCLipRegionsAndTexture() viewHeight="
                + viewH + " viewWidth=" + viewW + " textureHeight=" + texH
                + " textureWidth=" + texW);
        // 由于我们的纹理不是整个填满的,所以需要特殊地处理。这样的存在着问题地，横竖屏切换的时候就无法处理了
        nextClip.setCardVertices(new float[] { 0f, stageH, 0f, // Position 0 Top Left
                0f, 0f, 0f, // Position 1 Bottom Left
                stageW, 0f, 0f, // Position 2 Bottom Right
                stageW, stageH, 0f }); // Position 3 Top Right

        // mbReverse holds the orientation of the most recent decode. When set, the coordinates
        // swap axes so the image is turned to match the stage.
        if (mbReverse) {
            nextClip.setTextureCoordinates(new float[] { 0.0f, 0.0f, // TexCoord
                                                                     // 0
                    viewW / texW, 0.0f, // TexCoord 1
                    viewW / texW, viewH / texH, // TexCoord 2
                    0.0f, viewH / texH }); // TexCoord 3
        } else {
            nextClip.setTextureCoordinates(new float[] { 0.0f, 0.0f, // TexCoord
                                                                     // 0 Top
                                                                     // Left
                    0.0f, viewH / texH, // TexCoord 1 Bottom Left
                    viewW / texW, viewH / texH, // TexCoord 2 Bottom Right
                    viewW / texW, 0.0f // TexCoord 3 Top Right
            });
        }
    }

    @Override
    public void doworkByFraction(float fraction) {
        Log.d("ClipLog", "DressingWorker doworkByFraction()");
        // Only stored here. The value takes effect at the next doDraw.
        mFraction = fraction;

    }

    @Override
    public void setAniType(int type) {
        mAniType = type;
    }

    @Override
    public int getAniType() {
        return mAniType;
    }

    @Override
    public void setAutoMode(boolean bMode) {
        mbAutoMode = bMode;
    }

    @Override
    public int getCurrent() {
        return mCurrentPos;
    }

    @Override
    public int getNext() {
        return mTargetPos;
    }

    /**
     * Set by the director before each animation. doDraw compares it with mCurrentPos to decide
     * when to settle.
     */
    private int mFinalPos;
    @Override
    public void setFinal(int finalPos) {
        mFinalPos = finalPos;
    }
}
