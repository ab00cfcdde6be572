/*
 * Moves every child of the next clip along Y from −height to 0, while the current clip's four
 * children turn about alternating TOP and BOTTOM axes. All of this is driven by one cosine shift
 * that spans the full height.
 */
package com.obtatec.clip.animation;

import com.obtatec.clip.Clip;

import java.util.List;

public class AniH1V4 {
    private final static int ANGLE = 90;

    public static void updateClipByFraction(Clip currentclip, Clip nextclip, float realfraction) {

        List<Clip> nextclipchildrens = nextclip.getClipChildrens();
        List<Clip> currentclipchildrens = currentclip.getClipChildrens();

        float maxVshift = currentclip.getHeight();

        float shift = (float) ((1 - Math.cos((ANGLE * realfraction) * Math.PI / 180)) * maxVshift);

        for (Clip clip : nextclipchildrens) {
            clip.setTranslateY(shift - maxVshift);
        }

        // The current clip is changed only when it has exactly four children. Child 0 keeps its
        // offset, children 1 and 2 move by half the shift and child 3 by the full shift. With
        // height 800 and f = 0.5, the shift is ≈ 234 and the next clip's children sit at ≈ −566.
        if (currentclipchildrens.size() == 4) {
            Clip childClip = currentclipchildrens.get(3);
            childClip.setTranslateY(shift);
            childClip.setAxis(Clip.AXIS_BOTTOM);
            childClip.setAngleX(-ANGLE * realfraction);

            childClip = currentclipchildrens.get(2);
            childClip.setTranslateY(shift / 2);
            childClip.setAxis(Clip.AXIS_TOP);
            childClip.setAngleX(ANGLE * realfraction);

            childClip = currentclipchildrens.get(1);
            childClip.setTranslateY(shift / 2);
            childClip.setAxis(Clip.AXIS_BOTTOM);
            childClip.setAngleX(-ANGLE * realfraction);

            childClip = currentclipchildrens.get(0);
            childClip.setAxis(Clip.AXIS_TOP);
            childClip.setAngleX(ANGLE * realfraction);
        }
    }
}
