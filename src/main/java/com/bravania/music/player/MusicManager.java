/*
 * Wraps one Android MediaPlayer with an Equalizer and a BassBoost bound to its audio session, and
 * plays MusicObject paths through it. loadingMediaPlayers builds the player and both effects,
 * applies the saved effect settings from Prefs and stores the resulting state back. start calls
 * loadingMediaPlayers itself when no player exists. A new track is loaded in a task posted to a
 * Handler under the shared lock, so playback begins after start returns. On completion the player
 * sends an ACTION_NEXT intent to PlayerService, and release tears everything down so that the next
 * start rebuilds it.
 */
package com.bravania.music.player;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;

import com.bravania.music.player.content.EquaBassSettings;
import com.bravania.music.player.content.MusicObject;
import com.bravania.music.player.service.PlayerService;
import com.bravania.music.player.utils.LogUtils;

import java.io.IOException;

public class MusicManager {
    private static final String TAG = "MusicManager";

    /**
     * The track last handed to start; its path decides between resuming and loading, and it is
     * reset to null when loading fails.
     */
    private MusicObject musicObject ;
    private  MediaPlayer mediaPlayer;
    private  Context context;
    /**
     * Length in ms of the last successfully prepared track; it keeps the previous value (0 before
     * any) until the posted load of a new track finishes.
     */
    public int currentTrackDuration = 0;
    public Equalizer equalizer;
    public BassBoost bassBoost;

    public MusicManager(Context context) {
        this.context = context;
    }
    /**
     * Held by the posted load task so that one reset, setDataSource, prepare and start sequence
     * never interleaves with another.
     */
    public Object lock = new Object();
    public void loadingMediaPlayers(){
        musicObject = null;
        // Created from a bundled raw clip so the player and its session id exist before any track
        // is chosen; create returns null on failure, which is only logged.
        mediaPlayer = MediaPlayer.create(context, R.raw.piano_1_short);
        if (mediaPlayer == null) {
            Log.e(TAG, "player was not created successfully");
        } else {
            try {
                mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setLooping(true);
                // On completion the service is asked to advance, with the ON_COMPLETE extra set to
                // true.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Intent intent = new Intent(context, PlayerService.class);
                        intent.setAction("ACTION_NEXT");
                        intent.putExtra("ON_COMPLETE", true);
                        context.startService(intent);
                    }
                });

                int selectedAudioSessionID = mediaPlayer.getAudioSessionId();
                // Both effects attach at priority 1 to the player's session, so they apply to
                // whatever the player later loads.
                equalizer = new Equalizer(1, selectedAudioSessionID);
                equalizer.setEnabled(true);
                LogUtils.logD("loadingMediaPlayers equalizer.getEnabled() " + equalizer.getEnabled());

                // Saved settings are applied before the state below is written, so a stored custom
                // band layout is carried into what gets saved instead of being replaced by
                // defaults.
                updateEqulizerBySettings();
                bassBoost = new BassBoost(1, selectedAudioSessionID);
                bassBoost.setEnabled(true);
                updateBassBoostBySettings();

