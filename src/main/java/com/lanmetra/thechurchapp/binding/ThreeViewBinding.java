/*
 * Abstract binding that exposes an ImageView and two plain views of a layout as public final
 * fields, which the subclass constructor sets once; it declares no bindable variables.
 */
package com.lanmetra.thechurchapp.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

public abstract class ThreeViewBinding extends ViewDataBinding {
    public final ImageView iconView;
    public final View firstView;
    public final View secondView;

    /**
     * The local field count comes from the subclass, which passes 0 because nothing is observed.
     */
    protected ThreeViewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView iconView
        , View firstView
        , View secondView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.firstView = firstView;
        this.secondView = secondView;
    }

}
