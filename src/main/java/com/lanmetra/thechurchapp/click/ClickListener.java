package com.lanmetra.thechurchapp.click;

import android.view.View;

import com.heapanalytics.android.internal.HeapInternal;

public final class ClickListener implements View.OnClickListener {
    final ItemClickCallback callback;
    final int position;

    public interface ItemClickCallback {
        void _internalCallbackOnItemClick(int i, View view);
    }

    public ClickListener(ItemClickCallback callback2, int position2) {
        this.callback = callback2;
        this.position = position2;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        HeapInternal.captureClick(v);
        this.callback._internalCallbackOnItemClick(this.position, v);
    }
}
