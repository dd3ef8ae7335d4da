/*
 * Declares the now-playing screen's views as public final fields: bottom and top controls,
 * background, two gradient images, info view, video frame and scrim. It also holds the bounds,
 * index and media player variables that drive their layout. A concrete layout subclass locates the
 * views, passes them through the constructor, and keeps the three variables current for its
 * binding pass.
 */
package com.lanmetra.thechurchapp.binding;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.lanmetra.thechurchapp.media.MediaBackgroundView;
import com.lanmetra.thechurchapp.media.MediaBottomControls;
import com.lanmetra.thechurchapp.media.MediaInfoView;
import com.lanmetra.thechurchapp.media.MediaPlayerView;
import com.lanmetra.thechurchapp.media.MediaTopControls;
import com.lanmetra.thechurchapp.media.MediaVideoFrame;

public abstract class NowPlayingBinding extends ViewDataBinding {
  protected NowPlayingBinding(Object _bindingComponent, View _root, int _localFieldCount
    , MediaBottomControls bottomControls
    , MediaBackgroundView background
    , ImageView gradient
    , MediaInfoView infoView
    , ImageView topGradient
    , MediaTopControls topControls
    , MediaVideoFrame videoFrame
    , View scrim
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomControls = bottomControls;
    this.background = background;
    this.gradient = gradient;
    this.infoView = infoView;
    this.topGradient = topGradient;
    this.topControls = topControls;
    this.videoFrame = videoFrame;
    this.scrim = scrim;
  }
  //variables
  protected Rect mBounds;
  protected int mIndex;
  protected MediaPlayerView mMedia;

  //views
  public final MediaBottomControls bottomControls;
  public final MediaBackgroundView background;
  public final ImageView gradient;
  public final MediaInfoView infoView;
  public final ImageView topGradient;
  public final MediaTopControls topControls;
  public final MediaVideoFrame videoFrame;
  public final View scrim;
}
