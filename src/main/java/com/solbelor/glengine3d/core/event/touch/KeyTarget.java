package com.solbelor.glengine3d.core.event.touch;

import com.solbelor.glengine3d.engine.event.input.BackKeyListener;

/**
 * BackKeyListener under the name some callers use.
 */
public interface KeyTarget extends BackKeyListener
{
}
