/*
 * Routes one frame of a page transition to the animation class that matches the style code. The
 * current clip, the next clip and the progress fraction are passed on unchanged.
 */
package com.obtatec.clip.animation;

import com.obtatec.clip.Clip;
import com.obtatec.clip.stage.BillPolicy;

public class AniActor {
    /**
     * Any style not matched by a case, including an unknown value, falls through to AniH1V2, so no
     * style value is left without a handler.
     */
    public static void updateSpeicalAni(Clip currentclip, Clip nextclip, float realfraction, int animationStyle) {
        switch (animationStyle) {
        case BillPolicy.ANI_H2V1:
            AniH2V1.updateClipByFraction(currentclip, nextclip, realfraction);
            break;
        case BillPolicy.ANI_H1V2_M:
            AniH1V2M.updateClipByFraction(currentclip, nextclip, realfraction);
            break;
        case BillPolicy.ANI_H2V1_M:
            AniH2V1M.updateClipByFraction(currentclip, nextclip, realfraction);
            break;
        case BillPolicy.ANI_H1V4:
            AniH1V4.updateClipByFraction(currentclip, nextclip, realfraction);
            break;
        case BillPolicy.ANI_H4V1:
            AniH4V1.updateClipByFraction(currentclip, nextclip, realfraction);
            break;
        default:
            AniH1V2.updateClipByFraction(currentclip, nextclip, realfraction);
            break;
        }
    }
}
