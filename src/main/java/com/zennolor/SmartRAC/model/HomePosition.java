/*
 * Serializable home position: a latitude/longitude pair held as strings, plus a radius in float
 * and string form.
 */
package com.zennolor.SmartRAC.model;

import java.io.Serializable;

public class HomePosition implements Serializable {
    public LocationItem location;
    public float radius;
    /**
     * Kept apart from radius. Nothing in this class keeps the two values in step.
     */
    public String radiusStr;

    public static class LocationItem implements Serializable {
        public String latitude;
        public String longitude;
    }
}
