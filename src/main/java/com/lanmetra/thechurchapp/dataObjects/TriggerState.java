package com.lanmetra.thechurchapp.dataObjects;

/**
 * Where a trigger is in its life: not yet registered, registered and waiting, or done.
 */
public enum TriggerState {
    /**
     * NONE is the state before registration, not a missing state.
     */
    NONE,
    REGISTERED,
    FINISHED
}
