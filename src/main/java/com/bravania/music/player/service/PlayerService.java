/*
 * A bound and started Android service that keeps a track list with an index into it and drives a
 * MusicManager to play the track at that index. Clients control it either through the PlayerBinder
 * from onBind or through intents carrying the ACTION_* strings, which the notification buttons
 * also send to onStartCommand. Each control path updates currentPosition and playing, reaches
 * startPlayerByPosition through play, then reports to the single StateListener, a widget broadcast
 * and MobileForWearService. play puts the service in the foreground with a custom notification,
 * while stop releases and nulls the MusicManager and leaves the foreground. playedPositions
 * records the order of played indexes so that previous can walk back through them.
 */
package com.bravania.music.player.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.bravania.music.player.DataStorage;
import com.bravania.music.player.MusicManager;
import com.bravania.music.player.Prefs;
import com.bravania.music.player.R;
import com.bravania.music.player.content.EquaBassSettings;
import com.bravania.music.player.content.MusicObject;
import com.bravania.music.player.receivers.HeadsetReceiver;
import com.bravania.music.player.utils.LogUtils;
import com.bravania.music.player.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Also acts as the audio focus listener, so onAudioFocusChange can pause playback when focus is
 * lost.
 */
public class PlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = null;
    public static final String ACTION_START_APP = "ACTION_START_APP";
    public static final String ACTION_STOP = "ACTION_STOP";
    public static final String ACTION_PAUSE = "ACTION_PAUSE";
    public static final String ACTION_PLAY = "ACTION_PLAY";
    public static final String ACTION_PREVIOUS = "ACTION_PREVIOUS";
    public static final String ACTION_NEXT = "ACTION_NEXT";
    /**
     * onStartCommand puts this extra on every intent it dispatches and ignores intents that
     * already carry it.
     */
    private static final String ALREADY_HANDLED = "ALREADY_HANDLED";
    /**
     * Boolean extra on an ACTION_NEXT intent that marks the natural end of a track rather than a
     * skip; it makes onStartCommand apply the repeat and shuffle preferences.
     */
    public static final String ON_COMPLETE = "ON_COMPLETE";
    /**
     * A single id is used for every startForeground call, so each play or pause replaces the same
     * notification instead of adding one.
     */
    private static final int NOTIFICATION_ID = 777;

    /**
     * Only one listener is held; addStateListener overwrites it.
     */
    StateListener mStateListener;
    MusicManager musicManager;
    /**
     * Index into musicObjects of the track to play. next and previous may push it past either end,
     * and startPlayerByPosition wraps it back into range before use.
     */
    int currentPosition = 0;
    List<MusicObject> musicObjects = new ArrayList<>();
    private AudioManager mAudioManager = null;
    String channelId = null;
    /**
     * Set to true by play, next and previous, and to false by pause and stop; binder replies and
     * focus handling read it.
     */
    boolean playing = false;

    /**
     * History of played indexes. play appends only when the index differs from the last entry,
     * previous pops from it, and setMusicObjects clears it.
     */
    private List<Integer> playedPositions = new ArrayList<>();
    private Random random = new Random();

    /**
     * Replaces the list while trying to keep the loaded track: if its path appears in the new
     * list, that index is used, otherwise defaultPosition. Example: the loaded track sits at index
     * 3 of the new list and currentPosition is 0, so currentPosition becomes 3, and if playing,
     * play(false) restarts that track at 3. If the index already matches, nothing restarts. An
     * empty list stops playback and resets the index.
     */
    public void setMusicObjects(List<MusicObject> objects,
                                int defaultPosition) {
        playedPositions.clear();
        int findPosition = -1;
        if (musicManager != null && musicManager.getMusicObject() != null) {
            int size = objects.size();
            for (int i = 0; i < size; i++) {
                if (objects.get(i).path.equals(musicManager.getMusicObject().path)) {
                    findPosition = i;
                    break;
                }
            }
        }

        musicObjects = objects;
        if (objects.size() == 0) {
            currentPosition = 0;
            stop();
        } else {
            if (currentPosition != findPosition) {
                currentPosition = findPosition != -1 ? findPosition : defaultPosition;
                // While playing, the track at the new index starts at once; otherwise the manager
                // is released so that the next play loads the track fresh.
                if (playing) {
                    play(false);
                } else {
                    // stop() resets the index, so the matched or default one is put back after it
                    int position = currentPosition;
                    stop();
                    currentPosition = position;
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder. Its control methods run the service's own method, then post
        // a widget and wear update to a Handler on the calling thread's Looper, and return a fresh
        // PlayerState.
        return new PlayerBinder() {
            @Override
            public void sendData(final ArrayList<MusicObject> objectArrayList) {
                setMusicObjects(objectArrayList, 0);
            }

            @Override
            public PlayerState getState() {
                // Reports playing only while a manager exists, so after stop it reads as not
                // playing.
                return getPlayerState(musicManager != null && playing);
            }

            @Override
            public void addStateListener(final StateListener listener) {
                mStateListener = listener;
            }

            @Override
            public void removeStateListener(final StateListener listener) {
            }

            @Override
            public PlayerState play() {
                PlayerService.this.play(true);
                new Handler().post(() -> updateWidgetAndWear(playing));
                return getPlayerState(playing);
            }

            @Override
            public PlayerState pause() {
                PlayerService.this.pause();
                new Handler().post(() -> updateWidgetAndWear(playing));
                return getPlayerState(playing);
            }

            @Override
            public PlayerState stop() {
                PlayerService.this.stop();
                new Handler().post(() -> updateWidgetAndWear(playing));
                return getPlayerState(playing);
            }

            @Override
            public PlayerState previous() {
                PlayerService.this.previous();
                new Handler().post(() -> updateWidgetAndWear(playing));
                return getPlayerState(playing);
            }

            @Override
            public PlayerState next() {
                PlayerService.this.next();
                new Handler().post(() -> updateWidgetAndWear(playing));
                return getPlayerState(playing);
            }

            @Override
            public void updateEquaBassSettings() {
                PlayerService.this.updateEquabassSettings();
            }

            @Override
            public PlayerState sendCurrentPosition(
                    int currentPosition) {
                // Returns null once stop has released the manager.
                if (musicManager != null) {
                    musicManager.setCurrentPosition(currentPosition);
                    return getPlayerState(playing);
                }
                return null;
            }

            @Override
            public PlayerState setCurrentMusicObject(
                    MusicObject object) {
                // Recreates the manager if stop released it, then finds the object in the current
                // list by path. If the path is not in the list, it returns null and plays nothing.
                if (musicManager == null) {
                    musicManager = new MusicManager(getApplicationContext());
                    musicManager.loadingMediaPlayers();
                }
                if (musicManager != null) {
                    int size = musicObjects.size();
                    for (int i = 0; i < size; i++) {
                        if (musicObjects.get(i).path.equals(object.path)) {
                            currentPosition = i;
                            PlayerService.this.play(false);
                            new Handler().post(() -> updateWidgetAndWear(playing));
                            return getPlayerState(playing);
                        }
                    }
                }
                return null;
            }

            @Override
            public PlayerState addCurrentPosition(int milleSeconds) {
                if (musicManager != null) {
                    musicManager.addCurrentPosition(milleSeconds);
                    return getPlayerState(playing);
                }
                return null;
            }
        };
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested here and again on each play, since another app may have taken it
        // meanwhile; it is abandoned in onDestroy.
        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        // Created here so binder calls find a manager before the first play.
        recreatePlayer();

        // Headset plug events are received from creation until onDestroy unregisters the receiver.
        receiver = new HeadsetReceiver();
        registerReceiver(receiver, new IntentFilter(
                Intent.ACTION_HEADSET_PLUG));
    }

    /**
     * Replaces musicManager with a new one whose players are loaded; both calls shown here happen
     * while musicManager is null.
     */
    public void recreatePlayer() {
        musicManager = new MusicManager(getApplicationContext());
        musicManager.loadingMediaPlayers();
    }

    private HeadsetReceiver receiver;

    @Override
    public int onStartCommand(Intent intent,
                              int flags,
                              int startId) {

        // A null intent, or one already marked ALREADY_HANDLED, is ignored and returns
        // START_NOT_STICKY. Every other intent is marked, dispatched by its action and returns
        // START_STICKY, while ACTION_START_APP only starts the service.
        if (intent != null
                && !intent.getBooleanExtra(ALREADY_HANDLED, false)) {

            intent.putExtra(ALREADY_HANDLED, true);
            if (!intent.getAction().equals(ACTION_START_APP)) {

                if (intent.getAction().equals(ACTION_STOP)) {
                    stop();
                    sendState(playing, true);
                } else if (intent.getAction().equals(ACTION_PLAY)) {
                    play(true);
                    sendState(playing, true);
                } else if (intent.getAction().equals(ACTION_PAUSE)) {
                    pause();
                    sendState(playing, true);
                } else if (intent.getAction().equals(ACTION_NEXT)) {

                    // Completion of a track. REPEAT_ONE replays the same track. REPEAT_OFF with
                    // SHUFFLE_OFF stops after the last track. Anything else advances.
                    if (intent.getBooleanExtra(ON_COMPLETE, false)) {
                        // Example with repeat off, shuffle off and 5 tracks: completion at index 4
                        // stops playback, and completion at index 2 moves to 3. REPEAT_ONE replays
                        // the same index through play(false).
                        int playlistRepeat = Prefs.getPreferenceInt("PLAYLIST_REPEAT", getApplicationContext());
                        if (playlistRepeat == Prefs.REPEAT_OFF
                                && Prefs.SHUFFLE_OFF == Prefs.getPreferenceInt("PLAYLIST_SHUFFLE", getApplicationContext())
                                && currentPosition == musicObjects.size() - 1) {
                            stop();
                            sendState(playing, true);
                        } else if (playlistRepeat == Prefs.REPEAT_ONE) {
                            play(false);
                        } else {
                            next();
                            sendState(playing, true);
                        }
                    } else {
                        next();
                        sendState(playing, true);
                    }
                } else if (intent.getAction().equals(ACTION_PREVIOUS)) {
                    previous();
                    sendState(playing, true);
                }
            }

            return START_STICKY;
        }
        return START_NOT_STICKY;
    }

    /**
     * Does nothing without a listener. With a manager, it applies the stored equalizer and bass
     * boost settings, reads them back from the effects and saves them as JSON under
     * EQUABASS_SETTINGS. Without a manager, it only creates one. In both cases the listener is
     * then notified.
     */
    public void updateEquabassSettings() {
        if (mStateListener == null) {
            return;
        }
        if (musicManager != null) {
            musicManager.updateEqulizerBySettings();
            musicManager.updateBassBoostBySettings();

            EquaBassSettings setting = new EquaBassSettings();
            setting.fillByEqualizer(musicManager.equalizer);
            setting.fillByBassBoost(musicManager.bassBoost);

            Prefs.savePreferenceString("EQUABASS_SETTINGS", setting.toJsonStr(), getApplicationContext());
        } else {
            musicManager = new MusicManager(getApplicationContext());
            musicManager.loadingMediaPlayers();
        }
        LogUtils.logD("updateEquabassSettings " + musicManager.getAudioSessionId());
        mStateListener.equaBassSettingsUpdated();
    }

    /**
     * Marks playing, requests focus again and starts the track at currentPosition. With
     * enforcePlay, shuffle on and no track loaded yet, it first picks a random start index.
     * Example: 10 tracks gives an index from 0 to 9.
     */
    public MusicObject play(boolean enforcePlay) {
        playing = true;
        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        if (enforcePlay
                && (musicManager == null || musicManager.getMusicObject() == null)
                && Prefs.getPreferenceInt("PLAYLIST_SHUFFLE", getApplicationContext()) == Prefs.SHUFFLE_ON
                && musicObjects.size() > 0) {
            currentPosition = random.nextInt(musicObjects.size());
        }

        MusicObject object = startPlayerByPosition();

        // A null result means the list was empty. The list is reloaded from DataStorage through
        // setMusicObjects, which may call play again because playing is already true; this call
        // still sends and returns null.
        if (object == null) {
            Utils.refreshDataStorageMusicObjects(getApplicationContext());
            List<MusicObject> all = DataStorage.getInstance().getMusicObjects();
            List<MusicObject> ob = new ArrayList<>();
            ob.addAll(all);
            setMusicObjects(ob,
                    enforcePlay
                            && Prefs.getPreferenceInt("PLAYLIST_SHUFFLE", getApplicationContext()) == Prefs.SHUFFLE_ON
                            && ob.size() > 0
                            ? random.nextInt(ob.size()) : 0);
        }

        sendMusicObject(object);


        // The same index is not stored twice in a row, so a REPEAT_ONE replay adds no history
        // entry.
        if (playedPositions.size() == 0
                || playedPositions.get(playedPositions.size() - 1) != currentPosition)
            playedPositions.add(currentPosition);

        // The service enters the foreground only when buildNotification finds a loaded track.
        setStartForeground(true);
        return object;
    }

    private void setStartForeground(boolean isPlaying) {
        Notification notification = buildNotification(isPlaying);
        if (notification != null) {
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Registers the channel and returns its id; buildNotification caches that id in channelId, so
     * creation runs once per service instance.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private String createNotificationChannel() {
        String id = "4sound";
        String name = "4sound - Music Player";
        int importance = NotificationManager.IMPORTANCE_NONE;
        NotificationChannel mChannel = new NotificationChannel(id, name, importance);
        mChannel.setLightColor(Color.BLUE);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.createNotificationChannel(mChannel);

        return id;
    }

    /**
     * Returns null when no track is loaded. Otherwise it fills the theme-specific layout with
     * display names: the first goes in text1, and text2 is shown only when there are exactly two
     * names. The buttons send ACTION_* intents back to onStartCommand. Request codes 1 to 4 keep
     * the PendingIntents apart, and code 2 switches between pause and play according to isPlaying.
     */
    public Notification buildNotification(boolean isPlaying) {
        RemoteViews smallView = null;
        if (Prefs.getSelectedTheme(getApplicationContext()) == Prefs.THEME_DARK) {
            smallView = new RemoteViews(getPackageName(), R.layout.notification_small_dark);
        } else {
            smallView = new RemoteViews(getPackageName(), R.layout.notification_small_white);
        }


        // Channel ids are only needed from Android O on; earlier versions get an empty id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (channelId == null) channelId = createNotificationChannel();
        } else channelId = "";

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);

        int notificationIcon = R.drawable.icon_notif;

        builder.setSmallIcon(notificationIcon).setContent(smallView);

        MusicObject object = null;
        if (musicManager != null)
            object = musicManager.getMusicObject();

        if (object == null) return null;

        String[] names = new String[0];
        if (object != null) names = object.getDisplayNames();

        if (names.length > 0)
            smallView.setTextViewText(R.id.text1, names[0]);
        else smallView.setTextViewText(R.id.text1, "");

        if (names.length == 2) {
            smallView.setTextViewText(R.id.text2, names[1]);
            smallView.setViewVisibility(R.id.text2, View.VISIBLE);
        } else {
            smallView.setTextViewText(R.id.text2, "");
            smallView.setViewVisibility(R.id.text2, View.GONE);
        }

        Intent intent = buildResultIntent();
        // Tapping the notification body opens the app's launch activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 10, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        Intent previousIntent = new Intent(getApplicationContext(), PlayerService.class);
        previousIntent.setAction(ACTION_PREVIOUS);
        smallView.setOnClickPendingIntent(R.id.previous,
                PendingIntent.getService(getApplicationContext(), 1,
                        previousIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT));

        if (isPlaying) {
            Intent pauseIntent = new Intent(getApplicationContext(), PlayerService.class);
            pauseIntent.setAction(ACTION_PAUSE);
            PendingIntent pending = PendingIntent.getService(getApplicationContext(), 2, pauseIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            smallView.setInt(R.id.play, "setImageResource", R.drawable.pause_orange);
            smallView.setOnClickPendingIntent(R.id.play, pending);
        } else {
            Intent playIntent = new Intent(getApplicationContext(), PlayerService.class);
            playIntent.setAction(ACTION_PLAY);
            PendingIntent pending = PendingIntent.getService(getApplicationContext(), 2, playIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            smallView.setInt(R.id.play, "setImageResource", R.drawable.play_orange);
            smallView.setOnClickPendingIntent(R.id.play, pending);
        }

        Intent nextIntent = new Intent(getApplicationContext(), PlayerService.class);
        nextIntent.setAction(ACTION_NEXT);
        smallView.setOnClickPendingIntent(R.id.next,
                PendingIntent.getService(getApplicationContext(), 3,
                        nextIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT));

        Intent closeIntent = new Intent(getApplicationContext(), PlayerService.class);
        closeIntent.setAction(ACTION_STOP);
        smallView.setOnClickPendingIntent(R.id.close,
                PendingIntent.getService(getApplicationContext(), 4,
                        closeIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT));

        Notification notification = builder.build();

        // The same RemoteViews also serve as the expanded view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) notification.bigContentView = smallView;

        return notification;
    }

    /**
     * Builds this package's launch intent with CLEAR_TOP, so that if the activity is already
     * running, the activities above it are cleared instead of a new copy stacking on top.
     */
    private Intent buildResultIntent() {
        String packageName = getApplicationContext().getPackageName();
        PackageManager pManager = getApplicationContext().getPackageManager();
        Intent resultIntent = pManager
                .getLaunchIntentForPackage(packageName);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return resultIntent;
    }

    /**
     * Keeps the manager and the index so play can resume. The notification is rebuilt to show the
     * play button, and the service stays in the foreground.
     */
    public void pause() {
        playing = false;
        if (musicManager != null) {
            musicManager.pause();
        }
        setStartForeground(false);
    }

    /**
     * Releases and nulls the manager and resets the index to 0, but only if a manager existed; a
     * later play recreates the manager. The notification is removed.
     */
    public void stop() {
        playing = false;
        if (musicManager != null) {
            musicManager.release();
            musicManager = null;
            currentPosition = 0;
        }
        stopForeground(true);
    }

    /**
     * With shuffle on, it picks a random index; otherwise it increments. Example: with 5 tracks at
     * index 4 it moves to 5, which startPlayerByPosition wraps to 0.
     */
    public void next() {
        playing = true;
        if (Prefs.SHUFFLE_ON == Prefs.getPreferenceInt("PLAYLIST_SHUFFLE", getApplicationContext())
                && musicObjects.size() > 0) {
            currentPosition = random.nextInt(musicObjects.size());
        } else
            currentPosition++;

        play(false);
    }

    /**
     * Example: history [2,5,7] with 7 playing. It pops 7, takes 5 and pops it too, and play(false)
     * appends 5 again, leaving [2,5]. With an empty history the index is decremented, and -1 wraps
     * to the last track.
     */
    public void previous() {
        playing = true;

        // drop the current track, then step back to the one played before it
        if (playedPositions.size() > 0) {
            playedPositions.remove(playedPositions.size() - 1);
        }

        if (playedPositions.size() > 0) {
            currentPosition = playedPositions.get(playedPositions.size() - 1);
            playedPositions.remove(playedPositions.size() - 1);
        } else {
            currentPosition--;
        }

        play(false);

    }

    /**
     * Creates a manager if needed. For a null or empty list, it stops the manager and returns
     * null. Otherwise it wraps the index: at or past the end it becomes 0, and below 0 it becomes
     * the last index.
     */
    private MusicObject startPlayerByPosition() {
        if (musicManager == null) recreatePlayer();
        if (musicObjects == null || musicObjects.size() == 0) {
            musicManager.stop();
            return null;
        }

        if (currentPosition >= musicObjects.size())
            currentPosition = 0;
        else if (currentPosition < 0)
            currentPosition = musicObjects.size() - 1;

        MusicObject object = musicObjects.get(currentPosition);
        musicManager.start(object);

        return object;
    }

    /**
     * Undoes onCreate: abandons focus, releases any manager and unregisters the headset receiver.
     */
    @Override
    public void onDestroy() {
        mAudioManager.abandonAudioFocus(this);

        if (musicManager != null) {
            musicManager.release();
            musicManager = null;
        }

        unregisterReceiver(receiver);

        super.onDestroy();
    }

    /**
     * May pass null when play found no track.
     */
    private void sendMusicObject(MusicObject object) {
        if (mStateListener == null) {
            return;
        }
        mStateListener.musicObject(object);
    }

    /**
     * Optionally refreshes the widget and wear, then gives the listener a snapshot built with the
     * passed flag.
     */
    public void sendState(boolean isPlaying,
                          boolean updateWidgetAndWear) {

        if (updateWidgetAndWear) updateWidgetAndWear(isPlaying);
        PlayerState state = getPlayerState(isPlaying);

        if (mStateListener != null)
            mStateListener.state(state);

    }

    /**
     * Broadcasts the widget STATE action with the loaded track (if any), isPlaying and listEmpty.
     * Broadcast failures are caught and printed, so the wear update still runs.
     */
    final void updateWidgetAndWear(boolean isPlaying) {
        boolean listEmpty = musicObjects == null || musicObjects.size() == 0;
        try {
            Intent newIntent = new Intent();
            newIntent.setAction("com.bravania.music.player.widget.STATE");
            if (musicManager != null && musicManager.getMusicObject() != null)
                newIntent.putExtra("musicObject", musicManager.getMusicObject());
            newIntent.putExtra("isPlaying", isPlaying);
            newIntent.putExtra("listEmpty", listEmpty);
            getApplicationContext().sendBroadcast(newIntent);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        MobileForWearService.sendStateToWear(getApplicationContext(),
                musicManager != null ? musicManager.getMusicObject() : null,
                isPlaying, listEmpty);

    }

    /**
     * Track, position and duration are filled only while a track is loaded; otherwise they keep
     * the defaults of null, 0 and 0.
     */
    @NonNull
    final PlayerState getPlayerState(
            boolean isPlaying) {
        boolean listEmpty = musicObjects == null || musicObjects.size() == 0;
        PlayerState state = new PlayerState();
        if (musicManager != null && musicManager.getMusicObject() != null) {
            state.musicObject = musicManager.getMusicObject();
            state.currentPosition = musicManager.getCurrentPosition();
            state.duration = musicManager.getDuration();
        }
        state.isPlaying = isPlaying;
        state.listEmpty = listEmpty;
        return state;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Audio focus loss codes are negative and gains are positive, so any loss, including
        // ducking, pauses playback unless IS_AUTO_STOP_OFF is set. Regaining focus only logs and
        // does not resume playback.
        if (focusChange <= 0) {
            if (playing && !Prefs.getPreferenceBoolean("IS_AUTO_STOP_OFF")) {
                pause();
                sendState(playing, true);
            }
            Log.d("onAudioFocusChange", "focusChange to PAUSE");
        } else {
            Log.d("onAudioFocusChange", "focusChange to PLAY");
        }
    }
}
