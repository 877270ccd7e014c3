package com.solbelor.glengine3d.engine.event.touch;

import com.solbelor.glengine3d.engine.event.input.BackKeyListener;

/**
 * BackKeyListener under the name some callers use.
 */
public interface BoolCallback extends BackKeyListener
{
}
