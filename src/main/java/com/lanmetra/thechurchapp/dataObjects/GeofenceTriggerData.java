package com.lanmetra.thechurchapp.dataObjects;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * A trigger that fires on a circle around the first coordinate: on entry or exit through the
 * geofencing client, or once for being inside or outside it (the dwell flags).
 */
public class GeofenceTriggerData extends TriggerData {
    /**
     * The four flags are independent, so any combination, including none, may be set.
     */
    @Expose
    public boolean notifyOnEntry;
    @Expose
    public boolean notifyOnExit;
    @Expose
    public boolean notifyOnDwellInside;
    @Expose
    public boolean notifyOnDwellOutside;
    @Expose
    public List<LocationCoordinate> coordinates;
    /** In meters. */
    @Expose
    public double radius;
}
