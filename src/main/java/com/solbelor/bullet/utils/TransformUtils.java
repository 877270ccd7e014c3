/*
 * Converts between quaternions and axis-angle form, writing into a caller-supplied Quaternion
 * whose w holds the angle in radians and whose x, y, z hold the axis.
 */
package com.solbelor.bullet.utils;

import android.util.FloatMath;

import org.gs.bullet.util.Quaternion;

public class TransformUtils {

    public static Quaternion AxisFromQuaternion(Quaternion quaternion,
                                               Quaternion result) {
        // The angle is 2·acos(w): w = 0.7071 gives about π/2. A w outside [-1, 1] gives NaN.
        result.w = (float) (2.0 * Math.acos(quaternion.w));
        double vectorLength = Math.sqrt(quaternion.x * quaternion.x + quaternion.y * quaternion.y
                + quaternion.z * quaternion.z);
        // A zero vector part means angle 0 with no defined axis, so the z axis is returned.
        if (vectorLength == 0.0) {
            result.x = 0.0f;
            result.y = 0.0f;
            result.z = 1.0f;
        } else {
            result.x = (float) (quaternion.x / vectorLength);
            result.y = (float) (quaternion.y / vectorLength);
            result.z = (float) (quaternion.z / vectorLength);
        }
        return result;
    }

    public static Quaternion QuaternionFromAxis(float angle, float x, float y,
                                               float z, Quaternion result) {
        float halfAngle = 0.5f * angle;
        // The axis need not be unit length: angle π with axis (0, 0, 2) gives scale 2 and the
        // result (0, 0, 1) with w = cos(π/2) = 0. A zero-length axis gives scale 0 and NaN
        // components.
        float scale = FloatMath.sqrt(x * x + y * y + z * z);
        float sinHalfAngle = FloatMath.sin(halfAngle);

        result.x = x / scale * sinHalfAngle;
        result.y = y / scale * sinHalfAngle;
        result.z = z / scale * sinHalfAngle;
        result.w = FloatMath.cos(halfAngle);

        return result;

    }

}
