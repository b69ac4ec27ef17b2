/*
 * Robolectric tests that the 4x1 home-screen widgets, dark and white, mirror PlayerService's
 * state, that their buttons drive the service, and that Wear messages drive it as well. Clicks on
 * a widget or a song row end with host.idle, which runs the main looper and delivers the started
 * commands to PlayerService, so the state checked afterwards is the service's own. Wear state is
 * sent from another thread, so watchGets blocks on the queue that ShadowWearWatches fills and
 * checks which watch received the message.
 */
package com.bravania.music.player;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravania.music.player.service.MobileForWearService;
import com.bravania.music.player.widget.Widget4_1_Dark;
import com.bravania.music.player.widget.Widget4_1_White;
import com.google.android.gms.wearable.MessageEvent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.concurrent.TimeUnit;

import host.Host;
import host.ShadowWearWatches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetAndWearTest {

    private Host host;
    private MainActivity activity;

    @Before
    public void launch() {
        host = Host.start();
        host.library.add("/music/1.wav", "One", "Ann", "A", 60000);
        // Two songs by different artists, so the widgets' artist line shows when Next has moved to
        // the second one.
        host.library.add("/music/2.wav", "Two", "Bob", "A", 60000);
        activity = host.launch().get();
    }

    private void playFirstRow() {
        ((RecyclerView) activity.getCurrentFragment().getView().findViewById(R.id.list))
                .findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click starts playback of "One"; idle hands the resulting start command to
        // PlayerService.
        host.idle();
    }

    private String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private int image(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void bothWidgetsFollowTheServicesStateAndTheirButtonsDriveIt() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(activity));
        int dark = widgets.createWidget(Widget4_1_Dark.class, R.layout.widget_4_1_dark);
        int white = widgets.createWidget(Widget4_1_White.class, R.layout.widget_4_1_white);
        // Before anything plays, the text line is empty and the play button shows the play icon.
        assertEquals("", text(widgets.getViewFor(dark), R.id.text1));
        assertEquals(R.drawable.play_orange, image(widgets.getViewFor(white).findViewById(R.id.play)));

        playFirstRow();
        for (int id : new int[]{dark, white}) {
            assertEquals("Ann", text(widgets.getViewFor(id), R.id.text1));
            assertEquals("One", text(widgets.getViewFor(id), R.id.text2));
            assertEquals(R.drawable.pause_orange, image(widgets.getViewFor(id).findViewById(R.id.play)));
        }
        // Android makes a new receiver for each broadcast, such as the date's change
        new Widget4_1_Dark().onReceive(activity, new Intent(Intent.ACTION_DATE_CHANGED));
        // The new receiver still shows the song, since the playing song and state are held in
        // WidgetParent's static fields, not in a receiver instance.
        assertEquals("One", text(widgets.getViewFor(dark), R.id.text2));

        widgets.getViewFor(dark).findViewById(R.id.next).performClick();
        host.idle();
        assertEquals("Two", host.state().musicObject.title);
        assertEquals("Bob", text(widgets.getViewFor(white), R.id.text1));
        // Play toggles: while a song plays it pauses, and both widgets switch back to the play
        // icon.
        widgets.getViewFor(white).findViewById(R.id.play).performClick();
        host.idle();
        assertEquals(false, host.state().isPlaying);
        assertEquals(R.drawable.play_orange, image(widgets.getViewFor(dark).findViewById(R.id.play)));
        widgets.getViewFor(dark).findViewById(R.id.previous).performClick();
        host.idle();
        assertEquals("One", host.state().musicObject.title);

        // Tapping the text area starts MainActivity.
        widgets.getViewFor(white).findViewById(R.id.text_lt).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
    }

    private static MessageEvent message(String path) {
        // Only the path differs between the test's messages: request id 1, no data, source
        // "watch".
        return new MessageEvent() {
            public int getRequestId() { return 1; }
            public String getPath() { return path; }
            public byte[] getData() { return new byte[0]; }
            public String getSourceNodeId() { return "watch"; }
        };
    }

    /** Waits for the next message that a watch gets, sent from sendStateToWear's own thread. */
    private static JSONObject watchGets(String watchId) throws Exception {
        // Each entry is {watch id, JSON text}; poll returns null after 5 s, which the next assert
        // reports.
        String[] message = ShadowWearWatches.received.poll(5, TimeUnit.SECONDS);
        assertNotNull("the watch got nothing", message);
        assertEquals(watchId, message[0]);
        return new JSONObject(message[1]);
    }

    @Test
    public void aWatchMessageDrivesThePlayerAndItsStateIsHandedToTheWatch() throws Exception {
        ShadowWearWatches.pair("far watch", false);
        // The next message taken must be addressed to "near watch", the one paired with true, so
        // nothing goes to "far watch" before it.
        ShadowWearWatches.pair("near watch", true);
        playFirstRow();
        JSONObject state = watchGets("near watch");
        assertEquals("Ann", state.getString(MobileForWearService.KEY_LINE1));
        assertEquals("One", state.getString(MobileForWearService.KEY_LINE2));
        assertEquals(true, state.getBoolean(MobileForWearService.KEY_PLAYING));
        assertEquals(false, state.getBoolean(MobileForWearService.KEY_LIST_EMPTY));

        // The service is created directly and given messages as the Wear library would deliver
        // them; its actions reach PlayerService, and each change sends a fresh state to the watch.
        MobileForWearService wear = Robolectric.buildService(MobileForWearService.class).create().get();
        wear.onMessageReceived(message("ACTION_NEXT"));
        host.idle();
        assertEquals("Two", host.state().musicObject.title);
        state = watchGets("near watch");
        assertEquals("Bob", state.getString(MobileForWearService.KEY_LINE1));
        assertEquals("Two", state.getString(MobileForWearService.KEY_LINE2));

        wear.onMessageReceived(message("ACTION_PAUSE"));
        host.idle();
        // After a pause the state sent to the watch reports not playing.
        assertEquals(false, watchGets("near watch").getBoolean(MobileForWearService.KEY_PLAYING));
    }
}
