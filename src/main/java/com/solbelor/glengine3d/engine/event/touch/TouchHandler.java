package com.solbelor.glengine3d.engine.event.touch;

import com.solbelor.glengine3d.engine.event.input.BackKeyListener;

/**
 * BackKeyListener under the name the race HUD uses (setTouchHandler).
 */
public interface TouchHandler extends BackKeyListener
{
}
