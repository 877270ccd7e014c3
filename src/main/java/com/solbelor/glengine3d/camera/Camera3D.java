/*
 * Positions an OpenGL ES 1.x view with gluLookAt from an eye position, that position plus a look
 * offset, and an up vector, in a z-up frame whose default view looks along +y. The pitch setters
 * rebuild both the look offset and the up vector. A bound SceneNode makes apply place the eye at
 * the node's position plus a stored follow offset, and setPosition and move keep that offset in
 * step.
 */
package com.solbelor.glengine3d.camera;

import android.opengl.GLU;

import com.solbelor.glengine3d.ui.SceneNode;
import com.solbelor.glengine3d.math.geometry.Vector3;

import javax.microedition.khronos.opengles.GL10;

/**
 * Represents a 3D camera. Can be moved, rotated and set position and target follow mode.
 */
public class Camera3D
{

    private float[] unusedUp = new float[3];

    private Vector3 position = new Vector3();
    private Vector3 lookOffset = new Vector3();
    private SceneNode target;

    private Vector3 up = new Vector3();

    private Vector3 followOffset = new Vector3();

    /**
     * Angles are held in radians. Nothing here changes yaw, so its sine terms leave the x
     * components of the look and up vectors at 0.
     */
    private float yaw = 0.0f;
    private float pitch = 0.0f;

    private boolean followX = false, followY = false, followZ = false;

    public Camera3D()
    {
        setPosition(0, 0, 0);
        setLookOffset(0, 1, 0);
        setUp(0, 0, 1);
    }

    public void unbindTarget()
    {
        target = null;
    }

    public void setPitch(float newPitchAngle)
    {
        // Converts degrees to radians and replaces the old pitch. At -45 degrees the look offset
        // becomes (0, 0.707, -0.707), and the up angle of 45 degrees gives an up vector of (0,
        // 0.707, 0.707), still at a right angle to the look offset.
        pitch = (float)((Math.PI*newPitchAngle) / 180.0);

        setLookOffset((float)(Math.cos(pitch)*Math.sin(yaw)), (float)(Math.cos(pitch)*Math.cos(yaw)), (float)(Math.sin(pitch)));

        float newUpAngle = (float)(Math.PI / 2) + pitch;
        setUp((float)(Math.cos(newUpAngle)*Math.sin(yaw)), (float)(Math.cos(newUpAngle)*Math.cos(yaw)), (float)(Math.sin(newUpAngle)));
    }

    public void setPosition(float x, float y, float z)
    {
        position.x = x;
        position.y = y;
        position.z = z;

        // Rebinding recomputes the follow offset from the new position, so apply keeps the camera
        // here instead of snapping back.
        if (target != null)
            bindTarget(target);
    }

    public void bindTarget(SceneNode node)
    {
        target = node;
        // A camera at (0,0,100) and a node at (10,0,0) give an offset of (-10,0,100), which apply
        // adds back to the node's position.
        followOffset.x = position.x - node.getX();
        followOffset.y = position.y - node.getY();
        followOffset.z = position.z - node.getZ();

        followX = true;
        followY = true;
        followZ = true;
    }

    public void follow(SceneNode node)
    {
        bindTarget(node);
    }

    public void apply(GL10 gl)
    {
        if (target != null)
        {
            if (followX)
                position.x = target.getX() + followOffset.x;

            if (followY)
                position.y = target.getY() + followOffset.y;

            if (followZ)
                position.z = target.getZ() + followOffset.z;
        }

        float currentPositionX = position.x;
        float currentPositionY = position.y;
        float currentPositionZ = position.z;

        float currentLookX = position.x + lookOffset.x;
        float currentLookY = position.y + lookOffset.y;
        float currentLookZ = position.z + lookOffset.z;

        float currentUpX = up.x;
        float currentUpY = up.y;
        float currentUpZ = up.z;

        gl.glMatrixMode(GL10.GL_MODELVIEW);

        // gluLookAt multiplies the current modelview matrix rather than replacing it, so the
        // caller must reset or push the matrix first.
        GLU.gluLookAt(gl, currentPositionX, currentPositionY, currentPositionZ, currentLookX, currentLookY, currentLookZ, currentUpX, currentUpY, currentUpZ);
    }


    public void addPitch(float pitchAngle)
    {
        pitch += (float)((Math.PI*pitchAngle) / 180.0);

        setLookOffset((float)(Math.cos(pitch)*Math.sin(yaw)), (float)(Math.cos(pitch)*Math.cos(yaw)), (float)(Math.sin(pitch)));

        float newUpAngle = (float)(Math.PI / 2) + pitch;
        setUp((float)(Math.cos(newUpAngle)*Math.sin(yaw)), (float)(Math.cos(newUpAngle)*Math.cos(yaw)), (float)(Math.sin(newUpAngle)));
    }

    public void setLookOffset(float x, float y, float z)
    {
        lookOffset.x = x;
        lookOffset.y = y;
        lookOffset.z = z;
    }

    public boolean hasTarget()
    {
        return target != null;
    }

    public Vector3 getPosition()
    {
        return position;
    }

    public void setUp(float x, float y, float z)
    {
        up.x = x;
        up.y = y;
        up.z = z;
    }

    public void move(float xdiff, float ydiff, float zdiff)
    {
        position.add(xdiff, ydiff, zdiff);

        // Moving the follow offset by the same amount keeps the shift when apply next derives the
        // position from the target.
        if (target != null)
            followOffset.add(xdiff, ydiff, zdiff);
    }
}
