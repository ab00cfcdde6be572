/*
 * Stand-in for GLSurfaceView's GL thread, which Robolectric lacks (its thread waits for a surface
 * that never comes). makeSurface() plays the surface being made at the view's size:
 * onSurfaceCreated, onSurfaceChanged, then a first frame. From then on each requestRender() draws
 * one frame at once, on the caller's thread, into a StubGL.
 */
package com.obtatec.clip.stubs;

import android.opengl.GLSurfaceView;

import java.util.function.Consumer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@Implements(GLSurfaceView.class)
public class ShadowGLThread extends ShadowGLSurfaceView {

    /** Told of each frame once it is drawn. */
    public static volatile Consumer<StubGL> onFrame;

    @RealObject
    private GLSurfaceView mView;
    private StubGL mGL;

    public static StubGL makeSurface(GLSurfaceView view) {
        ShadowGLThread shadow = Shadow.extract(view);
        synchronized (shadow) {
            shadow.mGL = new StubGL();
            StubGL.sCurrent = shadow.mGL;
            GLSurfaceView.Renderer renderer = shadow.renderer();
            renderer.onSurfaceCreated(shadow.mGL.gl, null);
            renderer.onSurfaceChanged(shadow.mGL.gl, view.getWidth(), view.getHeight());
        }
        shadow.requestRender();
        return shadow.mGL;
    }

    @Implementation
    protected synchronized void requestRender() {
        if (mGL == null) {
            return;
        }
        StubGL.sCurrent = mGL;
        mGL.beginFrame();
        renderer().onDrawFrame(mGL.gl);
        Consumer<StubGL> listener = onFrame;
        if (listener != null) {
            listener.accept(mGL);
        }
    }

    private GLSurfaceView.Renderer renderer() {
        return ReflectionHelpers.getField(mView, "mRenderer");
    }
}
