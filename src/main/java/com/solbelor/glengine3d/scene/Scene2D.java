package com.solbelor.glengine3d.scene;

import android.hardware.SensorEvent;
import android.opengl.GLU;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solbelor.glengine3d.config.GameConfig;
import com.solbelor.glengine3d.engine.cache.ResourceCache;
import com.solbelor.glengine3d.camera.ScreenTransform;
import com.solbelor.glengine3d.ui.UiNode;
import com.solbelor.glengine3d.ui.UiGroup;
import com.solbelor.glengine3d.touch2.MultiTouchHandler;
import com.solbelor.glengine3d.touch2.SingleTouchHandler;
import com.solbelor.glengine3d.touch2.TouchEvent;
import com.solbelor.glengine3d.opengl.batch.BatchManager;

import javax.microedition.khronos.opengles.GL10;

/**
 * This is a scene that operates in 2D coordinates. 
 * It contains a ScreenTransform that wraps a UiGroup and 
 * manages the touch input.  It has a different perspective configuration
 * then the Scene3D class
 *
 */
public class Scene2D extends Scene
{
	private ScreenTransform viewTransform;
	private TouchEvent touchInput;
	private boolean touchDown = false;
	private boolean consumed;
	
	/**
	 * Static, so it applies to every 2D scene at once.
	 */
	public static boolean forwardTouchEvents = true;

	private void dispatchToGroup( TouchEvent touch )
	{
		uiGroup.dispatch( touch );
	}
	
	private void setupViewport( GL10 gl )
	{
		float surfaceWidth  = GameConfig.surfaceWidth;
		float surfaceHeight = GameConfig.surfaceHeight;
		
		// Keeps the viewport at least one pixel tall.
		if ( 0 == surfaceHeight )
		{
			surfaceHeight = 1;
		}
		
		// set viewport to device surface size 
		gl.glViewport( 0, 0, (int)surfaceWidth, (int)surfaceHeight );
		gl.glMatrixMode( GL10.GL_PROJECTION );
		gl.glLoadIdentity();
		
		// map the matrix to coincide with the conceptual design size
		GLU.gluOrtho2D( gl, 0.0f, GameConfig.designWidth, 0.0f, GameConfig.designHeight );
		gl.glMatrixMode( GL10.GL_MODELVIEW );
		gl.glLoadIdentity();
	}
	
	private void setupGlState( GL10 gl )
	{

		// Depth test is off, so later draws cover earlier ones; alpha blending stays on for
		// translucent images.
		gl.glHint( GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST );
		gl.glShadeModel( GL10.GL_FLAT );
		
		gl.glDisable( GL10.GL_LIGHTING );
		gl.glDisable( GL10.GL_DITHER );
		gl.glDisable( GL10.GL_DEPTH_TEST );
		gl.glDisable( GL10.GL_MULTISAMPLE );
		gl.glEnable( GL10.GL_BLEND );
		gl.glDisable( GL10.GL_FOG );
		gl.glDisable( GL10.GL_CULL_FACE );
		
		gl.glBlendFunc( GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA );
	}

	public Scene2D()
	{
		if ( GameConfig.multiTouch )
		{
			touchInput = new MultiTouchHandler();
		}
		else
		{
			touchInput = new SingleTouchHandler();
		}
		
		// Create the view transform for this scene. 
		viewTransform = new ScreenTransform();
	}
	
	@Override
	public void onSensor( SensorEvent event )
	{

	}
	
	@Override
	public void onTouch( MotionEvent event )
	{
		// The handler is itself the event and is updated in place, so each motion overwrites the
		// previous one's data.
		touchInput.onMotionEvent( event );
		
		TouchEvent touch = touchInput;
		
		// If a dispatch handler processed this request then we can stop processing.
		if ( dispatchTouch( touch ) )
		{
			return;
		}
		
		// Mapping happens only after the transform's node has already seen the touch in raw
		// coordinates.
		touch.applyTransform( viewTransform ); 
		switch ( touch.getAction() )
		{
		case MotionEvent.ACTION_DOWN:
		case 0x00000005: // pointer down.
			if ( uiGroup.onTouchDown( touch ) )
			{
				// touchDown changes only on down events; moves and ups use the result of the last
				// down.
				touchDown = true;
			}
			else
			{
				touchDown = false;
			}
			break;
		case MotionEvent.ACTION_UP:
		case 0x00000006: // pointer up.
			uiGroup.onTouchUp( touch );
			break;
		case MotionEvent.ACTION_MOVE:
			uiGroup.onTouchMove( touch );
			break;
		}

		// If the group took the touch down and forwardTouchEvents is set, the touch is not dispatched.
		if ( touchDown && forwardTouchEvents )
		{
			return;
		}
		dispatchToGroup( touch );
	}
	
	public final UiGroup uiGroup = new UiGroup();
	
	/**
	 * Adds a renderable object to the list of objects in this scene
	 */
	public void addRenderObject( UiNode renderObject )
	{
		uiGroup.add( renderObject );
	}

	public void add( UiNode renderObject )
	{
		addRenderObject( renderObject );
	}
	
	/**
	 * Renders the object in this scene.
	 */
	@Override
	public void onRender( GL10 gl )
	{
	    // Queue two draws under the screen transform; queue one draws after restore, in plain
	    // design coordinates. Both are reset for the next frame.
	    viewTransform.apply( gl );
		BatchManager.getInstance().drawQueueTwo( gl );   	
		viewTransform.restore(gl);
		
		BatchManager.getInstance().drawQueueOne( gl );
		
		BatchManager.getInstance().reset();
	}

	@Override
	public boolean onKey( KeyEvent event )
	{
		if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK )
		{
			if ( uiGroup.handleBack() )
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Dispatches a touch event to UiGroup children, if processed by the group this will return true
	 * otherwise false.
	 */
	public boolean dispatchTouch( TouchEvent event )
	{
		// consumed is kept between calls and set only on down, so up and move events report the
		// last down's result.
		switch ( event.getAction() )
		{
		case MotionEvent.ACTION_DOWN:
		case 0x00000005: // pointer down.
			consumed = viewTransform.getNode().onTouchDown( event );
			break;
		case MotionEvent.ACTION_UP:
		case 0x00000006: // pointer up.
			viewTransform.getNode().onTouchUp( event );
			break;
		case MotionEvent.ACTION_MOVE:
			viewTransform.getNode().onTouchMove( event );
			break;
		}

		if ( !consumed )
		{
			viewTransform.getNode().dispatch( event );
		}
		
		return consumed;
	}
	
	@Override
	public void update()
	{
		uiGroup.updateTree();
		
		// The paired toggles enclose only the transform node's update; uiGroup updates in the mode
		// in effect before.
		BatchManager.getInstance().toggleMode();
		viewTransform.update();
		BatchManager.getInstance().toggleMode();
		
		ResourceCache.clear();
	}
	
	@Override
	public void resize( GL10 gl )
	{
		// Viewport and projection come first, then the fixed 2D GL state.
		setupViewport( gl );
		setupGlState( gl );
	}

	public UiGroup getUiGroup()
	{
		return uiGroup.getRoot();
	}

	public UiGroup getRootLayer()
	{
		return getUiGroup();
	}
}
