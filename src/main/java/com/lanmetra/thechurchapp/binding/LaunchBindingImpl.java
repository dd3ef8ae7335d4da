/*
 * Concrete launch screen binding. It maps the layout's views into an array, assigns them to the
 * LaunchBinding fields, and on a binding pass makes the splash and emblem images visible. A dirty
 * flag word, guarded by the instance lock, records whether a rebind is pending: invalidateAll sets
 * it and requests a rebind, and executeBindings reads and clears it.
 */
package com.lanmetra.thechurchapp.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanmetra.widgets.BetterImageView;
import com.subsplashconsulting.s_NVT7JX.R;

public class LaunchBindingImpl extends LaunchBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Views with these ids go to the listed slots of the bindings array; slots 0 to 2 are not
     * listed and are filled by mapBindings from the layout's tagged views.
     */
    private static final SparseIntArray viewIndexes = new SparseIntArray();
    private long mDirtyFlags = -1;
    private final ConstraintLayout mboundView0;

    static {
        viewIndexes.put(R.id.launch_background, 3);
        viewIndexes.put(R.id.launch_logo, 4);
        viewIndexes.put(R.id.launch_footer, 5);
    }

    public LaunchBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 6 is the size of the bindings array, slots 0 to 5.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includes, viewIndexes));
    }

    private LaunchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 is the background, 2 the splash image, 5 the footer, 1 the emblem and 4 the logo,
        // in the superclass parameter order.
        super(bindingComponent, root, 0, (BetterImageView) bindings[3], (BetterImageView) bindings[2], (ConstraintLayout) bindings[5], (BetterImageView) bindings[1], (BetterImageView) bindings[4]);
        this.splashImage.setTag(null);
        this.emblemImage.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts with a rebind pending, so the first pass applies the visibility.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int localFieldId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are read and reset under the lock, so an invalidateAll that races with this
        // pass sets the flag again and causes another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
            if ((dirtyFlags & 1) != 0) {
                dirtyFlags |= 2;
            }
        }
        // Only bit 1 leads to work.
        if ((dirtyFlags & 1) != 0) {
            this.splashImage.setVisibility(View.VISIBLE);
            this.emblemImage.setVisibility(View.VISIBLE);
        }
    }
}
