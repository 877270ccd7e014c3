package com.solbelor.glengine3d.scene;

import android.hardware.SensorEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solbelor.glengine3d.log.Logger;
import com.solbelor.glengine3d.opengl.batch.BatchManager;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * This is the manager for scenes, it keeps a list of scenes and controls their behaviors.
 * A scene is a context for a specific 'type' of content such as a level in a game or the main
 * menu etc.
 *
 */
public class SceneManager
{
	/**
	 * Created lazily by getInstance or explicitly by init.
	 */
	private static SceneManager instance;
	private float bgRed;
    private float bgGreen;
    private float bgBlue;
    private float bgAlpha;

    private SensorEvent lastSensorEvent = null;
    /**
     * True during render, so sensor events arriving mid-frame are dropped and all scenes in a
     * frame see the same one. lastSensorEvent is never cleared, so the latest event is passed
     * again every frame.
     */
    private boolean rendering = false;
    
    private ArrayList<Scene> scenes;
    
    /// used to reset last scene state.
    private boolean drew3D  = false;
    private boolean drew2D  = false;
	private boolean backgroundDirty;
    
    /**
     * Creates the scene manager instance..
     */
    public static void init()
    {
    	if ( instance == null)
    	{
    		instance = new SceneManager();
    	}
    }
    
    /**
     * Get the scene manager instance, creating it if it does not exist yet.
     */
    public static SceneManager getInstance()
    {
		if ( instance == null)
    	{
    		init();
    	}
    	
    	return instance;
    }

    
    private ArrayList<Runnable> pendingActions;

    /**
     * Release the scene manager instance.
     */
    public static void release()
    {
    	// Only drops the reference; a later getInstance starts with no scenes.
    	if ( instance != null )
    	{
    		instance = null;
    	}
    }

    protected SceneManager()
    {
        this.scenes = new ArrayList<Scene>();
        
        setBackground( 1.0f, 1.0f, 1.0f, 1.0f );
        
        pendingActions = new ArrayList<Runnable>();
    }
    
    private void addScene( Scene scene, String name )
    {
    	scene.setName( name );
        this.scenes.add( scene );
    }
    
    public Scene2D createScene2D( String name )
    {
    	Scene2D scene = new Scene2D();
    	addScene( scene, name );
    	return scene;
    }
    
    /**
     * Mark the scene as dirty, this forces the scene manager to reset the state of the projection matrix
     * and other gl stated when rendering the scene.  
     */
    public void markDirty()
    {
    	drew3D = false;
    	drew2D = false;
    	// Forces the next render to redo projection and GL state for the first scene of each type
    	// and to resend the clear colour.
    	backgroundDirty = true;
    }
    
    /**
     * Sets the background color of the scene, the color elements are floating point values
     * between 0.0f and 1.0f.
     */
    public void setBackground( float r, float g, float b, float a)
    {
        Logger.log( "set background" + r + ":" + g + ":" + b + ":" + a );

    	this.bgRed   = r;
        this.bgGreen = g;
        this.bgBlue  = b;
        this.bgAlpha = a;
        this.backgroundDirty = true;
    }
    
    /**
     * Stores the sensor event that is passed to the active scenes on the next render.
     */
    public void latchSensor( SensorEvent event )
    {
    	if ( !rendering )
    	{
    		lastSensorEvent = event;
    	}
    }
    
    public void bringToFront( String scene )
    {
    	// Moves the scene to the end of the list, so it draws last, on top, and gets touch and key
    	// events first.
    	Scene foundScene = getScene( scene );
    	if ( foundScene == null )
    	{
    		return;
    	}
    	removeScene( foundScene );
    	scenes.add( foundScene );
    }
    
    /**
     * Gets a scene by the name given to it at creation time, this name is case-insensitive.
     */
    public Scene getScene( String scene )
    {
    	ArrayList<Scene> list = this.scenes;
    	for ( int i = 0; i < list.size(); i++ )
    	{
    		Scene next = list.get( i );
    		// Returns the first match, so two scenes whose names differ only in case cannot both
    		// be found.
    		if ( next.getName().equalsIgnoreCase( scene ) )
    		{
    			return next;
    		}
    	}
    	return null;
    }
    
