/*
 * Wraps a looping MediaPlayer with a state code and a remembered volume, so that muting and
 * restoring volume hold across later setVolume calls.
 */
package com.solbelor.glengine3d.sound;

import android.content.Context;
import android.media.MediaPlayer;

public class MusicTrack
{
    // 1: playing, 2: paused, 3: created
    protected int state;

    private MediaPlayer player;

    private float volumeLeft;
    private float volumeRight;
    private boolean muted;

    protected MusicTrack( Context context, int resource )
    {
        try
        {
            // If creation or setup throws, the trace is printed and state stays 0, which is none
            // of the three listed codes. The methods below check player for null.
            this.player = MediaPlayer.create( context, resource);
            this.player.setLooping(true);
            this.setVolume(1.0f,1.0f);

            state = 3;
        }

        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    public void release()
    {
        if ( this.player != null )
        {
            this.player.release();
            // Clearing the reference makes every later call a no-op; state is left as it was.
            this.player = null;
        }
    }

    public int getState()
    {
        return this.state;
    }

    public void setVolume( float left, float right)
    {
        if ( this.player != null )
        {
            // A muted track stays silent; restoreVolume brings this level in.
            if ( !this.muted )
                this.player.setVolume( left, right);
            // Stored only with a player, so restoreVolume returns to the last level set here, never
            // to a mute.
            this.volumeLeft = left;
            this.volumeRight = right;
        }
    }

    public void mute()
    {
        // The flag is set even when there is no player, so setVolume keeps the track silent until
        // restoreVolume.
        this.muted = true;
        if (this.player != null )
            this.player.setVolume( 0.0f, 0.0f );
    }

    public void restoreVolume()
    {
        this.muted = false;
        if ( this.player != null )
            this.player.setVolume(this.volumeLeft,this.volumeRight);
    }

    public void play()
    {
        // Starting is skipped when the track is already playing. A paused track can restart here
        // as well as through resume.
        if ( this.player != null && !this.player.isPlaying() )
        {
            this.player.setLooping(true);
            this.player.start();
            this.state = 1;
        }
    }

    public void start()
    {
        play();
    }

    public boolean isPlaying()
    {
        return this.player != null ? this.player.isPlaying() : false;
    }

    public void resume()
    {
        // Only a paused track restarts here; a track that was created but never played (state 3)
        // stays silent.
        if ( this.player != null && state == 2 )
        {
            this.player.start();
            this.state = 1;
        }
    }

    public void pause()
    {
        if ( this.player != null && this.player.isPlaying() )
        {
            this.player.pause();
            this.state = 2;
        }
    }
}
