/*
 * Carries a position as latitude, longitude and a title. All three are final, set once in the
 * constructor and exposed only through getters, so a body never changes after creation.
 */
package com.yuntongxun.ecsdk.im;

import com.yuntongxun.ecsdk.ECMessageBody;

/**
 * A geographic position with a title.
 */
public class ECLocationMessageBody extends ECMessageBody {
    private final double latitude;
    private final double longitude;
    private final String title;

    public ECLocationMessageBody(double latitude, double longitude, String title) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.title = title;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getTitle() {
        return title;
    }
}
