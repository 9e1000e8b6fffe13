package com.garrafen.prosper.ui;

import java.math.BigDecimal;

/**
 * A point on the map: latitude and longitude in degrees.
 */
public class Geolocation {
    private final BigDecimal latitude;
    private final BigDecimal longitude;

    public Geolocation(BigDecimal latitude, BigDecimal longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public BigDecimal getLatitude() {
        return latitude;
    }

    public BigDecimal getLongitude() {
        return longitude;
    }

    // Shown in the map failure message as "latitude,longitude".
    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
