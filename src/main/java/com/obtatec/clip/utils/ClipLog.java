/*
 * Formats messages with String.format and writes them to the Android debug log under one tag.
 */
package com.obtatec.clip.utils;

import android.util.Log;

public class ClipLog {
	public static final boolean DEMO = true;
    public static final boolean ENABL_DEBUG = true;
    public static final String TAG = "ClipLog";
    
    public static void d(String format, Object ... args) {
        Log.d(TAG, String.format(format, args));
        
    }


}