                // store the effective effect state so the settings screen starts from it
                EquaBassSettings equaBassSettings = new EquaBassSettings();
                equaBassSettings.fillByEqualizer(equalizer);
                equaBassSettings.fillByBassBoost(bassBoost);
                Prefs.savePreferenceString(Prefs.EQUABASS_SETTINGS, equaBassSettings.toJsonStr(), context);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }
    public void start(final MusicObject musicObject){
        long timeInner = System.currentTimeMillis();
        if(mediaPlayer != null) {
            // Same path as the current track: resume only if paused, without reloading or seeking.
            if (this.musicObject != null && this.musicObject.path.equals(musicObject.path)) {
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
            } else{
                this.musicObject = musicObject;
            // Handler() binds to the calling thread's looper, so the load runs later on that
            // thread, and the time logged below covers only this synchronous part.
            Handler  handler = new Handler();
            handler.post(()->{
                synchronized(lock)
                {
                    try {
                        // reset returns the player to the idle state, which setDataSource needs
                        // after any earlier track.
                        mediaPlayer.reset();
                        Uri uri = Uri.parse(this.musicObject.path);
                        mediaPlayer.setDataSource(context, uri);

                        try {
                            // prepare blocks until the source is ready, so getDuration is valid
                            // right after it.
                            mediaPlayer.prepare();
                            currentTrackDuration = mediaPlayer.getDuration();
                            mediaPlayer.start();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            start(musicObject);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // nothing is loaded, so starting this path again loads it anew
                        this.musicObject = null;
                    }
                }

            });
            }
        } else{
            // With no player yet, build it and the effects, then take the normal path again.
            loadingMediaPlayers();
            start(musicObject);
        }
        long time = System.currentTimeMillis() - timeInner;
        Log.d("Time for next", "Time inner 1: " + time);
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }
    public void stop(){
        if(mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }
    /**
     * Stops the player only when it is playing, releases it and nulls it so the next start
     * rebuilds it, then disables and releases both effects; any failure is logged.
     */
    public void release(){
        try{
            if(mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }

                mediaPlayer.release();
                mediaPlayer = null;
            }
            if(equalizer != null) {
                equalizer.setEnabled(false);
                equalizer.release();
            }
            if(bassBoost != null) {
                bassBoost.setEnabled(false);
                bassBoost.release();
            }
        }catch (Exception e){
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public MusicObject getMusicObject() {
        return musicObject;
    }
    public boolean isPlaying(){
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }
    /**
     * 0 stands for no session while no player exists.
     */
    public int getAudioSessionId(){
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId(): 0;
    }

    public int getCurrentPosition(){
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition(): 0;
    }

    /**
     * Returns the cached value instead of asking the player, so it does not touch the player while
     * a load is pending.
     */
    public int getDuration(){
        return currentTrackDuration;
    }

    public void setCurrentPosition(int msec){
        if(mediaPlayer != null) {
            mediaPlayer.seekTo(msec);
        }
    }

    /**
     * addSec is in seconds and may be negative: at 30000 ms, addSec -10 seeks to 20000 ms.
     */
    public void addCurrentPosition(int addSec){
        if(mediaPlayer != null) {
            mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + (addSec * 1000));
        }
    }

    /**
     * An unset preset reads as -1, the same value as EQUALIZER_PRESET_CUSTOM, so the custom branch
     * also handles a first run.
     */
    public void updateEqulizerBySettings(){
        if(equalizer == null){
            return;
        }
        int preset = Prefs.getPreferenceInt(Prefs.EQUALIZER_PRESET, context);
        if(preset == Prefs.EQUALIZER_PRESET_CUSTOM){
            String savedSettings = Prefs.getPreferenceString(Prefs.EQUABASS_SETTINGS, context);
            if(savedSettings != null){
                EquaBassSettings equaBassSettings = EquaBassSettings.fromJsonStr(savedSettings);
                // Band i gets saved level i, narrowed to short as the Equalizer API requires.
                for(int i =0; i <equaBassSettings.bandLevels.length; i++){
                    equalizer.setBandLevel((short)i, (short)equaBassSettings.bandLevels[i]);
                }
            }
        } else {
            // Any non-custom value is used as the Equalizer's own preset index.
            equalizer.usePreset((short)preset);
        }
    }
    public void updateBassBoostBySettings(){
        if(bassBoost == null){
            return;
        }
        String savedSettings = Prefs.getPreferenceString(Prefs.EQUABASS_SETTINGS, context);
        if(savedSettings != null){
            EquaBassSettings equaBassSettings = EquaBassSettings.fromJsonStr(savedSettings);
            // The strength comes from the same settings JSON as the band levels.
            bassBoost.setStrength((short)equaBassSettings.roundedStrength);
        }
    }
}
