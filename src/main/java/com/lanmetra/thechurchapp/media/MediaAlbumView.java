package com.lanmetra.thechurchapp.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The album art of the playing item.
 */
public class MediaAlbumView extends ImageView {
    /**
     * The (Context, AttributeSet) constructor is the one layout inflation calls.
     */
    public MediaAlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
