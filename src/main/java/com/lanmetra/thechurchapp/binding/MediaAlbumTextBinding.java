/*
 * Binds an index and a media player to an album layout whose root is a ConstraintLayout. setIndex
 * marks bit 0x2 and requests a rebind, and executeBindings then passes the index to
 * ViewBindingAdapters.setMargins on the album view. invalidateAll uses bit 0x4, and the player's
 * change notifications set 0x1, which no binding step tests.
 */
package com.lanmetra.thechurchapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanmetra.thechurchapp.media.MediaAlbumView;
import com.lanmetra.thechurchapp.media.MediaPlayerView;
import com.lanmetra.util.ViewBindingAdapters;
import com.subsplashconsulting.s_NVT7JX.R;

public class MediaAlbumTextBinding extends MediaAlbumBinding {
  private static final IncludedLayouts includes = null;
  private static final SparseIntArray viewsWithIds = new SparseIntArray();
  static {
    // Slot 2 becomes titleText and slot 3, found by the subtitle id, becomes actionButton; slots 0
    // and 1 are the tagged root and album view.
    viewsWithIds.put(R.id.title, 2);
    viewsWithIds.put(R.id.subtitle, 3);
  }
  // views
  private final ConstraintLayout rootLayout;

  public MediaAlbumTextBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
  }
  private MediaAlbumTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (MediaAlbumView) bindings[1]
        , (Button) bindings[3]
        , null
        , (TextView) bindings[2]
        );
    this.albumView.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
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
      // The Integer is unboxed on the way into setIndex, so a null value for id 10 throws a
      // NullPointerException.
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
    // Only stores the player; nothing is registered and no flag is set, so this call alone does
    // not schedule a rebind.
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

    // 0x6 covers an index change and invalidateAll, while bit 0x1 alone skips this. For example,
    // index 16 is passed as the third margin argument, with zero for the rest.
    if ((dirtyFlags & 0x6L) != 0) {

        ViewBindingAdapters.setMargins(this.albumView, 0, 0, indexIndex, 0, 0);
    }
  }
  // dirty flag
  private  long dirtyFlags = 0xffffffffffffffffL;
}
