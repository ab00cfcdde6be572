package com.obtatec.clip.animation;

import com.obtatec.clip.Clip;

public class AniActor {
    /**
     * Picks the transition by style number; 0, negatives and anything above 5 fall through to
     * AniH1V2.
     */
    public static void updateSpeicalAni(Clip currentclip, Clip nextclip, float realfraction, int mAnimationStyle) {
        switch (mAnimationStyle) {
        case 1:
            AniH2V1.updateClipByFraction(currentclip, nextclip, realfraction);
            break;
        case 2:
            AniH1V2M.updateClipByFraction(currentclip, nextclip, realfraction);
            break;
        case 3:
            AniH2V1M.updateClipByFraction(currentclip, nextclip, realfraction);
            break;
        case 4:
            AniH1V4.updateClipByFraction(currentclip, nextclip, realfraction);
            break;
        case 5:
            AniH4V1.updateClipByFraction(currentclip, nextclip, realfraction);
            break;
        default:
            AniH1V2.updateClipByFraction(currentclip, nextclip, realfraction);
            break;
        }
    }
}
