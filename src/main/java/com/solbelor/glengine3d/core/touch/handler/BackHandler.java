package com.solbelor.glengine3d.core.touch.handler;

import com.solbelor.glengine3d.engine.event.input.BackKeyListener;

/**
 * BackKeyListener under the name some callers use.
 */
public interface BackHandler extends BackKeyListener
{
}
