/*
 * Concrete binding for a layout with several top-level roots. It maps those roots into three slots
 * and hands them to the base class as the icon view and the two views. With no variables and no
 * observed fields, setVariable binds nothing and executeBindings only clears the dirty bits.
 */
package com.lanmetra.thechurchapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ThreeViewBindingImpl extends ThreeViewBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static
    {
        sIncludes = null;
        // Both are null: nothing is included and no view is located by id, so all three slots come
        // from binding tags.
        sViewsWithIds = null;

    }

    public ThreeViewBindingImpl(DataBindingComponent bindingComponent, View[] roots) {
        // roots holds each top-level view of the layout, and the first one becomes the binding's
        // root.
        this(bindingComponent, roots, ViewDataBinding.mapBindings(bindingComponent, roots, 3, sIncludes, sViewsWithIds));
    }

    private ThreeViewBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // The slots follow field order: slot 0 is iconView, 1 is firstView and 2 is secondView.
        super(bindingComponent, roots[0], 0
            , (ImageView) bindings[0]
            , (View) bindings[1]
            , (View) bindings[2]
            );
        this.iconView.setTag(null);
        this.firstView.setTag(null);
        this.secondView.setTag(null);
        // Tags every root view with this binding, not just the first.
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
