/*
 * Binds the video player layout, whose views are spread over several roots and mapped into three
 * slots. The only work executeBindings does is set the aspect-ratio frame to RESIZE_MODE_FIT, and
 * only on bit 0x4 from invalidateAll. setIndex and setMediaPlayer just store their values, and a
 * player change notification sets 0x1, which no step tests.
 */
package com.lanmetra.thechurchapp.binding;

import android.util.SparseIntArray;
import android.view.SurfaceView;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.lanmetra.thechurchapp.media.MediaPlayerView;
import com.subsplashconsulting.s_NVT7JX.R;

public class VideoPlayerLayoutBinding extends VideoPlayerBinding {
  private static final IncludedLayouts includes = null;
  private static final SparseIntArray viewsWithIds = new SparseIntArray();
  static {
    // The surface view and subtitle view are found by id in slots 1 and 2; slot 0 is the tagged
    // aspect-ratio frame.
    viewsWithIds.put(R.id.surface_view, 1);
    viewsWithIds.put(R.id.exo_subtitles, 2);
  }

  public VideoPlayerLayoutBinding(DataBindingComponent bindingComponent, View[] roots) {
    this(bindingComponent, roots, ViewDataBinding.mapBindings(bindingComponent, roots, 3, includes, viewsWithIds));
  }
  private VideoPlayerLayoutBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
    super(bindingComponent, roots[0], 1
        , (AspectRatioFrameLayout) bindings[0]
        , (SubtitleView) bindings[2]
        , (SurfaceView) bindings[1]
        );
    this.aspectRatioFrame.setTag(null);
    setRootTag(roots);
    invalidateAll();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Because the resize mode is set only on this bit, calling invalidateAll is the one way to
        // make a later pass apply it again.
        dirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    if (10 == variableId) {
      // A null Integer for id 10 throws when unboxed into setIndex's int parameter.
      setIndex((Integer) variable);
    }
    else if (1 == variableId) {
      setMediaPlayer((MediaPlayerView) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeMediaPlayer((MediaPlayerView) object, fieldId);
    }
    return false;
  }
  private boolean onChangeMediaPlayer(MediaPlayerView MediaPlayer, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  public void setMediaPlayer(MediaPlayerView MediaPlayer) {
    // Stores the value only; no flag is set and no rebind is requested, as with setIndex below.
    this.mMedia = MediaPlayer;
  }
  public void setIndex(int Index) {
    this.mIndex = Index;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }

    if ((dirtyFlags & 0x4L) != 0) {
        this.aspectRatioFrame.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
    }
  }
  // dirty flag
  private  long dirtyFlags = 0xffffffffffffffffL;
}
