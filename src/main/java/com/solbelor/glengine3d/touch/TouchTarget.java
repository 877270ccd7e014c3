/*
 * Turns a TouchEvent into a call to the abstract onTouch with the event's current x and y.
 */
package com.solbelor.glengine3d.touch;

import com.solbelor.glengine3d.engine.event.touch.ClickListener;
import com.solbelor.glengine3d.touch2.TouchEvent;

public abstract class TouchTarget implements ClickListener
{
    public abstract void onTouch(float x, float y);

    public void onTouch(TouchEvent event)
    {
        onTouch(event.getCurrentX(), event.getCurrentY());
    }
}
