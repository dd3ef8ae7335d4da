/*
 * Data binding base for the launch screen that exposes its background, splash, emblem and logo
 * image views and its footer layout as final fields.
 */
package com.lanmetra.thechurchapp.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lanmetra.widgets.BetterImageView;

public abstract class LaunchBinding extends ViewDataBinding {
    public final BetterImageView background;
    public final BetterImageView emblemImage;
    public final ConstraintLayout footer;
    public final BetterImageView logo;
    public final BetterImageView splashImage;

    /**
     * The view parameters come in the order background, splashImage, footer, emblemImage, logo,
     * which is not the field order, so subclasses must pass views in this parameter order.
     */
    protected LaunchBinding(Object _bindingComponent, View _root, int _localFieldCount, BetterImageView background, BetterImageView splashImage, ConstraintLayout footer, BetterImageView emblemImage, BetterImageView logo) {
        super(_bindingComponent, _root, _localFieldCount);
        this.background = background;
        this.splashImage = splashImage;
        this.footer = footer;
        this.emblemImage = emblemImage;
        this.logo = logo;
    }
}
