package com.obtatec.clip.view;

import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import com.obtatec.clip.Texture;
import com.obtatec.clip.utils.ClipLog;
import com.obtatec.clip.utils.TextureUtils;

import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class StageRenderer implements GLSurfaceView.Renderer {
    NoticeRenderwork mRenderwork;
    
    private int mWidth = 0;
    private int mHeight = 0;
    
    private final LinkedList<Texture> mPostDestroyTextures = new LinkedList<Texture>();
    public StageRenderer() {
    }

    public void setNoticeRenderwork(NoticeRenderwork renderWork) {
        mRenderwork = renderWork;
        // A width of 0 means the surface has not been sized yet. Otherwise the new receiver is
        // prepared at once, because onSurfaceChanged will not run again for it.
        if (null != mRenderwork && mWidth != 0) {
            mRenderwork.noticePrepare(mWidth, mHeight);
        }
    }

    public int getWidth(){
    	return mWidth;
    }
    
    public int getHeight(){
    	return mHeight;
    }
    
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);            //set color of canvas
        gl.glShadeModel(GL10.GL_SMOOTH);                      //smooth shadow
        gl.glClearDepthf(1.0f);                               //set clearDepth
        gl.glEnable(GL10.GL_DEPTH_TEST);                      //open depthTest
        gl.glDepthFunc(GL10.GL_LEQUAL);                       //set depthFunc
        //Really Nice Perspective Calculations
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

        ClipLog.d("onSurfaceCreated");
    }

    /**
     * Static, so every renderer shares it, and each onSurfaceChanged overwrites it.
     */
    public static float[] light0Position = {0, 0, 100, 0};
    
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    	mWidth = width;
    	mHeight = height;
        gl.glViewport(0, 0, width, height); //set viewport
        gl.glMatrixMode(GL10.GL_PROJECTION);  //switch to projection matrix
        gl.glLoadIdentity();  //reset projection matrix
        final float VIEW_ANGLE = 20.0f;
        /** Set space style **/
        float z = height / 2.0f / (float) Math.tan(TextureUtils.d2r(VIEW_ANGLE / 2)); // calculate distance
        // A height of 0 would make the aspect ratio divide by zero.
        GLU.gluPerspective(gl, VIEW_ANGLE, (float) width / height, 0.5f, height + z); //set perspective projection
        
        gl.glMatrixMode(GL10.GL_MODELVIEW);  //switch to model matrix
        gl.glLoadIdentity();
        // The eye is centred over the screen and looks toward -z, with +y up.
        GLU.gluLookAt(gl, width / 2.0f, height / 2.0f, z, width / 2.0f, height / 2.f, 0, 0f, 1.0f, 0.0f);
        /** settings light and shade **/
        gl.glEnable(GL10.GL_LIGHTING);          //open light

        //open light0
        gl.glEnable(GL10.GL_LIGHT0);
        //Ambient Light setup
        final float[] lightAmbient = {3.5f, 3.5f, 3.5f, 1.0f};
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, lightAmbient, 0);  //apply

        // Position The Light
        light0Position = new float[]{0, 0, z, 0};
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, light0Position, 0);  //apply

        if (null != mRenderwork) {
            mRenderwork.noticePrepare(width, height);
        }
        ClipLog.d("onSurfaceChanged: %d, %d", width, height);
    }

    public void onDrawFrame(GL10 gl) {
        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f); //set color of canvas
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT); //clear color buffer and depth buffer
        
        // destroy textures
        synchronized (mPostDestroyTextures) {
            for (Texture t : mPostDestroyTextures) {
                t.destroy(gl);
            }
            mPostDestroyTextures.clear();
        }
        
        if (mRenderwork != null) {
            mRenderwork.noticeWork(this, gl);
        }
    }
    
    /**
     * Post a texture destroy request.
     * 
     * The texture is destroyed on the GL thread when the next frame is drawn.
     */
    public void postDestroyTexture(Texture texture) {
        synchronized (mPostDestroyTextures) {
            mPostDestroyTextures.add(texture);
        }
    }
    
    public static void checkError(GL10 gl) {
        // glGetError reports one error flag per call, so only the first pending error is thrown.
        int err = gl.glGetError();
        if (err != GL10.GL_NO_ERROR) {
            throw new RuntimeException(
                    GLU.gluErrorString(err));
        }
    }
    
    public interface NoticeRenderwork {
        void noticePrepare(int width, int height);

        void noticeWork(StageRenderer render, GL10 gl);

        
    }

}
