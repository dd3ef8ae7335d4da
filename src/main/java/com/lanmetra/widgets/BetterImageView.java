package com.lanmetra.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view the launch screen shows its images in.
 */
public class BetterImageView extends ImageView {
    /**
     * Only the layout-inflation constructor is declared, so code cannot create one from a context
     * alone.
     */
    public BetterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
