/*
 * A FrameLayout with only the inflation constructor, so it is created from a layout's XML.
 */
package com.lanmetra.thechurchapp.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The now-playing screen's bottom controls.
 */
public class MediaBottomControls extends FrameLayout {
    public MediaBottomControls(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
