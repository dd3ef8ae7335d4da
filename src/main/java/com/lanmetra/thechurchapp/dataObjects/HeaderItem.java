/*
 * Implements Observable by hand because it already extends HeaderContent and so cannot also extend
 * BaseObservable. The callback registry is created only when the first callback is added.
 */
package com.lanmetra.thechurchapp.dataObjects;

import androidx.databinding.Observable;
import androidx.databinding.PropertyChangeRegistry;

import com.lanmetra.thechurchapp.handlers.common.HeaderContent;

/**
 * A header row's content that its bound layout follows: title changes notify 11, subtitle
 * changes 18.
 */
public class HeaderItem extends HeaderContent implements Observable {
    /**
     * transient keeps the registry out of Java serialization, and Gson skips transient fields by
     * default.
     */
    private transient PropertyChangeRegistry callbacks;

    public void setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(11);
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        notifyPropertyChanged(18);
    }

    @Override
    public synchronized void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        if (callbacks == null) {
            callbacks = new PropertyChangeRegistry();
        }
        callbacks.add(callback);
    }

    @Override
    public synchronized void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        if (callbacks != null) {
            callbacks.remove(callback);
        }
    }

    /**
     * The registry reference is copied under the lock and the callbacks run outside it, so no
     * callback runs while this object's monitor is held; if no callback was ever added, nothing
     * happens.
     */
    private void notifyPropertyChanged(int fieldId) {
        PropertyChangeRegistry registry;
        synchronized (this) {
            registry = callbacks;
        }
        if (registry != null) {
            registry.notifyCallbacks(this, fieldId, null);
        }
    }
}
