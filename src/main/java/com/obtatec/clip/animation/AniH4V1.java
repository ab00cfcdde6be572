/*
 * Moves every child of the next clip along X from one full width to 0. Meanwhile the current
 * clip's four children turn about alternating LEFT and RIGHT axes and move toward negative X by
 * none, half or all of the cosine shift.
 */
package com.obtatec.clip.animation;

import com.obtatec.clip.Clip;

import java.util.List;

public class AniH4V1 {
    private final static int ANGLE = 90;

    public static void updateClipByFraction(Clip currentclip, Clip nextclip, float realfraction) {
        List<Clip> nextclipchildrens = nextclip.getClipChildrens();
        List<Clip> currentclipchildrens = currentclip.getClipChildrens();

        float maxHshift = currentclip.getWidth();

        float shift = (float) ((1 - Math.cos((ANGLE * realfraction) * Math.PI / 180)) * maxHshift);

        for (Clip clip : nextclipchildrens) {
            clip.setTranslateX(maxHshift - shift);
        }

        // A current clip with any other child count is left untouched. With width 1000 and f =
        // 0.5, the shift is ≈ 293, so children 1 and 2 sit at ≈ −146, child 3 at −293, and the
        // next clip's children at ≈ 707.
        if (currentclipchildrens.size() == 4) {

            Clip childClip = currentclipchildrens.get(3);
            childClip.setTranslateX(-shift);
            childClip.setAxis(Clip.AXIS_RIGHT);
            childClip.setAngleY(-ANGLE * realfraction);

            childClip = currentclipchildrens.get(2);
            childClip.setTranslateX(-shift / 2.0f);
            childClip.setAxis(Clip.AXIS_LEFT);
            childClip.setAngleY(ANGLE * realfraction);

            childClip = currentclipchildrens.get(1);
            childClip.setTranslateX(-shift / 2.0f);
            childClip.setAxis(Clip.AXIS_RIGHT);
            childClip.setAngleY(-ANGLE * realfraction);

            childClip = currentclipchildrens.get(0);
            childClip.setAxis(Clip.AXIS_LEFT);
            childClip.setAngleY(ANGLE * realfraction);
        }
    }
}
