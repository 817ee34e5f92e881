package com.vallera.iwwzlmoizfmcdmx.utils;

import android.graphics.PointF;

/**
 * A 2D vector, used for the span between two fingers.
 */
public class Vector2D extends PointF {

    public Vector2D() {
    }

    public Vector2D(float x, float y) {
        super(x, y);
    }

    /**
     * The signed angle in degrees that turns vector1 onto vector2, between -180 and 180.
     * Example: (1, 0) to (0, 1) gives 90.
     */
    public static float getAngle(Vector2D vector1, Vector2D vector2) {
        // Each atan2 lies in [-180, 180], so the difference lies in [-360, 360] and one ±360 step
        // brings it back. Example: 170 minus -170 = 340 becomes -20.
        double degrees = Math.toDegrees(Math.atan2(vector2.y, vector2.x) - Math.atan2(vector1.y, vector1.x));
        if (degrees > 180) {
            degrees -= 360;
        } else if (degrees < -180) {
            degrees += 360;
        }
        return (float) degrees;
    }
}
