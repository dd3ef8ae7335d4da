package com.lanmetra.thechurchapp.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame the now-playing screen shows video in.
 */
public class MediaVideoFrame extends FrameLayout {
    /**
     * The (Context, AttributeSet) constructor is the one layout inflation calls.
     */
    public MediaVideoFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
