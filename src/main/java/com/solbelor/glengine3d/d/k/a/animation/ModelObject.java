/*
 * Renders a textured model as a scene node through the fixed-function GL10 pipeline. render hands
 * the node to the queue when its color is translucent or hidden, and otherwise draws it at once
 * with the color array off and optional alpha testing. draw applies the node's color, then resets
 * it to opaque white. Both paths run the model's enable, bind, draw and disable steps in the same
 * order.
 */
package com.solbelor.glengine3d.d.k.a.animation;

import com.solbelor.glengine3d.scene.Scene3D.RenderQueue;
import com.solbelor.glengine3d.ui.SceneNode;
import com.solbelor.glengine3d.opengl.GLState;
import com.solbelor.glengine3d.opengl.model.Model;

import javax.microedition.khronos.opengles.GL10;

public class ModelObject extends SceneNode {
    /**
     * Counts render calls that reached a non-null model, including those handed to the queue.
     */
    public static int drawCount = 0;

    private Model model;
    private float[] translation = {0, 0, 20};

    private boolean alphaTest;


    public ModelObject(Model model) {
        this.setModel(model);

        alphaTest = false;
    }

    public void setModel(Model model) {
        this.model = model;
        // The model must not be null here, since its bounds are read.
        this.setBounds(this.model.getBounds());
    }

    @Override
    public void render(RenderQueue queue) {
        super.render(queue);
        GL10 gl = queue.gl;
        if (model == null) {
            return;
        }
        drawCount++;

        // translucent or hidden models are handed to the queue
        if (color.alpha < 1.0f || color.hidden) {
            queue.add(this);
            return;
        }

        // The push/pop pair keeps applyTransform's changes out of the next node's matrix.
        gl.glPushMatrix();

        GLState.disableColorArray(gl);
        applyTransform(gl);

        // Fragments with alpha at or below 0.1 are discarded; the test is switched off again after
        // drawing.
        if (alphaTest) {
            GLState.enableAlphaTest(gl);
            GLState.setAlphaFunc(gl, GL10.GL_GREATER, 0.1f);
        }

        model.enableVertices(gl);
        model.enableTexCoords(gl);
        model.bindTexture(gl);
        model.drawStrip(gl);
        model.disableArrays(gl);

        if (alphaTest) {
            GLState.disableAlphaTest(gl);
        }

        gl.glPopMatrix();
    }

    public void draw(GL10 gl) {
        gl.glPushMatrix();

        gl.glColor4f(color.red, color.green, color.blue, color.alpha);

        applyTransform(gl);

        model.enableVertices(gl);
        model.enableTexCoords(gl);
        model.bindTexture(gl);
        model.drawStrip(gl);
        model.disableArrays(gl);

        // Resets the current color so later draws that don't set one are not tinted by this node.
        gl.glColor4f(1, 1, 1, 1);

        gl.glPopMatrix();
    }

    public void setAlphaTest(boolean alphaTest) {
        this.alphaTest = alphaTest;
    }

    public Model getModel() {
        return model;
    }
}
