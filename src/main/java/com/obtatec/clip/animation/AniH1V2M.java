/*
 * Moves the two halves of each clip along Y on a cosine curve. The next clip's halves close in
 * from half a height apart, while the current clip's halves spread outward and turn in opposite X
 * angles about their top and bottom axes.
 */
package com.obtatec.clip.animation;

import com.obtatec.clip.Clip;

import java.util.List;

public class AniH1V2M {
    private final static int ANGLE = 90;

    public static void updateClipByFraction(Clip currentclip, Clip nextclip, float realfraction) {
        List<Clip> currentclipchildrens = currentclip.getClipChildrens();
        List<Clip> nextclipchildrens = nextclip.getClipChildrens();

        float maxVshift = currentclip.getHeight() / 2.0f;

        // shift = (1 − cos(90°·f)) · height/2. With height 400 and f = 0.5 it is about 0.293 · 200
        // ≈ 58.6, so next child 0 sits at 141.4 and child 1 at −141.4. Both reach 0 at f = 1.
        float shift = (float) ((1 - Math.cos((ANGLE * realfraction) * Math.PI / 180)) * maxVshift);

        if (nextclipchildrens.size() == 2) {
            Clip clip = nextclipchildrens.get(0);
            clip.setTranslateY(maxVshift - shift);
            clip = nextclipchildrens.get(1);
            clip.setTranslateY(shift - maxVshift);
        }

        if (currentclipchildrens.size() == 2) {
            Clip childClip = currentclipchildrens.get(0);
            childClip.setTranslateY(-shift);
            childClip.setAxis(Clip.AXIS_TOP);
            childClip.setAngleX(ANGLE * realfraction);

            childClip = currentclipchildrens.get(1);
            childClip.setTranslateY(shift);
            childClip.setAxis(Clip.AXIS_BOTTOM);
            childClip.setAngleX(-ANGLE * realfraction);
        }
    }
}
