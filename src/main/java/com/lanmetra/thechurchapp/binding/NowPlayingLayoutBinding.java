/*
 * Lays out the now-playing screen from three inputs: a Rect of bounds, an integer index and a
 * media player. setBounds and setIndex set bits 0x2 and 0x4 and request a rebind. executeBindings
 * then adds each resource offset, the index and the matching bounds edge to get margins for the
 * top and bottom controls, sizes both gradients, and sets the info view's margins from the index
 * alone. The layout has several root views, mapped together into eight slots with no id table, and
 * the player is only stored, never read during binding.
 */
package com.lanmetra.thechurchapp.binding;

import android.graphics.Rect;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanmetra.thechurchapp.media.MediaBackgroundView;
import com.lanmetra.thechurchapp.media.MediaBottomControls;
import com.lanmetra.thechurchapp.media.MediaInfoView;
import com.lanmetra.thechurchapp.media.MediaPlayerView;
import com.lanmetra.thechurchapp.media.MediaTopControls;
import com.lanmetra.thechurchapp.media.MediaVideoFrame;
import com.lanmetra.util.ViewBindingAdapters;
import com.subsplashconsulting.s_NVT7JX.R;

public class NowPlayingLayoutBinding extends NowPlayingBinding {
  private static final IncludedLayouts includes = null;
  /**
   * With no id table, only the eight tagged views are mapped, and each tag is cleared in the
   * constructor.
   */
  private static final SparseIntArray viewsWithIds = null;

