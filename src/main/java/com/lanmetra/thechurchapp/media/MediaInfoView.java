package com.lanmetra.thechurchapp.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The now-playing screen's information about the playing item.
 */
public class MediaInfoView extends FrameLayout {
    /**
     * The (Context, AttributeSet) constructor is the one layout inflation calls.
     */
    public MediaInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
