/*
 * Holds the album view, action button, button row and title text of a media album row as public
 * final fields. The row's index and media player are kept as protected variables that each
 * concrete layout subclass fills. A layout may pass null for a view it lacks, as the text layout
 * does for buttons.
 */
package com.lanmetra.thechurchapp.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanmetra.thechurchapp.media.MediaPlayerView;

public abstract class MediaAlbumBinding extends ViewDataBinding {
  protected MediaAlbumBinding(Object _bindingComponent, View _root, int _localFieldCount
    , com.lanmetra.thechurchapp.media.MediaAlbumView albumView
    , android.widget.Button actionButton
    , android.widget.LinearLayout buttons
    , android.widget.TextView titleText
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.albumView = albumView;
    this.actionButton = actionButton;
    this.buttons = buttons;
    this.titleText = titleText;
  }
  //variables
  protected int mIndex;
  protected MediaPlayerView mMedia;

  //views
  public final com.lanmetra.thechurchapp.media.MediaAlbumView albumView;
  public final android.widget.Button actionButton;
  public final android.widget.LinearLayout buttons;
  public final android.widget.TextView titleText;
}
