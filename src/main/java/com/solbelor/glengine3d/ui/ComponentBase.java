/*
 * Holds state common to UI components: visibility, a dirty flag that starts true, a touch
 * listener, a callback listener, the owning container and the index of the pointer being tracked.
 */
package com.solbelor.glengine3d.ui;

import com.solbelor.glengine3d.engine.event.Callback;
import com.solbelor.glengine3d.core.event.Container;
import com.solbelor.glengine3d.touch.TouchListener;

public abstract class ComponentBase {
    public static boolean defaultEnabled = true;

    protected boolean visible = true;

    protected boolean dirty = true;
    protected TouchListener touchListener;
    protected Callback listener;
    /**
     * -1 means no pointer is tracked; resetActivePointer restores it.
     */
    protected int activePointer = -1;

    protected Container owner;

    protected ComponentBase() {

    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
        // Replacing the touch listener also marks the component dirty, unlike setOwner,
        // setListener and setVisible.
        this.dirty = true;
    }

    public void setOwner(Container owner) {
        this.owner = owner;
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isVisible() {
        return visible;
    }

    protected void resetActivePointer() {
        this.activePointer = -1;
    }

}
