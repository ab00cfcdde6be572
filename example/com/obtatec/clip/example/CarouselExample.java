/*
 * Runs the carousel inside a Robolectric Activity and prints to stdout what every frame drew,
 * mixed with the library's log lines. ShadowGLThread draws each frame into a StubGL that records
 * it, and printFrame reads that record after each frame. The order of steps matters. The view is
 * initialised and laid out before its surface is made. The frame listener is set before
 * makeSurface, so the first frame is printed too. Then 20 s of auto mode pass, and a single left
 * drag runs in gesture mode.
 */
package com.obtatec.clip.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.obtatec.clip.animation.AnimationDirector;
import com.obtatec.clip.stage.BillPolicy;
import com.obtatec.clip.stubs.ShadowGLThread;
import com.obtatec.clip.stubs.StubGL;
import com.obtatec.clip.view.StageGLSurfaceView;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The carousel as an app uses it: three pictures, about 20 s of auto mode, then one left drag in
 * gesture mode. Prints each frame's pictures, and in how many pieces each was drawn, among the
 * library's own log lines. Run with: mvn -B -q test -Dtest=CarouselExample
 */
@RunWith(RobolectricTestRunner.class)
public class CarouselExample {

    @Test
    public void run() {
        // Sends android.util.Log output to stdout, so the library's log lines land between the
        // printed frames.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.setupActivity(Activity.class);
        int[] ids = { android.R.drawable.ic_menu_camera, android.R.drawable.star_big_on,
                android.R.drawable.ic_menu_delete };
        StageGLSurfaceView view = new StageGLSurfaceView(activity);
        view.init(null, ids);
        activity.setContentView(view);
        // Runs pending main-thread work, such as the layout that gives the view its size, before
        // that size is printed and handed to makeSurface.
        ShadowLooper.idleMainLooper();
        // Set before onResume and makeSurface, because makeSurface draws the first frame and that
        // frame should be printed as well.
        ShadowGLThread.onFrame = gl -> printFrame(activity, gl);
        view.onResume();
        System.out.println("== surface made at " + view.getWidth() + "x" + view.getHeight());
        ShadowGLThread.makeSurface(view);

        System.out.println("== 20 s of carousel time");
        // The clock moves one second at a time, and every looper is idled after each step. Work
        // that is posted while idling then falls due in a later step, instead of being timed from
        // the 20 s mark.
        for (int second = 0; second < 20; second++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
        }

        System.out.println("== gesture mode, style 1, one left drag");
        view.setSlideMode(AnimationDirector.SLIDE_GESTURE);
        view.setAniType(BillPolicy.ANI_H2V1);
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // The drag starts at x 300 at mid-height.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, y, 0));
        // Moves go to x 260, 220, 180, 140, 100 and 60, stamped at 40 to 240 ms after the down.
        // The up comes at 300 ms, so the drag covers 240 px to the left.
        for (int x = 260; x >= 60; x -= 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 300 - x, MotionEvent.ACTION_MOVE,
                    x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, 60, y, 0));
        // Gives the main looper one second of time, so the settle after the release runs and its
        // frames are printed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // onFrame is static, so it is cleared here to keep later runs in the same JVM from
        // printing.
        ShadowGLThread.onFrame = null;
    }

    /**
     * Counts the draws of the last frame by picture name, in order of first draw. A draw with
     * texturing off (name 0), or a name with no upload, counts under "no texture". A frame that
     * draws picture A twice and picture B twice prints as "frame 3: A in 2, B in 2".
     */
    private static void printFrame(Activity activity, StubGL gl) {
        Map<String, Integer> pieces = new LinkedHashMap<>();
        List<Integer> frame = gl.lastFrame();
        for (int name : frame) {
            int resId = gl.picture(name);
            pieces.merge(resId == 0 ? "no texture"
                    : activity.getResources().getResourceEntryName(resId), 1, Integer::sum);
        }
        // The frame number is the count of frames so far, so the frame drawn by makeSurface is
        // frame 1.
        System.out.println("frame " + gl.frames.size() + ": " + (pieces.isEmpty() ? "nothing drawn"
                : pieces.toString().replace("=", " in ").replace("{", "").replace("}", "")));
    }
}
