/*
 * Stand-in for the driver's side of GLUtils' bitmap upload: like the device, it refuses a
 * recycled bitmap; it records which picture went into the texture bound in the StubGL.
 */
package com.obtatec.clip.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLUtils.class)
public class ShadowGLUtilsUpload {

    @Implementation
    protected static void texSubImage2D(int target, int level, int xoffset, int yoffset,
            Bitmap bitmap) {
        if (bitmap.isRecycled()) {
            throw new IllegalArgumentException("bitmap is recycled");
        }
        // Records only the picture's resource id against the bound name; the real GLUtils copies
        // the bitmap's pixels into the texture.
        StubGL.sCurrent.upload(shadowOf(bitmap).getCreatedFromResId());
    }
}
