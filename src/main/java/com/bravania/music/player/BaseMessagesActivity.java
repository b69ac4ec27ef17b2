/*
 * Base activity that binds to the player service and mirrors its state into the fragment shown in
 * the fragment container. Once the service connects, it registers a state listener, sends the
 * stored music list and applies the current state. While the player reports playing, a timer polls
 * the binder every 250 ms, and each poll feeds back into the same state handler. An empty-list
 * state stops polling and may show a toast. The timerExecuting flag ensures only one timer polls
 * at a time.
 */
package com.bravania.music.player;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.bravania.music.player.content.EquaBassSettings;
import com.bravania.music.player.content.MusicObject;
import com.bravania.music.player.fragments.EqualizerFragment;
import com.bravania.music.player.fragments.MyFragment;
import com.bravania.music.player.fragments.main.MainScreenFragment;
import com.bravania.music.player.service.PlayerBinder;
import com.bravania.music.player.service.PlayerService;
import com.bravania.music.player.service.PlayerState;
import com.bravania.music.player.service.StateListener;
import com.bravania.music.player.utils.LogUtils;
import com.bravania.music.player.utils.PermissionUtils;

import java.util.Timer;
import java.util.TimerTask;

public class BaseMessagesActivity extends FragmentActivity {
    protected PlayerBinder playerBinder = null;
    public boolean running = true;
    protected Timer timer = new Timer();

    /**
     * Cancels the previous toast first, so repeated empty-list states replace one toast instead of
     * queueing several.
     */
    private synchronized void showEmptyToast() {
        if (prevEmptyToast != null) {
            prevEmptyToast.cancel();
        }
        prevEmptyToast = Toast
                .makeText(getApplicationContext(), R.string.ListEmpty, Toast.LENGTH_SHORT);
        prevEmptyToast.show();
    }

    private Toast prevEmptyToast = null;

    private Equalizer equalizer = null;
    private BassBoost bassBoost = null;
    private int lastEqulizerAudioSession = 0;
    private int lastBassBoostAudioSession = 0;

    /**
     * A null state is replaced by a default-constructed PlayerState, so the field reads below
     * never dereference null.
     */
    protected void updateByPlayerState(PlayerState state) {
        if (state == null) {
            state = new PlayerState();
        }
        MyFragment fragment = (MyFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Only the main screen fragment takes track, position and playing updates; other fragments
        // get only the updateByPlayingState hook.
        boolean updateByMusicObject = fragment instanceof MainScreenFragment;
        if (updateByMusicObject) {
            ((MainScreenFragment) fragment).updateByMusicObject(state.musicObject);
            ((MainScreenFragment) fragment)
                    .updateByPlayState(state.currentPosition, state.duration);
        }
        updateByPlayingState(state.isPlaying);

        if (updateByMusicObject)
            ((MainScreenFragment) fragment).updateByPlaingState(state.isPlaying);

        // Poll the player state on the UI thread while playing
        if (state.isPlaying && !timerExecuting) {
            LogUtils.logD("start timer ");
            // A fresh Timer is created because the previous one may have been cancelled below, and
            // a cancelled java.util.Timer cannot take new tasks.
            timer = new Timer();
            timerExecuting = true;
            // The first poll runs 250 ms after scheduling and then every 250 ms, about four per
            // second. Each tick hops to the UI thread and calls getState, which re-enters this
            // method; timerExecuting keeps those re-entries from starting more timers.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> {
                        getState();
                    });
                }
            }, 250, 250);
        }
        // An empty list is the only case here that stops polling. Resetting the flag lets a later
        // playing state start a new timer.
        if (state.listEmpty) {
            timer.cancel();
            timerExecuting = false;
            // The toast is shown only when the storage read permission check passes.
            if (PermissionUtils.checkPermission(null, Manifest.permission.READ_EXTERNAL_STORAGE, false))
                showEmptyToast();
        }
    }

    /**
     * Hook for subclasses to react to play or pause. It does nothing here.
     */
    protected void updateByPlayingState(boolean isPlaying) {
    }

    boolean timerExecuting = false;

    /**
     * True while a bind request is pending. It is cleared on connect or disconnect so the next
     * bindService call can proceed.
     */
    private boolean mBounding = false;
    ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            playerBinder = (PlayerBinder) service;
            mBounding = false;
            // If the activity stopped running before the connection arrived, the binding is
            // released at once instead of being used.
            if (!running) {
                unbindService();
            } else {
                // Listener callbacks are posted to the UI thread because they touch fragments.
                playerBinder.addStateListener(new StateListener() {
                    @Override
                    public void musicObject(MusicObject musicObject) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MyFragment fragment = (MyFragment) getSupportFragmentManager()
                                        .findFragmentById(R.id.fragment_container);

                                if (fragment instanceof MainScreenFragment) {
                                    ((MainScreenFragment) fragment)
                                            .updateByMusicObject(musicObject);
                                }
                            }
                        });

                    }

                    @Override
                    public void state(PlayerState playerState) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateByPlayerState(playerState);
                            }
                        });

                    }
                    @Override
                    public void equaBassSettingsUpdated() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MyFragment fragment = (MyFragment) getSupportFragmentManager()
                                        .findFragmentById(R.id.fragment_container);

                                if (fragment instanceof EqualizerFragment) {
                                    // The settings are read from preferences, not from the
                                    // callback, and parsed from JSON. They are applied only when
                                    // the equalizer fragment is the one showing and a value is
                                    // stored.
                                    String settings = Prefs.getPreferenceString("EQUABASS_SETTINGS",
                                            getApplicationContext());
                                    if (settings != null) {
                                        EquaBassSettings equaBassSettings
                                                = EquaBassSettings.fromJsonStr(settings);
                                        ((EqualizerFragment) fragment).updateEqualizer(equaBassSettings);
                                    }
                                }
                            }
                        });
                    }
                });
                // Runs after the listener is registered, so the service gets the current list and
                // the UI catches up with the state at connect time.
                sendMusicObjects();
                updateByPlayerState(playerBinder.getState());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            playerBinder = null;
            mBounding = false;
        }
    };

    protected synchronized void bindService() {
        // Skips the request while a bind is already pending, so repeated calls do not issue
        // duplicate bindService requests.
        if (mBounding) return;
        mBounding = true;
        Intent musicServIntent = new Intent(MyApplication.getInstance(), PlayerService.class);
        MyApplication.getInstance()
                .bindService(musicServIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    protected synchronized void unbindService() {
        // Unbinds only once the binder has arrived. Clearing it afterwards turns sendMusicObjects
        // and getState into no-ops.
        if (playerBinder != null) MyApplication.getInstance().unbindService(serviceConnection);
        playerBinder = null;
    }

    public void sendMusicObjects() {
        if (playerBinder != null) {
            playerBinder.sendData(DataStorage.getInstance().getMusicObjects());
        }
    }

    public void getState() {
        if (playerBinder != null) {
            updateByPlayerState(playerBinder.getState());
        }
    }
}
