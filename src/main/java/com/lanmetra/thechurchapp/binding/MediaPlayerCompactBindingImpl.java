/*
 * Binds a compact media-player layout to a MediaPlayerView. Setting the media, or the media
 * reporting a change of field 0, sets bit 0x1 and requests a rebind. executeBindings then sets the
 * play button's content description from the playback state. Bit 0x4 is the full-invalidate bit,
 * so the 0x5 mask covers both triggers. The playback speed variable is only stored in
 * mPlaybackSpeed.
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
import com.subsplashconsulting.app.R;

public class MediaPlayerCompactBindingImpl extends MediaPlayerBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static
    {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The views found by id take fixed slots 2 to 9; slot 0 is the root and slot 1 the play
        // button, both located by binding tags.
        sViewsWithIds.put(R.id.seek_bar, 2);
        sViewsWithIds.put(R.id.now_playing_scrub_indicator, 3);
        sViewsWithIds.put(R.id.media_bottom_buttons, 4);
        sViewsWithIds.put(R.id.nowplaying_rewind, 5);
        sViewsWithIds.put(R.id.nowplaying_play_loading, 6);
        sViewsWithIds.put(R.id.nowplaying_forward, 7);
        sViewsWithIds.put(R.id.media_playback_speed, 8);
        sViewsWithIds.put(R.id.media_action_menu_button, 9);
    }

    private final RelativeLayout mRootLayout;

    public MediaPlayerCompactBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private MediaPlayerCompactBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Only the play button and the root take part in bindings, so only their tags are cleared
        // below.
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
        this.mRootLayout = (RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.playButton.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Setting 0x4 makes the first pass write the content description even before any media
            // is set.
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
        // Id 10 is the playback speed and id 1 the media; any other id returns false.
        if (10 == variableId) {
            setPlaybackSpeed((java.lang.Integer) variable);
        }
        else if (1 == variableId) {
            setMedia((MediaPlayerView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMedia(MediaPlayerView Media) {
        // Moves the listener in slot 0 to the new media object, so that its notifications reach
        // onChangeMedia.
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
        // Only field id 0 triggers a rebind; any other notification from the media returns false
        // and is ignored.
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

        if ((dirtyFlags & 0x5L) != 0) {

                // With no media the state stays null, which is not Paused, so the pause
                // description is chosen.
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
    }

    public void setPlaybackSpeed(int PlaybackSpeed) {
        this.mPlaybackSpeed = PlaybackSpeed;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
