/*
 * Renders SceneNodes in perspective. Each frame the scene graph collects models into a
 * RenderQueue, which draws them blended, in insertion order, under the camera's view transform and
 * inside a matrix push and pop. resize must run before rendering to set GL state and the
 * projection. onRender enables or disables fog on every call from the fields that setFog and
 * disableFog write. Touch and sensor input go straight to the scene graph.
 */
package com.solbelor.glengine3d.scene;

import android.hardware.SensorEvent;
import android.opengl.GLU;
import android.view.MotionEvent;

import com.solbelor.glengine3d.config.GameConfig;
import com.solbelor.glengine3d.camera.Camera3D;
import com.solbelor.glengine3d.scene.camera.Camera;
import com.solbelor.glengine3d.engine.event.Callback;
import com.solbelor.glengine3d.ui.SceneGraph;
import com.solbelor.glengine3d.ui.SceneNode;
import com.solbelor.glengine3d.d.k.a.animation.ModelObject;
import com.solbelor.glengine3d.touch2.SingleTouchHandler;
import com.solbelor.glengine3d.touch2.TouchEvent;

import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * This scene class is simpler than the Scene2D class. It is like the
 * Scene2D class in a few ways.  It can still process touch events, 
 * render objects and so on but it's objects are managed via a
 * scene graph.   
 *
 */
public class Scene3D extends Scene
{
	private Camera camera;
	private TouchEvent touchEvent;
	private SceneGraph sceneGraph;
	private RenderQueue renderQueue;

	private boolean hasFog;
	private int     fogMode;
	private float   fogDensity;
	private float[] fogColor;
	private int     fogHint;
	private float   fogStart;
	private float   fogEnd;
	
	private float fovY;	
	private float nearPlane;
	private float farPlane;
	
	public Scene3D()
	{
		this.fogColor = new float[4];
		this.camera = new Camera();

		// The camera starts 100 units along the z axis with a pitch of -45. The render queue
		// shares this same camera object.
		this.camera.setPosition(0, 0, 100);
		this.camera.addPitch(-45);
		
		this.touchEvent = new SingleTouchHandler();
		this.sceneGraph = new SceneGraph();
		
		this.renderQueue = new RenderQueue(this.camera);
		
		// Uses a 45-degree vertical field of view with a near plane of 10 and a far plane of 1000;
		// geometry outside that depth range is clipped. Fog stays off until setFog is called.
		setPerspective( 45, (float)10, (float)1000 );
		disableFog();
	}
	
	private void dispatchTouch( MotionEvent event )
	{
		this.touchEvent.onMotionEvent( event );
		this.sceneGraph.dispatchTouch( this.touchEvent );
	}
	
	private void setupPerspective( GL10 gl )
	{
		float surfaceWidth = GameConfig.surfaceWidth;
		float surfaceHeight = GameConfig.surfaceHeight;
		
		// A zero height would divide by zero in the aspect ratio. An 800 by 480 surface gives an
		// aspect of 1.667.
		if ( surfaceHeight == 0 )
		{
			surfaceHeight = 1;
		}
		
		gl.glViewport( 0, 0, (int)surfaceWidth, (int)surfaceHeight );
		
		gl.glMatrixMode( GL10.GL_PROJECTION );
		gl.glLoadIdentity();
		
		GLU.gluPerspective( gl, this.fovY, surfaceWidth/surfaceHeight, this.nearPlane, this.farPlane );
		
		gl.glMatrixMode( GL10.GL_MODELVIEW );
		gl.glLoadIdentity();
	}
	
	private void setupGlState( GL10 gl )
	{
		gl.glClearDepthf( 1.0f );
		gl.glDisable( GL10.GL_BLEND );
		gl.glDisable( GL10.GL_LIGHTING );
		gl.glDisable( GL10.GL_LIGHT0 );
		gl.glDisable( GL10.GL_DITHER );
		
		gl.glShadeModel( GL10.GL_SMOOTH );
		gl.glClearDepthf( 1.0f );
		gl.glEnable( GL10.GL_DEPTH_TEST );
		gl.glDepthFunc( GL10.GL_LEQUAL );
		gl.glDisable( GL10.GL_NORMALIZE );
		gl.glHint( GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST );
		gl.glDisable(GL10.GL_CULL_FACE);
		gl.glFrontFace( GL10.GL_CCW );
		gl.glCullFace( GL10.GL_BACK );
	}
	
