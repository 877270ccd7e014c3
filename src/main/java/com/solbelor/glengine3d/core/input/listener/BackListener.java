package com.solbelor.glengine3d.core.input.listener;

import com.solbelor.glengine3d.engine.event.input.BackKeyListener;

/**
 * BackKeyListener under the name some callers use.
 */
public interface BackListener extends BackKeyListener
{
}
