/*
 * This is the X-axis form of the split transition. The next clip's two halves slide along X from
 * half a width apart to 0, while the current clip's halves translate toward each other and turn in
 * opposite Y angles about their left and right axes.
 */
package com.obtatec.clip.animation;

import com.obtatec.clip.Clip;

import java.util.List;

public class AniH2V1M {
    private final static int ANGLE = 90;

    public static void updateClipByFraction(Clip currentclip, Clip nextclip, float realfraction) {

        List<Clip> currentclipchildrens = currentclip.getClipChildrens();
        List<Clip> nextclipchildrens = nextclip.getClipChildrens();

        float maxHshift = currentclip.getWidth() / 2.0f;

        // Cosine is even, so a negative fraction gives the same shift as its absolute value while
        // the angles change sign. At width 600 and f = 1, the shift equals 300 and both next
        // halves reach 0.
        float shift = (float) ((1 - Math.cos((ANGLE * realfraction) * Math.PI / 180)) * maxHshift);
        if (nextclipchildrens.size() == 2) {
            Clip clip = nextclipchildrens.get(0);
            clip.setTranslateX(shift - maxHshift);
            clip = nextclipchildrens.get(1);
            clip.setTranslateX(maxHshift - shift);
        }

        if (currentclipchildrens.size() == 2) {
            Clip childClip = currentclipchildrens.get(0);
            childClip.setTranslateX(shift);
            childClip.setAxis(Clip.AXIS_LEFT);
            childClip.setAngleY(ANGLE * realfraction);

            childClip = currentclipchildrens.get(1);
            childClip.setTranslateX(-shift);
            childClip.setAxis(Clip.AXIS_RIGHT);
            childClip.setAngleY(-ANGLE * realfraction);
        }
    }
}
