/*
 * Holds a 2D pan, rotation and scale together with a UiGroup, and applies them to the GL matrix
 * between a push in apply and a pop in restore, so those two calls must be paired around drawing.
 */
package com.solbelor.glengine3d.camera;

import android.util.FloatMath;

import com.solbelor.glengine3d.config.GameConfig;
import com.solbelor.glengine3d.ui.UiGroup;

import javax.microedition.khronos.opengles.GL10;

public class ScreenTransform
{
    private float offsetX;
    private float offsetY;

    private float translateX = 0.0f;
    private float translateY = 0.0f;

    private float scale = 1.0f;
    private float rotation = 0.0f;

    private UiGroup node;

    public ScreenTransform()
    {
        node = new UiGroup();
        computeOffsets();
    }

    private void computeOffsets()
    {
        // Rotates the vector from the origin to the translated design centre by rotation degrees,
        // then stretches it by scale; the offsets are how far the centre moves. With rotation 0
        // and scale 1 the angle is unchanged and both offsets are 0.
        float centerX = GameConfig.designWidth / 2.0f + translateX;
        float centerY = GameConfig.designHeight / 2.0f + translateY;

        float length = (float) Math.hypot(centerX, centerY);
        float angle = (float)((float) Math.atan2(centerY, centerX) + Math.PI * rotation / 180.0);

        float rotatedX = length * FloatMath.cos(angle);
        float rotatedY = length * FloatMath.sin(angle);

        offsetX = rotatedX - centerX;
        offsetY = rotatedY - centerY;

        offsetX += (scale * length - length) * FloatMath.cos(angle);
        offsetY += (scale * length - length) * FloatMath.sin(angle);
    }

    public float getTranslateX()
    {
        return translateX;
    }

    public float getTranslateY()
    {

        return translateY;
    }

    public float getRotation()
    {
        return rotation;
    }

    public float getScale()
    {
        return scale;
    }

    public UiGroup getNode()
    {
        return node;
    }

    public void apply(GL10 gl)
    {
        gl.glPushMatrix();
        
        // The translate is issued first, so it acts on vertices after the rotation and scale.
        gl.glTranslatef(-translateX - offsetX, -translateY - offsetY, 0.0f);
        gl.glRotatef(rotation, 0, 0, 1);
        gl.glScalef(scale, scale, 1);
    }

    public void update()
    {
        node.updateTree();
    }

    public void restore(GL10 gl)
    {
        gl.glPopMatrix();
    }
}
