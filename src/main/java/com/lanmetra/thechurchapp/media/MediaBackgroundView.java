package com.lanmetra.thechurchapp.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The art drawn behind the now-playing screen.
 */
public class MediaBackgroundView extends ImageView {
    /**
     * The (Context, AttributeSet) constructor is the one layout inflation calls.
     */
    public MediaBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
