package com.solbelor.bullet.utils;

import android.util.FloatMath;

import org.gs.bullet.util.Quaternion;

public class TransformUtils {

    /**
     * result.w gets the angle 2*acos(w) in radians. A zero vector part, as in identity (0,0,0,1),
     * gets the default axis (0,0,1).
     */
    public static Quaternion AxiFromQuaternion(Quaternion quaternion,
                                               Quaternion result) {
        result.w = (float) (2.0 * Math.acos(quaternion.w));
        double test = Math.sqrt(quaternion.x * quaternion.x + quaternion.y * quaternion.y
                + quaternion.z * quaternion.z);
        if (test == 0.0) {
            result.x = 0.0f;
            result.y = 0.0f;
            result.z = 1.0f;
        } else {
            result.x = (float) (quaternion.x / test);
            result.y = (float) (quaternion.y / test);
            result.z = (float) (quaternion.z / test);
        }
        return result;
    }

    /**
     * The angle is in radians and the axis is normalized first. Example: angle π with axis (0,0,2)
     * gives (0,0,1,0). A zero axis produces NaN rather than an exception.
     */
    public static Quaternion QuaternionFromAxi(float angle, float x, float y,
                                               float z, Quaternion result) {
        float sale = 0.5f * angle;
        float scale = FloatMath.sqrt(x * x + y * y + z * z);
        float sinSale = FloatMath.sin(sale);

        result.x = x / scale * sinSale;
        result.y = y / scale * sinSale;
        result.z = z / scale * sinSale;
        result.w = FloatMath.cos(sale);

        return result;

    }

}
