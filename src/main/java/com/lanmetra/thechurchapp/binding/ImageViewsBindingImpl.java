/*
 * Concrete binding for a layout with several top-level roots. It maps views across all roots into
 * five slots, passes four of them to the base class as the image fields and keeps the fifth as a
 * private spacer. There are no variables and no observed fields, so executeBindings only clears
 * the dirty bits and never writes to a view.
 */
package com.lanmetra.thechurchapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ImageViewsBindingImpl extends ImageViewsBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static
    {
        sIncludes = null;
        // Both are null: nothing is included and no view is located by id, so every slot is filled
        // from the binding tags.
        sViewsWithIds = null;

    }

    private final View mSpacer;

    public ImageViewsBindingImpl(DataBindingComponent bindingComponent, View[] roots) {
        // roots holds each top-level view of the layout; the first one becomes the binding's root.
        this(bindingComponent, roots, ViewDataBinding.mapBindings(bindingComponent, roots, 5, sIncludes, sViewsWithIds));
    }

    private ImageViewsBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // The slot order does not follow the field names: slot 3 is firstImage, 1 is secondImage,
        // 4 is thirdImage and 2 is fourthImage.
        super(bindingComponent, roots[0], 0
            , (ImageView) bindings[3]
            , (ImageView) bindings[1]
            , (ImageView) bindings[4]
            , (ImageView) bindings[2]
            );
        this.firstImage.setTag(null);
        this.secondImage.setTag(null);
        this.thirdImage.setTag(null);
        this.fourthImage.setTag(null);
        this.mSpacer = (View) bindings[0];
        this.mSpacer.setTag(null);
        // Tags every root view, not just the first, with this binding.
        setRootTag(roots);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // No bit selects any work, so a pass only resets the flags to 0.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
