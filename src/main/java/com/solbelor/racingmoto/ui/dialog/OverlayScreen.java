/*
 * Full-screen 480 by 854 dimming layer: setup clears its background, lays it out, then fades its
 * color from transparent black to black at alpha 0.6 over 20.
 */
package com.solbelor.racingmoto.ui.dialog;

import com.solbelor.glengine3d.action.ActionManager;
import com.solbelor.glengine3d.d.k.a.positioned.PositionedSprite;

public class OverlayScreen extends PositionedSprite {
    public OverlayScreen(){
        super(480,854);
    }
    public void setup(){
        setBackgroundColor(0,0,0,0);
        layout();
        ActionManager.getInstance().playMove4(this, new int[]{20}, new float[][]{{0,0,0,0},{0,0,0,0.6f}});
        setOrigin(0, 0);
    }
}
