/*
 * Binds a media player to the playback controls row and keeps the play button's content
 * description in step with the player's state. setMediaPlayer registers the player as local field
 * 0, so both replacing it and the player's own change notifications set bit 0x1 and schedule a
 * rebind; invalidateAll sets 0x4. executeBindings then reads the playback state and picks the play
 * description while paused and the pause description otherwise. The remaining views are only
 * located and handed to the base class.
 */
package com.lanmetra.thechurchapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanmetra.thechurchapp.media.MediaPlayerView;
import com.lanmetra.util.PlaybackState;
import com.subsplashconsulting.s_NVT7JX.R;

public class MediaControlsBinding extends MediaPlayerBinding {
  private static final IncludedLayouts includes = null;
  private static final SparseIntArray viewsWithIds = new SparseIntArray();
  static {
    // Eight id-mapped views fill slots 2 to 9, while slot 0 is the tagged RelativeLayout root and
    // slot 1 the tagged play button, giving ten slots in all.
    viewsWithIds.put(R.id.seek_bar, 2);
    viewsWithIds.put(R.id.now_playing_scrub_indicator, 3);
    viewsWithIds.put(R.id.media_bottom_buttons, 4);
    viewsWithIds.put(R.id.nowplaying_rewind, 5);
    viewsWithIds.put(R.id.nowplaying_play_loading, 6);
    viewsWithIds.put(R.id.nowplaying_forward, 7);
    viewsWithIds.put(R.id.media_playback_speed, 8);
    viewsWithIds.put(R.id.media_action_menu_button, 9);
  }
  // views
  private final RelativeLayout rootLayout;

  public MediaControlsBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, includes, viewsWithIds));
  }
  private MediaControlsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Views are passed in the base constructor's parameter order, not slot order, so reordering
    // either list swaps views or fails the casts.
    super(bindingComponent, root, 1
        , (ImageButton) bindings[9]
        , (LinearLayout) bindings[4]
        , (Button) bindings[8]
        , (View) bindings[3]
        , (ImageButton) bindings[7]
        , (ImageButton) bindings[1]
        , (ProgressBar) bindings[6]
        , (ImageButton) bindings[5]
        , (View) bindings[2]
        );
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.playButton.setTag(null);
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
    // Registering the player makes its later change notifications arrive through onFieldChange and
    // set bit 0x1.
    updateRegistration(0, MediaPlayer);
    this.mMedia = MediaPlayer;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }
  public void setIndex(int Index) {
    this.mPlaybackSpeed = Index;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    MediaPlayerView mediaPlayer = mMedia;

    boolean mediaPlayerIsPaused = false;
    PlaybackState mediaPlayerPlaybackState = null;
    java.lang.String nowPlayingPlayerControlsPlayCONTENTDESCRIPTION = null;

    // 0x5 is the player bit plus invalidateAll. A null player leaves the state null, which is not
    // Paused, so the pause description is chosen; for example, Paused yields
    // exo_controls_play_description, while any other state yields the pause text.
    if ((dirtyFlags & 0x5L) != 0) {


        if (mediaPlayer != null) {
          // read mediaPlayer.getPlaybackState()
          mediaPlayerPlaybackState = mediaPlayer.getPlaybackState();
        }


        // read mediaPlayer.getPlaybackState() == PlaybackState.Paused
        mediaPlayerIsPaused = (mediaPlayerPlaybackState) == (PlaybackState.Paused);
      if((dirtyFlags & 0x5L) != 0) {
        if(mediaPlayerIsPaused) {
            dirtyFlags |= 0x10L;
        }
        else {
            dirtyFlags |= 0x8L;
        }
      }


        // paused offers "play", otherwise "pause"
        nowPlayingPlayerControlsPlayCONTENTDESCRIPTION = ((mediaPlayerIsPaused) ? (playButton.getResources().getString(R.string.exo_controls_play_description)) : (playButton.getResources().getString(R.string.exo_controls_pause_description)));
    }
    if ((dirtyFlags & 0x5L) != 0) {

      // View.setContentDescription exists from API level 4, so the call is guarded by the build
      // SDK level.
      if (ViewDataBinding.getBuildSdkInt() >= 4) {
        this.playButton.setContentDescription(nowPlayingPlayerControlsPlayCONTENTDESCRIPTION);
      }
    }
  }
  // dirty flag
  private  long dirtyFlags = 0xffffffffffffffffL;
}
