package com.lanmetra.thechurchapp.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.databinding.Observable;
import androidx.databinding.PropertyChangeRegistry;

import com.lanmetra.util.PlaybackState;

/**
 * The player the media layouts are bound to (id 1); a change of its playback state notifies the
 * whole object (0), so bound controls follow it.
 */
public class MediaPlayerView extends FrameLayout implements Observable {
    private final PropertyChangeRegistry callbacks = new PropertyChangeRegistry();
    /**
     * Starts Idle until a playback state is set.
     */
    private PlaybackState playbackState = PlaybackState.Idle;

    public MediaPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaybackState getPlaybackState() {
        return playbackState;
    }

    public void setPlaybackState(PlaybackState playbackState) {
        this.playbackState = playbackState;
        // Field id 0 tells data binding that every property changed. Callbacks fire on every call,
        // even when the state is unchanged.
        callbacks.notifyCallbacks(this, 0, null);
    }

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.remove(callback);
    }
}
