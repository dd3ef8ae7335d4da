package com.lanmetra.thechurchapp.dataObjects;

import com.google.gson.annotations.Expose;

/**
 * A point on the map, in degrees.
 */
public class LocationCoordinate {
    /**
     * A missing value reads as 0.0, which is a valid point rather than an absent one.
     */
    @Expose
    public double lat;
    @Expose
    public double lng;
}
