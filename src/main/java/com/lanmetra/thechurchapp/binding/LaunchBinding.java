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

    protected LaunchBinding(Object _bindingComponent, View _root, int _localFieldCount, BetterImageView background2, BetterImageView splashImage2, ConstraintLayout footer2, BetterImageView emblemImage2, BetterImageView logo2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.background = background2;
        this.splashImage = splashImage2;
        this.footer = footer2;
        this.emblemImage = emblemImage2;
        this.logo = logo2;
    }
}
