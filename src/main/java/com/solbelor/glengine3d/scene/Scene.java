/*
 * Base scene whose input, update, resize and render hooks do nothing, left for subclasses to
 * override. onKey reports every key as unhandled.
 */
package com.solbelor.glengine3d.scene;

import android.hardware.SensorEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

public class Scene
{
    private String name;

    /**
     * New scenes start active. setEnabled only forwards to setActive.
     */
    protected boolean active = true;
    
    public String getName()
    {
        return this.name;
    }

    public void onSensor(SensorEvent event)
    {
        
    }

    public void onTouch(MotionEvent event)
    {
        
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public void onRender( GL10 gl )
    {
        
    }

    public void setActive( boolean active )
    {
        this.active = active;
    }

    public void setEnabled( boolean active )
    {
        setActive( active );
    }

    public boolean onKey( KeyEvent event )
    {
        return false;
    }

    public void update()
    {
        
    }

    public void resize( GL10 gl )
    {
        
    }

    /**
     * Indicates whether this scene is active.
     */
    public boolean isActive()
    {
        return this.active;
    }
}
