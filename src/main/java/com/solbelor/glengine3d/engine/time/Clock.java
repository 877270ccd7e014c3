package com.solbelor.glengine3d.engine.time;

import com.solbelor.glengine3d.timer.GameTimer;

/**
 * The frame timer under the name the game reads it by; it is GameTimer.
 */
public class Clock extends GameTimer
{
}
