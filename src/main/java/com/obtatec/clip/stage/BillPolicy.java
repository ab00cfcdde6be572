/*
 * Fixed carousel timings, loop flag and picture count, six animation-type codes 0 to 5, and
 * helpers that pick a code at random or give its clip size.
 */
package com.obtatec.clip.stage;

public class BillPolicy {
    // 广告内容轮播的时间间隔，单位为毫秒
    static public final int ITEMSHOWDURATION = 4000;
    // 广告内容之间切换动画显示的时间，单位为毫秒
    static public final int ANIMATIONDURATION = 5000;
    // 广告内容手势切换动画显示的时间, 单位毫秒
    static public final int QUCIKANIMATIONDURATION = 100;
    // 广告内容播放位置是否一直循环
    static public final boolean LOOPMODE = true;
    // 广告渲染图片的数量
    static public final int BILLCOUNT = 6;

    static public final int ANI_H1V2 = 0;
    static public final int ANI_H2V1 = 1;
    static public final int ANI_H1V2_M = 2;
    static public final int ANI_H2V1_M = 3;
    static public final int ANI_H1V4 = 4;
    static public final int ANI_H4V1 = 5;

    static public int getRandomAniType() {
        // The product of Math.random() and 60 is cast to 0..59, so the remainder is 0..5; for
        // example 0.37 gives 22.2, then 22, then 4 (ANI_H1V4).
        return (int) (Math.random() * 6 * 10) % 6;
    }

    static public int getClipSize(int aniType) {
        switch (aniType) {
            case ANI_H1V4:
            case ANI_H4V1:
                return 4;
            default:
                return 2;
        }

    }
}
