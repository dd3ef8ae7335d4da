/*
 * Binds an index and a media player to an album layout that has a text container, rooted in a
 * ConstraintLayout. setIndex sets bit 0x2 and requests a rebind, and executeBindings then hands
 * the index to ViewBindingAdapters.setMargins as the last argument for the album view. Bit 0x4
 * comes from invalidateAll, and 0x1, set when the player reports a change, is never tested.
 */
package com.lanmetra.thechurchapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanmetra.thechurchapp.media.MediaAlbumView;
import com.lanmetra.thechurchapp.media.MediaPlayerView;
import com.lanmetra.util.ViewBindingAdapters;
import com.subsplashconsulting.s_NVT7JX.R;

public class MediaAlbumTextContainerBinding extends MediaAlbumBinding {
  private static final IncludedLayouts includes = null;
  private static final SparseIntArray viewsWithIds = new SparseIntArray();
  static {
    // The text container LinearLayout in slot 2 becomes buttons, the title view in slot 3
    // titleText, and the view under the subtitle id in slot 4 actionButton.
    viewsWithIds.put(R.id.text_container, 2);
    viewsWithIds.put(R.id.title, 3);
    viewsWithIds.put(R.id.subtitle, 4);
  }
  // views
  private final ConstraintLayout rootLayout;

  public MediaAlbumTextContainerBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
  }
  private MediaAlbumTextContainerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (MediaAlbumView) bindings[1]
        , (Button) bindings[4]
        , (LinearLayout) bindings[2]
        , (TextView) bindings[3]
        );
    this.albumView.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // invalidateAll sets 0x4, so the first pass applies margins even before any index is set,
    // using the default 0.
    invalidateAll();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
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
      // A null Integer for id 10 fails when unboxed into setIndex's int parameter.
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
    // Stores the player only, without registering it or setting a flag.
    this.mMedia = MediaPlayer;
  }
  public void setIndex(int Index) {
    this.mIndex = Index;
    synchronized(this) {
      dirtyFlags |= 0x2L;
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
    int indexIndex = mIndex;

    if ((dirtyFlags & 0x6L) != 0) {

        // Differs from the text-only layout only in where the index goes: here it is the last
        // argument, so index 12 gives (0, 0, 0, 0, 12).
        ViewBindingAdapters.setMargins(this.albumView, 0, 0, 0, 0, indexIndex);
    }
  }
  // dirty flag
  private  long dirtyFlags = 0xffffffffffffffffL;
}
