/*
 * Plays songs through the service from the main list, the player panel, the mini player and the
 * notification, and checks what each shows and what the service does at a song's end, on focus
 * loss and on unplugging. Setup lists three songs of 60, 90 and 120 s; the rows come out One,
 * Three, Two, so row 1 is 3.wav and row 2 is 2.wav. Time passes on the main looper's clock through
 * idleFor, and host.state() gives the service's song, position and playing flag.
 */
package com.bravania.music.player;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravania.music.player.utils.Utils;
import com.bravania.music.player.widget.WidgetParent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    private Host host;
    private MainActivity activity;

    @Before
    public void launch() {
        host = Host.start();
        host.library.add("/music/a/1.wav", "One", "Ann", "A", 60000);
        host.library.add("/music/a/2.wav", "Two", "Ann", "A", 90000);
        host.library.add("/music/a/3.wav", "Three", "Ann", "A", 120000);
        activity = host.launch().get();
    }

    private View row(int position) {
        RecyclerView list = activity.findViewById(R.id.list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private int image(View view) {
        // getCreatedFromResId is the resource the drawable was loaded from, which tells play icons
        // from pause icons.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private View panel(int id) {
        return activity.getCurrentFragment().getView().findViewById(id);
    }

    private View miniPlayer(int id) {
        // The mini player reuses ids such as play and next, so lookups start from
        // bottom_lt_player.
        return activity.findViewById(R.id.bottom_lt_player).findViewById(id);
    }

    /** Lets time pass on the player's clock, until the activity's 250 ms poll shows it. */
    private void play(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // The expected text is formatted with the app's own time helper from the service's
        // position.
        String now = Utils.getTimeForDisplay(host.state().currentPosition);
        TextView shown = (TextView) panel(R.id.current_time);
        // Up to 100 tries of 50 ms, about 5 s of real time; if the text never matches it returns
        // anyway and the caller's assertion reports it.
        for (int wait = 0; wait < 100 && !now.equals(shown.getText().toString()); wait++) {
            Thread.sleep(50);
            host.idle();
        }
    }

    private String playing() {
        // Null both when paused and when stopped; musicObject tells those two apart.
        return host.state().isPlaying ? host.state().musicObject.path : null;
    }

    @Test
    public void tappingARowPlaysItAndThePanelsDriveTheService() throws Exception {
        row(1).performClick();
        play(2000);
        // Row 1 is 3.wav, the 120 s song.
        assertEquals("/music/a/3.wav", playing());
        assertEquals(R.drawable.pause, image(row(1).findViewById(R.id.image)));
        assertEquals(R.drawable.play, image(row(0).findViewById(R.id.image)));
        assertEquals(View.INVISIBLE, panel(R.id.play).getVisibility());
        assertEquals(View.VISIBLE, panel(R.id.pause).getVisibility());
        assertEquals("0:02", ((TextView) panel(R.id.current_time)).getText().toString());
        // 2:00 is the song's 120000 ms.
        assertEquals("2:00", ((TextView) panel(R.id.duration)).getText().toString());
        play(1000);
        assertEquals("0:03", ((TextView) panel(R.id.current_time)).getText().toString());

        // next is driven by raw touches: a quick down and up skips, while a held press seeks.
        touch(panel(R.id.next), MotionEvent.ACTION_DOWN, 1);
        touch(panel(R.id.next), MotionEvent.ACTION_UP, 1);
        host.idle();
        // Next after 3.wav is the row below, 2.wav.
        assertEquals("/music/a/2.wav", playing());
        assertEquals(R.drawable.pause, image(row(2).findViewById(R.id.image)));

        panel(R.id.pause).performClick();
        host.idle();
        assertNull(playing());
        assertEquals(View.VISIBLE, panel(R.id.play).getVisibility());
        panel(R.id.play).performClick();
        host.idle();
        assertEquals("/music/a/2.wav", playing());
        panel(R.id.stop).performClick();
        host.idle();
        // Stop clears the current song, not just playback.
        assertNull(host.state().musicObject);

        // With no current song, the mini player's play starts the first row, 1.wav.
        miniPlayer(R.id.play).performClick();
        host.idle();
        assertEquals("/music/a/1.wav", playing());
        miniPlayer(R.id.next).performClick();
        host.idle();
        // Next from 1.wav gives 3.wav, and previous comes back to 1.wav.
        assertEquals("/music/a/3.wav", playing());
        miniPlayer(R.id.previous).performClick();
        host.idle();
        assertEquals("/music/a/1.wav", playing());
        miniPlayer(R.id.pause).performClick();
        host.idle();
        assertNull(playing());
        assertFalse(host.state().isPlaying);
        assertTrue(miniPlayer(R.id.play).getVisibility() == View.VISIBLE);

        // a song whose file can't be read, tapped again once it can be
        DataSource file = DataSource.toDataSource(activity, Uri.parse("/music/a/3.wav"));
        // The shadow player throws this IOException when given that source, so the tap can't start
        // playback.
        ShadowMediaPlayer.addException(file, new IOException("no such file"));
        row(1).performClick();
        host.idle();
        assertFalse(host.player().isPlaying());
        // A null exception removes the failure for that source.
        ShadowMediaPlayer.addException(file, (IOException) null);
        row(1).performClick();
        host.idle();
        // The player got the same source and now plays.
        assertEquals(file, shadowOf(host.player()).getDataSource());
        assertTrue(host.player().isPlaying());
    }

    private void touch(View view, int action, float x) {
        // Both times are 0; x picks the spot, and y is 1, inside the view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 1, 0));
    }

    @Test
    public void draggingTheTimelineAndHoldingNextOrPreviousSeek() throws Exception {
        // Row 2 is 2.wav, 90 s long.
        row(2).performClick();
        play(1000);
        View timeLine = panel(R.id.time_line);
        touch(timeLine, MotionEvent.ACTION_DOWN, 0);
        touch(timeLine, MotionEvent.ACTION_MOVE, timeLine.getWidth() / 4f);
        // The seek is taken at the up point: half of a 90 s song is 45000 ms, within 100 ms.
        touch(timeLine, MotionEvent.ACTION_UP, timeLine.getWidth() / 2f);
        host.idle();
        assertEquals(45000, host.state().currentPosition, 100);

        // held for over a second: a 5 s step, then another each 245 ms, while the song plays on
        touch(panel(R.id.next), MotionEvent.ACTION_DOWN, 1);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // 45000 + 1000 ms played + one 5000 ms step = 51000.
        assertEquals(45000 + 1000 + 5000, host.state().currentPosition, 100);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(245));
        touch(panel(R.id.next), MotionEvent.ACTION_UP, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The looper advanced 1000 + 245 + 1000 = 2245 ms with two 5000 ms steps: 45000 + 2245 +
        // 10000 = 57245.
        assertEquals(45000 + 2245 + 10000, host.state().currentPosition, 100);
        // Holding next never moved to another song.
        assertEquals("/music/a/2.wav", playing());

        touch(panel(R.id.previous), MotionEvent.ACTION_DOWN, 1);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        touch(panel(R.id.previous), MotionEvent.ACTION_UP, 1);
        // Previous held for 1000 ms more, then stepped back once: 57245 + 1000 - 5000 = 53245,
        // which is 45000 + 3245 + 5000.
        assertEquals(45000 + 3245 + 5000, host.state().currentPosition, 100);
        assertEquals("/music/a/2.wav", playing());
    }

    @Test
    public void repeatCyclesAllOneOffAndShuffleToggles() {
        ImageView repeat = (ImageView) panel(R.id.repeat);
        // The plain repeat icon at start; the cycle runs all, one, off, then all again.
        assertEquals(R.drawable.repeat, image(repeat));
        repeat.performClick();
        assertEquals(Prefs.REPEAT_ONE, Prefs.getPreferenceInt(Prefs.PLAYLIST_REPEAT, activity));
        assertEquals(R.drawable.repeat_one, image(repeat));
        repeat.performClick();
        assertEquals(Prefs.REPEAT_OFF, Prefs.getPreferenceInt(Prefs.PLAYLIST_REPEAT, activity));
        assertEquals(R.drawable.repeat, image(repeat));
        // Off keeps the repeat icon but dims it to alpha 0.33; all brings full alpha back.
        assertEquals(0.33f, repeat.getAlpha(), 0.01);
        repeat.performClick();
        assertEquals(Prefs.REPEAT_ALL, Prefs.getPreferenceInt(Prefs.PLAYLIST_REPEAT, activity));
        assertEquals(1f, repeat.getAlpha(), 0.01);

        View shuffle = panel(R.id.shuffle);
        // Shuffle starts off, dimmed the same way.
        assertEquals(0.33f, shuffle.getAlpha(), 0.01);
        shuffle.performClick();
        assertEquals(Prefs.SHUFFLE_ON, Prefs.getPreferenceInt(Prefs.PLAYLIST_SHUFFLE, activity));
        assertEquals(1f, shuffle.getAlpha(), 0.01);
        shuffle.performClick();
        assertEquals(Prefs.SHUFFLE_OFF, Prefs.getPreferenceInt(Prefs.PLAYLIST_SHUFFLE, activity));
    }

    @Test
    public void atASongsEndTheServiceFollowsRepeat() {
        // Row 2, 2.wav, is the last row.
        row(2).performClick();
        host.idle();
        host.finishSong();
        assertEquals("repeat all goes on, from the last song to the first", "/music/a/1.wav", playing());

        Prefs.savePreferenceInt(Prefs.PLAYLIST_REPEAT, Prefs.REPEAT_ONE, activity);
        // Repeat one replays 1.wav.
        host.finishSong();
        assertEquals("/music/a/1.wav", playing());

        Prefs.savePreferenceInt(Prefs.PLAYLIST_REPEAT, Prefs.REPEAT_OFF, activity);
        // With repeat off, 1.wav moves to the next row, 3.wav; then 2.wav, the last, and the third
        // finish stops.
        host.finishSong();
        assertEquals("repeat off goes on before the last song", "/music/a/3.wav", playing());
        host.finishSong();
        host.finishSong();
        assertNull("and stops after it", host.state().musicObject);
        assertFalse(host.state().isPlaying);
        List<Intent> told = shadowOf(host.app).getBroadcastIntents();
        // The last broadcast is the widget state; the default of true means a missing extra fails
        // the check.
        assertEquals(WidgetParent.STATE, told.get(told.size() - 1).getAction());
        assertFalse("and says so", told.get(told.size() - 1).getBooleanExtra("isPlaying", true));
    }

    @Test
    public void thePanelMinimisesToTheMiniPlayerAndBackAcrossLaunches() {
        panel(R.id.down).performClick();
        // One second of looper time lets the posted panel change finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Prefs.PLAY_PANEL_STATE_MINIMIZE, Prefs.getPreferenceInt(Prefs.PLAY_PANEL_STATE, activity));
        assertEquals(View.VISIBLE, activity.ltBottomPlayer.getVisibility());
        assertEquals(View.INVISIBLE, activity.ltBottom.getVisibility());

        // This activity is destroyed and a new one launched; the minimised state comes back from
        // Prefs.
        host.activity().pause().stop().destroy();
        activity = host.launch().get();
        assertEquals(View.VISIBLE, activity.ltBottomPlayer.getVisibility());
        assertEquals(View.INVISIBLE, activity.ltBottom.getVisibility());
        View menu = panel(R.id.main_lt);
        // Minimised, main_lt's bottom margin is minus the player panel height.
        assertEquals(-activity.getResources().getDimensionPixelSize(R.dimen.player_panel_height),
                ((RelativeLayout.LayoutParams) menu.getLayoutParams()).bottomMargin);

        miniPlayer(R.id.up).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Prefs.PLAY_PANEL_STATE_MAXIMIZE, Prefs.getPreferenceInt(Prefs.PLAY_PANEL_STATE, activity));
        assertEquals(View.INVISIBLE, activity.ltBottomPlayer.getVisibility());
        assertEquals(View.VISIBLE, activity.ltBottom.getVisibility());
        assertEquals(0, ((RelativeLayout.LayoutParams) menu.getLayoutParams()).bottomMargin);
    }

    @Test
    public void theNotificationShowsTheSongAndItsButtonsDriveTheService() {
        row(0).performClick();
        host.idle();
        Notification notification = shadowOf(host.service).getLastForegroundNotification();
        // contentView is a RemoteViews; apply inflates it into real views so its texts and icons
        // can be read.
        View view = notification.contentView.apply(activity, new FrameLayout(activity));
        assertEquals("Ann", ((TextView) view.findViewById(R.id.text1)).getText().toString());
        assertEquals("One", ((TextView) view.findViewById(R.id.text2)).getText().toString());

        // While playing, the notification's play button shows pause_orange.
        assertEquals(R.drawable.pause_orange, image(view.findViewById(R.id.play)));

        View next = notificationButton(R.id.next);
        next.performClick();
        host.idle();
        assertEquals("/music/a/3.wav", playing());
        next.performClick();
        host.idle();
        assertEquals("a second press acts too", "/music/a/2.wav", playing());
        notificationButton(R.id.play).performClick();
        host.idle();
        assertNull(playing());
        assertEquals(R.drawable.play_orange, image(notificationButton(R.id.play)));
        notificationButton(R.id.play).performClick();
        host.idle();
        assertEquals("/music/a/2.wav", playing());
        notificationButton(R.id.previous).performClick();
        host.idle();
        // Previous from 2.wav goes back to 3.wav.
        assertEquals("/music/a/3.wav", playing());
        notificationButton(R.id.close).performClick();
        host.idle();
        assertNull(host.state().musicObject);
        // close clears the song and takes the service out of the foreground.
        assertTrue(shadowOf(host.service).isForegroundStopped());
    }

    /**
     * Reinflated from the latest foreground notification each time, so each lookup sees the state
     * the service last posted.
     */
    private View notificationButton(int id) {
        Notification notification = shadowOf(host.service).getLastForegroundNotification();
        return notification.contentView.apply(activity, new FrameLayout(activity)).findViewById(id);
    }

    @Test
    public void losingAudioFocusOrUnpluggingAHeadsetPauses() {
        row(0).performClick();
        host.idle();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The service's focus listener, from the request made when playback started.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;

        // With IS_AUTO_STOP_OFF true, a transient loss leaves the song playing.
        Prefs.savePreferenceBoolean(Prefs.IS_AUTO_STOP_OFF, true, activity);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals("with auto-stop off it plays on", "/music/a/1.wav", playing());
        Prefs.savePreferenceBoolean(Prefs.IS_AUTO_STOP_OFF, false, activity);
        // Another listener's request becomes the last one, so the later assertSame proves play
        // asked for focus again.
        audio.requestAudioFocus(change -> { }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // With auto-stop back on, a full loss pauses.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        host.idle();
        assertNull(playing());
        assertEquals(View.VISIBLE, panel(R.id.play).getVisibility());

        panel(R.id.play).performClick();
        assertSame("play asks for the focus again", focus, shadowOf(audio).getLastAudioFocusRequest().listener);
        // state 1 is a plug-in; HeadsetReceiver acts only on state 0.
        activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        host.idle();
        assertEquals("plugging in plays on", "/music/a/1.wav", playing());
        // state 0, an unplug, makes HeadsetReceiver send the service ACTION_PAUSE.
        activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        host.idle();
        assertNull(playing());
    }
}
