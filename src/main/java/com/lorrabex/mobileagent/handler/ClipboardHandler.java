/*
 * A lazily created singleton that forwards clipboard writes and reads to ClipboardUtil, using the
 * context the caller passes in.
 */
package com.lorrabex.mobileagent.handler;

import android.content.Context;

import com.lorrabex.util.ClipboardUtil;

public class ClipboardHandler {
    private static ClipboardHandler instance ;

    /**
     * Created on the first call; later calls get the same instance.
     */
    public static ClipboardHandler getInstance(){
        if(instance==null){
            instance = new ClipboardHandler();
        }
        return instance;
    }

    public void setClip(Context context, CharSequence text) {
        ClipboardUtil.setClip(context, text);
    }

    public CharSequence getClip(Context context) {
        return ClipboardUtil.getClip(context);
    }
}