    public void dispatchTouch( MotionEvent event )
    {
    	ArrayList<Scene> list = this.scenes;

        // Every active scene receives the touch, last to first; unlike dispatchKey, nothing stops
        // the loop.
        for (int i = list.size() - 1; i >= 0 ; i--)
        {
            Scene scene = list.get(i);

            if ( scene.isActive() )
            {
            	scene.onTouch( event);
            }
        }
    }
    
    public void render( GL10 gl )
    {
    	int activeCount = 0;
    	
    	if ( this.backgroundDirty )
    	{
            gl.glClearColor( this.bgRed, this.bgGreen, this.bgBlue, this.bgAlpha);
            this.backgroundDirty = false;
    	}

        // Reset the model-view matrix to identity
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        // Clear the screen
        gl.glClear( GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT );

        // Render all active scenes.
        ArrayList<Scene> list = this.scenes;
        rendering = true;
        // Scenes draw in list order, so later scenes appear on top.
        for (int i = 0; i < list.size(); i++)
        {
            Scene scene = list.get(i);

            if ( !scene.isActive() )
            {
            	continue;
            }
            
            activeCount++;
            // A plain Scene gets neither update nor resize here, only onRender.
            if ( scene instanceof Scene3D )
            {
            	if ( lastSensorEvent != null )
            	{
            		scene.onSensor(lastSensorEvent);
            	}
            	
            	scene.update();
            	
            	// Each scene type sets its own projection and GL state in resize, and each flag
            	// clears the other. With one 3D and one 2D scene, both resize every frame; two 3D
            	// scenes in a row resize only for the first.
            	if ( !drew3D )
            	{
            		scene.resize( gl );
            		drew3D = true;
            		drew2D = false;
            	}
            }
            
            if ( scene instanceof Scene2D )
            {
            	if ( lastSensorEvent != null )
            	{
            		scene.onSensor(lastSensorEvent);
            	}
            	
            	scene.update();
            	if ( !drew2D )
            	{
            		scene.resize( gl );
            		drew2D = true;
            		drew3D = false;
            	}
            }
            
            // Runs under the lock before each active scene renders; the first active scene empties
            // the list, so later scenes run only actions queued meanwhile.
            synchronized ( pendingActions )
            {
            	for ( int j = 0; j < pendingActions.size(); j++ )
            	{
            		pendingActions.get( j ).run();
            	}
            	pendingActions.clear();
            }
            
            scene.onRender( gl );
            BatchManager.getInstance().markClean();
        }
        rendering = false;
    }

    /**
     * This dispatches the keyevent to active scenes starting from the last to the first.
     * @param event
     * @return  true if the keycode was handled by an active scene false otherwise.
     */
    public boolean dispatchKey( KeyEvent event )
    {
    	ArrayList<Scene> list = this.scenes;

        for (int i = list.size() - 1; i >= 0 ; i--)
        {
            Scene scene = list.get(i);

            // Stops at the first active scene, last to first, that handles the key.
            if ( scene.isActive() && scene.onKey( event ) )
            {
            	return true;
            }
        }
        return false;
    }
    
    /**
     * Remove a scene from the scene list.
     */
    public boolean removeScene( Scene scene )
    {
    	return this.scenes.remove( scene );
    }
    
    public com.solbelor.glengine3d.engine.scene.Scene3D createScene3D( String name )
    {
    	com.solbelor.glengine3d.engine.scene.Scene3D scene = new com.solbelor.glengine3d.engine.scene.Scene3D();
    	addScene( scene, name );
    	return scene;
    }

    public Scene2D create2DScene( String name )
    {
    	return createScene2D( name );
    }

    public com.solbelor.glengine3d.engine.scene.Scene3D create3DScene( String name )
    {
    	return createScene3D( name );
    }
}
