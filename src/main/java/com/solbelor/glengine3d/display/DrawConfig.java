package com.solbelor.glengine3d.display;

import com.solbelor.glengine3d.config.GameConfig;

/**
 * The surface and design sizes under the name the game reads them by; they are GameConfig's.
 */
public class DrawConfig extends GameConfig
{
}
