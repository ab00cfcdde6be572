/*
 * Shows the stage on a translucent GL surface drawn by a StageRenderer, and hands animation to a
 * director that runs either automatically or from touch gestures. The view, the director and the
 * renderer are linked in init, which must run before onResume, onPause, detach or setSlideMode,
 * since those use the director and worker without checks. Every director shares one DressingWorker
 * and is registered as the renderer's NoticeRenderwork callback. The touch thresholds measured at
 * construction are exposed through getters.
 */
package com.obtatec.clip.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.obtatec.clip.animation.AnimationDirector;
import com.obtatec.clip.stage.DressingWorker;
import com.obtatec.clip.stage.StageAutoAnimationDirector;
import com.obtatec.clip.stage.StageGestureAnimationDirector;

public class StageGLSurfaceView extends GLSurfaceView {
	private int mTouchSlop;
	private int mMinimumVelocity;
	private int mMaximumVelocity;
	private int mFlingDistance;
	private int mCloseEnough;
	
	/**
	 * default fling distance
	 */
    private static final int MIN_DISTANCE_FOR_FLING = 25; // dips

    /**
     * default closeEnough
     */
    private static final int CLOSE_ENOUGH = 2; // dp
    
    private StageRenderer mRender;
    private AnimationDirector.Worker mWorker;
    private AnimationDirector	mStageAnimationDirector;

    
    /**
     * 0: auto mode, 1: gesture mode
     */
    private int mSlideMode = AnimationDirector.SLIDE_AUTO;
    
    public StageGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// init touch parameters 
		constructInit();
	}
    public StageGLSurfaceView(Context context) {
		super(context);
		
		// init touch parameters 
		constructInit();
	}

    /**
     * Slop is half the system value, so a gesture starts sooner. Distances go from dp to pixels:
     * at density 2.0 the fling distance is 50 px and closeEnough is 4 px.
     */
    private void constructInit() {
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop() / 2;
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		final float density = getContext().getResources().getDisplayMetrics().density;
		mFlingDistance = (int) (MIN_DISTANCE_FOR_FLING * density);
		mCloseEnough = (int) (CLOSE_ENOUGH * density);
    }
    
	/**
	 * The director is registered on the renderer before setRenderer, so the renderer can pass the
	 * surface size to it through noticePrepare. The cast throws if the director does not implement
	 * NoticeRenderwork.
	 */
	public void init(String[] pathArray, int[] ids) {
		mRender = new StageRenderer();
        mWorker = new DressingWorker(getContext(), ids);

        mStageAnimationDirector = new StageAutoAnimationDirector(this);
        mStageAnimationDirector.gameStart();
        mStageAnimationDirector.setworker(mWorker);
        mRender.setNoticeRenderwork((StageRenderer.NoticeRenderwork) mStageAnimationDirector);

        // RGBA at 8 bits each with a 16-bit depth buffer and no stencil. Together with the
        // TRANSLUCENT format, the renderer's alpha-0 clear lets views beneath show through.
        setEGLConfigChooser(8, 8, 8 ,8 ,16 ,0);
        setZOrderOnTop(true);
        setRenderer(mRender);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // Frames are drawn only when a render is requested, not continuously.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	@Override
	public void onResume() {
		super.onResume();
		mStageAnimationDirector.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mStageAnimationDirector.onPause();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		Log.d("ClipLog", "StageGLSurfaceView onDetachedFromWindow()");
		super.onDetachedFromWindow();
		mStageAnimationDirector.gameOver();
	}
	
    public void setSlideMode(int slideMode) {
    	// Asking for the current mode does nothing, so the running director is kept.
    	if(mSlideMode != slideMode){
	    	mSlideMode = slideMode;
	    	
	    	if(mStageAnimationDirector != null){
	    		// The old director is stopped before it is replaced, so two directors never drive
	    		// the shared worker.
	    		mStageAnimationDirector.gameOver();
	    	}
	    	
	    	// For any value other than the two known modes, the old director is stopped but no new
	    	// one is built.
	    	if(mSlideMode == AnimationDirector.SLIDE_AUTO){
	    		mWorker.setAutoMode(true);
		        mStageAnimationDirector = new StageAutoAnimationDirector(this);
		        mStageAnimationDirector.gameStart();
		        mStageAnimationDirector.setworker(mWorker);
		        mRender.setNoticeRenderwork((StageRenderer.NoticeRenderwork) mStageAnimationDirector);
	    	}else if(mSlideMode == AnimationDirector.SLIDE_GESTURE){
	    		mWorker.setAutoMode(false);
	    		mStageAnimationDirector = new StageGestureAnimationDirector(this);
		        mStageAnimationDirector.gameStart();
		        mStageAnimationDirector.setworker(mWorker);
		        mRender.setNoticeRenderwork((StageRenderer.NoticeRenderwork) mStageAnimationDirector);
	    	}
    	}
	}
    
	public void setAniType(int aniType) {
		
		// Animation type only applies to gesture mode; in auto mode the request is ignored.
		if(mSlideMode == AnimationDirector.SLIDE_AUTO){
			return;
		}
		
		mWorker.setAniType(aniType);
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// In auto mode touches get default view handling. In gesture mode the director consumes
    	// them, and its result decides whether the event is handled.
    	if(mSlideMode == AnimationDirector.SLIDE_AUTO){
    		return super.onTouchEvent(event);
    	}else{
    		return mStageAnimationDirector.handleTouchEvent(event);
    	}
    }

	public int getTouchSlop() {
		return mTouchSlop;
	}
	
	public int getMinimumVelocity() {
		return mMinimumVelocity;
	}

	public int getMaximumVelocity() {
		return mMaximumVelocity;
	}

	public int getFlingDistance() {
		return mFlingDistance;
	}

	public int getCloseEnough() {
		return mCloseEnough;
	}
}
