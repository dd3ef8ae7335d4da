/*
 * Abstract base shared by the compact and controls media-player bindings. It holds nine player
 * views as public final fields, plus the two bindable variables, the MediaPlayerView and the
 * playback speed, which the subclasses assign. A subclass passes null for a view its layout lacks,
 * as the controls binding does for bottomButtons.
 */
package com.lanmetra.thechurchapp.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

import com.lanmetra.thechurchapp.media.MediaPlayerView;

public abstract class MediaPlayerBinding extends ViewDataBinding {
  public final ImageButton actionMenuButton;

  public final LinearLayout bottomButtons;

  public final Button playbackSpeedButton;

  public final View scrubIndicator;

  public final ImageButton forwardButton;

  public final ImageButton playButton;

  public final ProgressBar loadingProgress;

  public final ImageButton rewindButton;

  public final View seekBar;

  /**
   * Set through the subclass's setMedia, which also registers it so that its change notifications
   * reach the binding.
   */
  protected MediaPlayerView mMedia;

  /**
   * Written only by the subclasses' setPlaybackSpeed.
   */
  protected int mPlaybackSpeed;

  protected MediaPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton actionMenuButton, LinearLayout bottomButtons, Button playbackSpeedButton,
      View scrubIndicator, ImageButton forwardButton, ImageButton playButton,
      ProgressBar loadingProgress, ImageButton rewindButton, View seekBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionMenuButton = actionMenuButton;
    this.bottomButtons = bottomButtons;
    this.playbackSpeedButton = playbackSpeedButton;
    this.scrubIndicator = scrubIndicator;
    this.forwardButton = forwardButton;
    this.playButton = playButton;
    this.loadingProgress = loadingProgress;
    this.rewindButton = rewindButton;
    this.seekBar = seekBar;
  }
}
