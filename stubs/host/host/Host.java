/*
 * Does the phone's part for the tests and the start, and no more: resets the app's singletons
 * (one process here serves many launches), grants READ_EXTERNAL_STORAGE, publishes the music
 * library (MusicLibrary), gives the decoder each source's duration, creates PlayerService and hands
 * its binder to bindService as Android does, hands the billing stand-in (PlayStoreBilling) to the
 * Play Store's billing intent, and delivers startService intents to PlayerService.
 */
package host;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import com.bravania.music.player.DataStorage;
import com.bravania.music.player.MainActivity;
import com.bravania.music.player.Prefs;
import com.bravania.music.player.R;
import com.bravania.music.player.database.DataSource;
import com.bravania.music.player.helpers.BitmapHelper;
import com.bravania.music.player.helpers.ColorHelper;
import com.bravania.music.player.service.PlayerBinder;
import com.bravania.music.player.service.PlayerService;
import com.bravania.music.player.service.PlayerState;
import com.bravania.music.player.widget.WidgetParent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedInputStream;
import java.io.InputStream;
import javax.sound.sampled.AudioSystem;

import static org.robolectric.Shadows.shadowOf;

public final class Host {

    public final Application app;
    public final MusicLibrary library;
    public final PlayerService service;
    private final ShadowApplication shadowApp;
    private final long rawDuration;
    private final Intent bind;
    private int startId = 0;

    public static Host start() {
        return new Host(new PlayStoreBilling());
    }

    public static Host start(PlayStoreBilling billing) {
        return new Host(billing);
    }

    private static ActivityController<MainActivity> lastLaunched;

    private Host(PlayStoreBilling billing) {
        if (lastLaunched != null) {
            // the previous launch's process is gone, and with it the timer thread that polls it
            ((java.util.Timer) ReflectionHelpers.getField(lastLaunched.get(), "timer")).cancel();
            lastLaunched = null;
        }
        ReflectionHelpers.setStaticField(Prefs.class, "sharedPreferences", null);
        ReflectionHelpers.setStaticField(DataSource.class, "instance", null);
        ReflectionHelpers.setStaticField(DataStorage.class, "dataStorage", null);
        ReflectionHelpers.setStaticField(ColorHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(BitmapHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(WidgetParent.class, "musicObject", null);
        ReflectionHelpers.setStaticField(WidgetParent.class, "isPlaying", false);

        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        shadowApp.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // as on Android, letting a service go tells its connection nothing
        shadowApp.setUnbindServiceCallsOnServiceDisconnected(false);
        library = Robolectric.setupContentProvider(MusicLibrary.class, "media");

        rawDuration = rawDuration(R.raw.piano_1_short);
        ShadowMediaPlayer.setMediaInfoProvider(this::mediaInfo);

        service = Robolectric.buildService(PlayerService.class).create().get();
        bind = new Intent(app, PlayerService.class);
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, PlayerService.class), service.onBind(bind));
        Intent billingIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(billingIntent,
                new ComponentName("com.android.vending", "InAppBillingService"), billing);
    }

    /** Starts MainActivity as the launcher does, delivering the service start that it asks for. */
    public ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        lastLaunched = controller;
        idle();
        return controller;
    }

    /** The decoder reaches the end of the song that PlayerService's player holds. */
    public void finishSong() {
        shadowOf(player()).invokeCompletionListener();
        idle();
    }

    /** The decoder that PlayerService's MusicManager holds. */
    public MediaPlayer player() {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(service, "musicManager"), "mediaPlayer");
    }

    /** What PlayerService reports to a client that binds now. */
    public PlayerState state() {
        return ((PlayerBinder) service.onBind(bind)).getState();
    }

    /** The last launch of MainActivity. */
    public ActivityController<MainActivity> activity() {
        return lastLaunched;
    }

    /** Runs what the main thread has posted and hands PlayerService the commands started for it. */
    public void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            // Robolectric lists bindService intents here too; binding starts no command.
            if (!intent.filterEquals(bind) && intent.getComponent() != null
                    && PlayerService.class.getName().equals(intent.getComponent().getClassName())) {
                // Android delivers a copy, so marks the service puts on it stay off a PendingIntent.
                service.onStartCommand(new Intent(intent), 0, ++startId);
            }
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    private MediaInfo mediaInfo(org.robolectric.shadows.util.DataSource source) {
        if (source.equals(org.robolectric.shadows.util.DataSource.toDataSource(
                "android.resource://" + app.getPackageName() + "/" + R.raw.piano_1_short))) {
            return new MediaInfo((int) rawDuration, 0);
        }
        for (String path : library.paths()) {
            if (source.equals(org.robolectric.shadows.util.DataSource.toDataSource(app, Uri.parse(path)))) {
                return new MediaInfo((int) library.durationOf(path), 0);
            }
        }
        return null;
    }

    private long rawDuration(int id) {
        try (InputStream in = new BufferedInputStream(app.getResources().openRawResource(id))) {
            return MusicLibrary.millis(AudioSystem.getAudioFileFormat(in));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
