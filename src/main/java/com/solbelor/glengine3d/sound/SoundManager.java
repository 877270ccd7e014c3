package com.solbelor.glengine3d.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;

/**
 * Process-wide holder for the sound pool and all music tracks. getInstance returns null before
 * init and after release.
 */
public class SoundManager
{
	private ArrayList<MusicTrack> pausedTracks;

    protected SoundPool soundPool;

    protected boolean enabled;
    protected boolean muted;

    private ArrayList<MusicTrack> tracks;

    private static SoundManager instance;
    
    /**
     * Frees the pool and every track, then drops the instance so a later init builds a new one.
     */
    public static void release()
    {
    	if ( instance != null)
    	{
    		instance.releaseTracks();
    		instance = null;
    	}
    }

    public static void init()
    {
    	if ( instance == null )
    	{
    		instance = new SoundManager();
    	}
    }

    public static SoundManager getInstance()
    {
        return instance;
    }

    public SoundManager()
    {
        this.tracks = new ArrayList<MusicTrack>();
        this.pausedTracks = new ArrayList<MusicTrack>();

        // At most 10 clips sound at once, on the music stream.
        this.soundPool = new SoundPool( 10, AudioManager.STREAM_MUSIC, 0);
        this.enabled = true;
        this.muted = false;
    }

    /**
     * Load a sound.
     * @param context
     * @param resource
     * @return a sound clip handle.
     */
    public SoundClip loadSound( Context context, int resource )
    {
        int id;

        try
        {
            // The returned id is what SoundClip passes to play; an exception here yields null
            // instead of a clip.
            id = this.soundPool.load( context, resource, -1);
        }

        catch ( Exception e )
        {
            e.printStackTrace();
            return null;
        }

        return new SoundClip(id);
    }

    /**
     * Pause all music.
     */
    public void pauseAll()
    {
        // Only tracks in state 1 are paused and remembered, so resumeAll restarts exactly these
        // and leaves tracks paused elsewhere alone.
        for (int i = 0; i < this.tracks.size(); i++)
        {
            MusicTrack track = this.tracks.get(i);

            // 1: playing
            if ( track.getState() == 1 )
            {
                track.pause();
                this.pausedTracks.add(track);
            }
        }
    }

    /**
     * Creates a music track.
     * @param context
     * @param resource
     * @return a music track handle.
     */
    public MusicTrack createMusic( Context context, int resource )
    {
        MusicTrack track = new MusicTrack( context, resource);
        if ( this.muted )
            track.mute();

        this.tracks.add(track);

        return track;
    }

    /**
     * Resume all music.
     */
    public void resumeAll()
    {
        for (int i = 0; i < this.pausedTracks.size(); i++)
        {
            MusicTrack track = this.pausedTracks.get(i);

            track.resume();
        }

        // Cleared so a second resumeAll without a pauseAll in between does nothing.
        this.pausedTracks.clear();
    }

    /**
     * Returns whether the music is muted.
     * @return  true if the music is muted.
     */
    public boolean isMuted()
    {
        return this.muted;
    }

    /**
     * Mute all music tracks.
     */
    public void mute()
    {
        // Tracks keep their stored volume, so unmute brings back each track's own level.
        for (int i = 0; i < this.tracks.size(); i++)
            this.tracks.get(i).mute();

        this.muted = true;
    }

    /**
     * Restore the volume of all music tracks.
     */
    public void unmute()
    {
        for (int i = 0; i < this.tracks.size(); i++)
            this.tracks.get(i).restoreVolume();

        this.muted = false;
    }

    /**
     * Disable sound manager so that sounds are not played.
     */
    public void disable()
    {
        // Only SoundClip playback checks this flag; music tracks are not affected.
        this.enabled = false;
    }

    /**
     * Enable sound manager so sounds can play.
     */
    public void enable()
    {
        this.enabled = true;
    }

    /**
     * True if sounds are enabled.
     */
    public boolean isEnabled()
    {
        return this.enabled;
    }

    public boolean isSoundMuted()
    {
        return !isEnabled();
    }

    public void muteSound()
    {
        disable();
    }

    public void unmuteSound()
    {
        enable();
    }

    public boolean isMusicOn()
    {
        return !isMuted();
    }

    public void enableMusic()
    {
        unmute();
    }

    public void disableMusic()
    {
        mute();
    }

    /**
     * Releases all music tracks and sounds.
     */
    protected void releaseTracks()
    {
        // Fields are nulled after release, so a repeated call does nothing.
        if ( this.soundPool != null )
        {
            this.soundPool.release();
            this.soundPool = null;
        }

        if ( this.tracks != null )
        {
            while ( this.tracks.size() > 0 )
            {
                MusicTrack track = this.tracks.remove(0);

                track.release();
            }

            this.tracks = null;
        }
    }
}