	public void setPerspective( float fovY, float near, float far )
	{
		this.fovY = fovY;
		this.nearPlane = near;
		this.farPlane = far;
	}
	
	public void setFog( int mode, float density, int hint, float start, float end, float[] colors)
	{
		this.hasFog = true;
		this.fogMode = mode;
		this.fogDensity = density;
		this.fogHint = hint;
		this.fogStart = start;
		this.fogEnd = end;
		
		// Copies the first four entries as RGBA, so colors needs at least four elements, and later
		// changes to the caller's array have no effect.
		for ( int i = 0; i < 4; i++ )
		{
			this.fogColor[i] = colors[i];
		}
	}
	
	@Override
	public void onSensor(SensorEvent event)
	{
		this.sceneGraph.onSensor( event );
	}
	
	@Override
	public void onTouch( MotionEvent event )
	{
		dispatchTouch( event );
	}
	
	public void addListener( Callback listener )
	{
		this.sceneGraph.addListener( listener );
	}
	
	public void addNode( SceneNode node )
	{
		this.sceneGraph.add( node );
	}

	public void add( SceneNode node )
	{
		addNode( node );
	}

	public void addModel( SceneNode node )
	{
		addNode( node );
	}
	
	@Override
	public void onRender( GL10 gl )
	{
		if ( this.hasFog )
		{
		    gl.glEnable( GL10.GL_FOG );
		    gl.glFogx( GL10.GL_FOG_MODE, this.fogMode );
		    gl.glFogfv( GL10.GL_FOG_COLOR, this.fogColor, 0 );
		    gl.glFogf( GL10.GL_FOG_DENSITY, this.fogDensity );
		    gl.glHint( GL10.GL_FOG_HINT, this.fogHint );
		    gl.glFogf( GL10.GL_FOG_START, this.fogStart );
		    gl.glFogf( GL10.GL_FOG_END, this.fogEnd );
		}
		else
		{
			gl.glDisable( GL10.GL_FOG );
		}
		
		// The push and pop keep the camera's look-at transform from building up on the modelview
		// matrix across frames.
		gl.glPushMatrix();
		this.camera.apply( gl );
		// begin stores gl and empties the queue, so it must come before collect and renderAll.
		this.renderQueue.begin( gl );
		
		this.sceneGraph.collect( this.renderQueue );
		this.renderQueue.renderAll();
		
        gl.glPopMatrix();

        ModelObject.drawCount = 0;
	}
	
	@Override
	public void update()
	{
		this.sceneGraph.update();
	}
	
	@Override
	public void resize(GL10 gl)
	{
		setupGlState( gl );
		setupPerspective( gl );
	}
	
	public void disableFog()
	{
		this.hasFog = false;
	}
	
	public Camera getCamera()
	{
		return this.camera;
	}
	
	public SceneGraph getRootNode()
	{
		return this.sceneGraph.getRoot();
	}

	public SceneGraph getSceneGraph()
	{
		return this.sceneGraph;
	}
	
	/**
	 * Per-frame list of ModelObjects to draw; items are drawn in the order they were added, with
	 * no sorting.
	 */
	public static class RenderQueue
	{
		private Camera3D camera;
		private ArrayList<ModelObject> items;
		private HashMap<ModelObject, Float> itemMap;
		
		public GL10 gl;
		
		public RenderQueue( Camera3D camera )
		{
			this.items = new ArrayList<ModelObject>();
			this.itemMap = new HashMap<ModelObject, Float>();
			this.camera = camera;
		}
		
		public void renderAll()
		{
		    // Using GL_ONE for the source assumes colours already multiplied by alpha. Depth
		    // writes are off, so blended models still depth-test but don't hide each other. Both
		    // settings are restored after the loop.
		    gl.glEnable( GL10.GL_BLEND );
		    gl.glDepthMask( false );
		    gl.glBlendFunc( GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA );

			for ( int i = 0; i < this.items.size(); i++) 
			{
				ModelObject model = this.items.get( i );
				model.draw(this.gl);
			}
		    
		    gl.glDisable( GL10.GL_BLEND );
		    gl.glDepthMask( true );
		}
		
		public void add( ModelObject model )
		{
		    this.items.add( model );
		}
		
		public void begin( GL10 gl )
		{
			this.gl = gl;
			this.items.clear();
			this.itemMap.clear();
		}
	}
}
