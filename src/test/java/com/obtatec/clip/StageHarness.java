/*
 * Sets up a StageGLSurfaceView for tests and keeps the StubGL that makeSurface returns, which
 * records every frame. Tests move time with advance and dispatch touches with drag. They read the
 * picture shown by mapping the last draw's texture name back to an index in PICTURES. restingClip
 * and textureCoordinates read private fields by reflection, so renaming mWorker, mNextClip or
 * mTextureCoordinates breaks them.
 */
package com.obtatec.clip;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.obtatec.clip.stubs.ShadowGLThread;
import com.obtatec.clip.stubs.StubGL;
import com.obtatec.clip.view.StageGLSurfaceView;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/**
 * A StageGLSurfaceView as an app sets it up: the content of an Activity, joined by init with three
 * pictures, resumed, and its surface made by the stubs' GL thread.
 */
public class StageHarness {

    /**
     * The order here defines the indexes that shown and picture return.
     */
    public static final int[] PICTURES = { android.R.drawable.ic_menu_camera,
            android.R.drawable.star_big_on, android.R.drawable.ic_menu_delete };

    public final StageGLSurfaceView view;
    public final StubGL gl;

    public StageHarness() {
        this(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * width and height are layout parameters, either pixels or MATCH_PARENT. Small stages, such as
     * 8x10, let the tests control how pictures are decoded.
     */
    public StageHarness(int width, int height) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        view = new StageGLSurfaceView(activity);
        view.init(null, PICTURES);
        activity.setContentView(view, new ViewGroup.LayoutParams(width, height));
        // Lays the view out before makeSurface, which passes view.getWidth() and getHeight() to
        // onSurfaceChanged.
        ShadowLooper.idleMainLooper();
        view.onResume();
        // makeSurface draws a first frame, so lastFrame has content from the start.
        gl = ShadowGLThread.makeSurface(view);
    }

    /** Lets carousel time pass: the director's steps and transitions that fall due run. */
    public void advance(long ms) {
        // The clock is moved first, and then every looper is idled, so each posted message whose
        // time has come runs, on whichever looper it was posted to.
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
    }

    /**
     * The index in PICTURES of the picture shown: the one that the last frame drew last, which is
     * where a move comes to rest.
     */
    public int shown() {
        // Throws if the last frame drew nothing. Gives -1 if the last draw used a texture with no
        // picture from PICTURES.
        List<Integer> frame = gl.lastFrame();
        return picture(frame.get(frame.size() - 1));
    }

    /**
     * Gives -1 for name 0, which means texturing was off, and for a name with no upload.
     */
    public int picture(int textureName) {
        int resId = gl.picture(textureName);
        for (int i = 0; i < PICTURES.length; i++) {
            if (PICTURES[i] == resId) {
                return i;
            }
        }
        return -1;
    }

    /** A drag from the view's centre by dx, dy, in ten moves over ms, then its settle. */
    public void drag(float dx, float dy, long ms) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // Event times are spread over ms, but the clock itself does not move until the idle after
        // the up. For dx = -400 and ms = 1000, move 1 is 40 px left at 100 ms, and move 10 is 400
        // px left at 1000 ms.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + ms * i / 10,
                    MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + ms, MotionEvent.ACTION_UP,
                x + dx, y + dy, 0));
        // One second of main-looper time, so the settle after the release completes.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The clip that the worker shows at rest. */
    public Clip restingClip() {
        // The view's mWorker field, then that worker's mNextClip.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(view, "mWorker"), "mNextClip");
    }

    public static float[] textureCoordinates(Clip clip) {
        return ReflectionHelpers.getField(clip, "mTextureCoordinates");
    }
}
