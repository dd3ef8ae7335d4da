/*
 * Abstract binding that exposes four ImageViews of a layout as public final fields, which the
 * subclass constructor sets once from its mapped views; it declares no bindable variables.
 */
package com.lanmetra.thechurchapp.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

public abstract class ImageViewsBinding extends ViewDataBinding {
    public final ImageView firstImage;
    public final ImageView secondImage;
    public final ImageView thirdImage;
    public final ImageView fourthImage;

    /**
     * The local field count comes from the subclass, which passes 0 because there is nothing to
     * observe.
     */
    protected ImageViewsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView firstImage
        , ImageView secondImage
        , ImageView thirdImage
        , ImageView fourthImage
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.thirdImage = thirdImage;
        this.fourthImage = fourthImage;
    }

}