  public NowPlayingLayoutBinding(DataBindingComponent bindingComponent, View[] roots) {
    this(bindingComponent, roots, ViewDataBinding.mapBindings(bindingComponent, roots, 8, includes, viewsWithIds));
  }
  private NowPlayingLayoutBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
    // roots[0] serves as the binding's root view, while setRootTag records all the roots.
    super(bindingComponent, roots[0], 1
        , (MediaBottomControls) bindings[7]
        , (MediaBackgroundView) bindings[2]
        , (ImageView) bindings[4]
        , (MediaInfoView) bindings[6]
        , (ImageView) bindings[3]
        , (MediaTopControls) bindings[5]
        , (MediaVideoFrame) bindings[0]
        , (View) bindings[1]
        );
    this.bottomControls.setTag(null);
    this.background.setTag(null);
    this.gradient.setTag(null);
    this.infoView.setTag(null);
    this.topGradient.setTag(null);
    this.topControls.setTag(null);
    this.videoFrame.setTag(null);
    this.scrim.setTag(null);
    setRootTag(roots);
    invalidateAll();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x8 is contained in both masks 0xe and 0xc, so a full invalidation recomputes every
        // margin and both gradients.
        dirtyFlags = 0x8L;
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
    if (1 == variableId) {
      setMediaPlayer((MediaPlayerView) variable);
    }
    else if (5 == variableId) {
      // A null Rect is accepted and later reads as all edges being zero.
      setBounds((Rect) variable);
    }
    else if (10 == variableId) {
      setIndex((Integer) variable);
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

  public void setBounds(Rect Bounds) {
    this.mBounds = Bounds;
    synchronized(this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(5);
    super.requestRebind();
  }
  public void setMediaPlayer(MediaPlayerView MediaPlayer) {
    // Only stores the player, so a player change by itself alters no margin or gradient.
    this.mMedia = MediaPlayer;
  }
  public void setIndex(int Index) {
    this.mIndex = Index;
    synchronized(this) {
      dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(10);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    Rect bounds = mBounds;
    int index = mIndex;
    int boundsLeft = 0;
    int boundsTop = 0;
    int boundsRight = 0;
    int boundsBottom = 0;
    boolean fixedHeightGradientEnabled = false;
    int topControlsMarginOffsetVerticalPlusBoundsTop = 0;
    int topControlsMarginOffsetLeftPlusBoundsLeft = 0;
    int topControlsMarginOffsetRightPlusBoundsRight = 0;
    int bottomControlsMarginBottomOffsetPlusBoundsBottom = 0;
    int bottomControlsMarginOffsetLeftPlusBoundsLeft = 0;
    int bottomControlsMarginOffsetRightPlusBoundsRight = 0;
    int topGradientFixedHeightPlusBoundsTop = 0;
    int infoViewMarginTopOffset = 0;
    int infoViewMarginOffsetVertical = 0;
    float gradientFixedHeightPlusBoundsBottom = 0f;
    float gradientHeight = 0f;

    // 0xe is bounds, index or invalidateAll; a player change alone (0x1) updates nothing here.
    if ((dirtyFlags & 0xeL) != 0) {

        // read gradient.getResources().getBoolean(R.bool.nowplaying_bottom_gradient_fixed_height_enabled)
        fixedHeightGradientEnabled = gradient.getResources().getBoolean(R.bool.nowplaying_bottom_gradient_fixed_height_enabled);
      // Bit 0x20 is set in the local flags when the resource is true, so the later block computes
      // the fixed gradient height only when it will be used.
      if((dirtyFlags & 0xeL) != 0) {
        if(fixedHeightGradientEnabled) {
            dirtyFlags |= 0x20L;
        }
        else {
            dirtyFlags |= 0x10L;
        }
      }

        // Without bounds every edge stays 0, so the margins come from resources and index alone.
        if (bounds != null) {
          // read bounds.right
          boundsRight = bounds.right;
          // read bounds.left
          boundsLeft = bounds.left;
          // read bounds.top
          boundsTop = bounds.top;
          // read bounds.bottom
          boundsBottom = bounds.bottom;
        }

        // Each margin is the truncated pixel dimension plus the index plus one bounds edge: an
        // offset of 16.5px, index 4 and bounds.top 24 give 16 + 4 + 24 = 44. The top gradient
        // height adds the index twice, so a 200px height gives 8 + 200 + 24 = 232.
        topControlsMarginOffsetVerticalPlusBoundsTop = (int) topControls.getResources().getDimension(R.dimen.nowplaying_ui_top_controls_margin_offset_vertical) + index + boundsTop;
        topControlsMarginOffsetLeftPlusBoundsLeft = (int) topControls.getResources().getDimension(R.dimen.nowplaying_ui_top_controls_margin_offset_left) + index + boundsLeft;
        topControlsMarginOffsetRightPlusBoundsRight = (int) topControls.getResources().getDimension(R.dimen.nowplaying_ui_top_controls_margin_offset_right) + index + boundsRight;
        bottomControlsMarginBottomOffsetPlusBoundsBottom = (int) bottomControls.getResources().getDimension(R.dimen.nowplaying_ui_bottom_controls_margin_bottom_offset) + index + boundsBottom;
        bottomControlsMarginOffsetLeftPlusBoundsLeft = (int) bottomControls.getResources().getDimension(R.dimen.nowplaying_ui_bottom_controls_margin_offset_left) + index + boundsLeft;
        bottomControlsMarginOffsetRightPlusBoundsRight = (int) bottomControls.getResources().getDimension(R.dimen.nowplaying_ui_bottom_controls_margin_offset_right) + index + boundsRight;

        // read index * 2 + topGradient.getResources().getDimension(R.dimen.nowplaying_ui_gradient_fixed_height) + bounds.top
        topGradientFixedHeightPlusBoundsTop = index * 2 + (int) topGradient.getResources().getDimension(R.dimen.nowplaying_ui_gradient_fixed_height) + boundsTop;
      // The info view's margins depend only on index and resources, so 0xc (index or
      // invalidateAll) is enough, and a bounds-only change skips them.
      if((dirtyFlags & 0xcL) != 0) {

          infoViewMarginTopOffset = (int) infoView.getResources().getDimension(R.dimen.nowplaying_ui_bottom_controls_margin_top_offset) + index;
          infoViewMarginOffsetVertical = (int) infoView.getResources().getDimension(R.dimen.nowplaying_ui_top_controls_margin_offset_vertical) + index;
      }
    }

    // With bottom 48, index 4 and a 200px dimension, the height is 48 + 8 + 200 = 256, kept in
    // float without truncation.
    if ((dirtyFlags & 0x20L) != 0) {
        // read bounds.bottom + index * 2 + gradient.getResources().getDimension(R.dimen.nowplaying_ui_gradient_fixed_height)
        gradientFixedHeightPlusBoundsBottom = boundsBottom + (index * 2.0f + gradient.getResources().getDimension(R.dimen.nowplaying_ui_gradient_fixed_height));
    }
    // Evaluated under the same 0xe mask, so the gradient is resized whenever bounds or index
    // change, even though the non-fixed value ignores both.
    if ((dirtyFlags & 0xeL) != 0) {
        // fixed height when enabled, otherwise 0.43
        gradientHeight = ((fixedHeightGradientEnabled) ? (gradientFixedHeightPlusBoundsBottom) : (0.43f));
    }

    if ((dirtyFlags & 0xeL) != 0) {

        // For the bottom controls the index is the second margin argument, followed by the
        // bounds-adjusted bottom, left and right; the top controls below take the vertical offset
        // second instead.
        ViewBindingAdapters.setMargins(this.bottomControls, 0, index, bottomControlsMarginBottomOffsetPlusBoundsBottom, bottomControlsMarginOffsetLeftPlusBoundsLeft, bottomControlsMarginOffsetRightPlusBoundsRight);

        ViewBindingAdapters.setGradientHeight(this.gradient, gradientHeight);


        ViewBindingAdapters.setLayoutHeight(this.topGradient, topGradientFixedHeightPlusBoundsTop);

        ViewBindingAdapters.setMargins(this.topControls, 0, topControlsMarginOffsetVerticalPlusBoundsTop, 0, topControlsMarginOffsetLeftPlusBoundsLeft, topControlsMarginOffsetRightPlusBoundsRight);
    }
    if ((dirtyFlags & 0xcL) != 0) {

        // The info view takes the index directly as its last two margin arguments, so index 4
        // gives (0, vertical + 4, top + 4, 4, 4).
        ViewBindingAdapters.setMargins(this.infoView, 0, infoViewMarginOffsetVertical, infoViewMarginTopOffset, index, index);
    }
  }
  // dirty flag
  private  long dirtyFlags = 0xffffffffffffffffL;
}
