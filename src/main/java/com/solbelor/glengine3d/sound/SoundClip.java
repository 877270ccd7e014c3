/*
 * Handle to a loaded SoundPool sound, played through the shared SoundManager with its own volume
 * and rate.
 */
package com.solbelor.glengine3d.sound;

public class SoundClip
{
    private int soundId;
    
    public float volumeLeft;
    public float volumeRight;
	public float rate;

    protected SoundClip( int id )
    {
        this.soundId = id;

        this.volumeLeft  = 10.0f;
        this.volumeRight = 10.0f;
		this.rate        = 1.0f;
    }
    
    public void play()
    {
    	playLooped( 0 );
    }

    public void setVolume( float volume )
    {
        this.volumeLeft  = volume;
        this.volumeRight = volume;
    }

    public void playLooped( int times )
    {
        SoundManager sm = SoundManager.getInstance();
        
        if ( sm.enabled )
            sm.soundPool.play( this.soundId, this.volumeLeft, this.volumeRight, -1, times, this.rate );
    }
}
