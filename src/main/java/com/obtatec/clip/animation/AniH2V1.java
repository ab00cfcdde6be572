/*
 * Sets Y angles on the current clip's second child (about its left axis) and on the next clip's
 * first child (about its right axis) from the fraction, and shows or hides each parent clip near
 * the ends of the range.
 */
package com.obtatec.clip.animation;

import com.obtatec.clip.Clip;

import java.util.List;

public class AniH2V1 {

    private final static int ANGLE = -180;

    public static void updateClipByFraction(Clip currentclip, Clip nextclip, float realfraction) {
        List<Clip> nextclipchildrens = nextclip.getClipChildrens();
        List<Clip> currentclipchildrens = currentclip.getClipChildrens();

        // A side with a null list or fewer than two children is left alone. At f = 0.25 the
        // current child gets −45 and the next child gets −180 × −0.75 = 135.
        if ((currentclipchildrens != null) && (currentclipchildrens.size() > 1)) {
            Clip clip = currentclipchildrens.get(1);
            clip.setAxis(Clip.AXIS_LEFT);
            clip.setAngleY(ANGLE * realfraction);
            if (realfraction > 0.95f) {
                currentclip.setVisible(false);
            } else {
                currentclip.setVisible(true);
            }
        }

        if ((nextclipchildrens != null) && (nextclipchildrens.size() > 1)) {
            Clip clip = nextclipchildrens.get(0);
            clip.setAxis(Clip.AXIS_RIGHT);
            clip.setAngleY(ANGLE * (realfraction - 1));
            if (realfraction < 0.05f) {
                nextclip.setVisible(false);
            } else {
                nextclip.setVisible(true);
            }
        }
    }
}
