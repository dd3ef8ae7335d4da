/*
 * Binds the full media-player controls layout to a MediaPlayerView and works the same way as the
 * compact binding. A set or a field-0 change of the media sets 0x1, 0x4 is the full-invalidate
 * bit, and the play button's content description follows whether the state is Paused. This layout
 * has no bottom button row, so bottomButtons is null here. A full invalidate also gives the seek
 * bar negative margins taken from two dimension resources. The playback speed is only stored.
 */
package com.lanmetra.thechurchapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanmetra.thechurchapp.media.MediaPlayerView;
import com.lanmetra.util.PlaybackState;
import com.lanmetra.util.ViewBindingAdapters;
import com.subsplashconsulting.app.R;

public class MediaPlayerControlsBindingImpl extends MediaPlayerBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static
    {
        sIncludes = null;
        // The seven views found by id take slots 2 to 8; slot 0 is the root and slot 1 the play
        // button, both located by tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.seek_bar, 2);
        sViewsWithIds.put(R.id.now_playing_scrub_indicator, 3);
        sViewsWithIds.put(R.id.media_playback_speed, 4);
        sViewsWithIds.put(R.id.nowplaying_rewind, 5);
        sViewsWithIds.put(R.id.nowplaying_play_loading, 6);
        sViewsWithIds.put(R.id.nowplaying_forward, 7);
        sViewsWithIds.put(R.id.media_action_menu_button, 8);
    }

    private final RelativeLayout mRootLayout;

    public MediaPlayerControlsBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private MediaPlayerControlsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passing null leaves bottomButtons null for this binding, so shared code must check it
        // before use.
        super(bindingComponent, root, 1
            , (ImageButton) bindings[8]
            , (android.widget.LinearLayout) null
            , (Button) bindings[4]
            , (View) bindings[3]
            , (ImageButton) bindings[7]
            , (ImageButton) bindings[1]
            , (ProgressBar) bindings[6]
            , (ImageButton) bindings[5]
            , (View) bindings[2]
            );
        this.mRootLayout = (RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.playButton.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Only 0x4 selects the seek-bar margin step, so those margins are set on invalidation
            // and never for media changes.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (1 == variableId) {
            setMedia((MediaPlayerView) variable);
        }
        else if (10 == variableId) {
            setPlaybackSpeed((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMedia(MediaPlayerView Media) {
        // Moves the listener in slot 0 to the new media object; a null media just clears the
        // registration and leads to the pause description.
        updateRegistration(0, Media);
        this.mMedia = Media;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMedia((MediaPlayerView) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMedia(MediaPlayerView Media, int fieldId) {
        // Only field id 0 triggers a rebind; any other notification returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MediaPlayerView media = mMedia;

        PlaybackState mediaPlaybackState = null;

        boolean mediaPaused = false;
        java.lang.String playButtonContentDescription = null;

        // A null media or any state other than Paused gives the pause description.
        if ((dirtyFlags & 0x5L) != 0) {

                if (media != null) {
                    mediaPlaybackState = media.getPlaybackState();
                }

                mediaPaused = (mediaPlaybackState) == (PlaybackState.Paused);
            if((dirtyFlags & 0x5L) != 0) {
                if(mediaPaused) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }

                // a paused player offers "play", otherwise "pause"
                playButtonContentDescription = ((mediaPaused) ? (playButton.getResources().getString(R.string.exo_controls_play_description)) : (playButton.getResources().getString(R.string.exo_controls_pause_description)));

        }
        if ((dirtyFlags & 0x5L) != 0) {
            // setContentDescription exists from API 4, so older builds skip it.
            if(ViewDataBinding.getBuildSdkInt() >= 4) {
                this.playButton.setContentDescription(playButtonContentDescription);
            }
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Each offset dimension is truncated to an int first and then negated, so 12.7px
            // becomes 12 and then -12; the two results are the last two arguments to setMargins,
            // with zeros before them.
            ViewBindingAdapters.setMargins(seekBar, 0, 0, 0, (int) (seekBar.getResources().getDimension(R.dimen.nowplaying_ui_bottom_controls_margin_offset_left)) * -1, (int) (seekBar.getResources().getDimension(R.dimen.nowplaying_ui_bottom_controls_margin_offset_right)) * -1);
        }
    }

    public void setPlaybackSpeed(int PlaybackSpeed) {
        this.mPlaybackSpeed = PlaybackSpeed;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
