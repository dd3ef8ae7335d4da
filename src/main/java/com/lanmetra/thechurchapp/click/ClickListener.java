/*
 * Click listener tied to a fixed list position. It records the click with Heap, then calls the
 * callback with that position and the clicked view.
 */
package com.lanmetra.thechurchapp.click;

import android.view.View;

import com.heapanalytics.android.internal.HeapInternal;

public final class ClickListener implements View.OnClickListener {
    final ItemClickCallback callback;
    final int position;

    public interface ItemClickCallback {
        void _internalCallbackOnItemClick(int position, View view);
    }

    /**
     * The position is fixed here, so a listener kept after the items shift still reports its old
     * position.
     */
    public ClickListener(ItemClickCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        HeapInternal.captureClick(v);
        this.callback._internalCallbackOnItemClick(this.position, v);
    }
}
