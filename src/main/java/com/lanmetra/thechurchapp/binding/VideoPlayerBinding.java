/*
 * Holds the video player's aspect-ratio frame, subtitle view and surface view as public final
 * fields, with an index and a media player as protected variables. A layout subclass locates the
 * three views and passes them to the constructor.
 */
package com.lanmetra.thechurchapp.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanmetra.thechurchapp.media.MediaPlayerView;

public abstract class VideoPlayerBinding extends ViewDataBinding {
  protected VideoPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount
    , com.google.android.exoplayer2.ui.AspectRatioFrameLayout aspectRatioFrame
    , com.google.android.exoplayer2.ui.SubtitleView subtitles
    , android.view.SurfaceView surfaceView
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aspectRatioFrame = aspectRatioFrame;
    this.subtitles = subtitles;
    this.surfaceView = surfaceView;
  }
  //variables
  protected int mIndex;
  protected MediaPlayerView mMedia;

  //views
  public final com.google.android.exoplayer2.ui.AspectRatioFrameLayout aspectRatioFrame;
  public final com.google.android.exoplayer2.ui.SubtitleView subtitles;
  public final android.view.SurfaceView surfaceView;
}
