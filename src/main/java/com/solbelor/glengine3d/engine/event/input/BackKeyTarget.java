package com.solbelor.glengine3d.engine.event.input;

/**
 * BackKeyListener under the name some callers use.
 */
public interface BackKeyTarget extends BackKeyListener
{
}
