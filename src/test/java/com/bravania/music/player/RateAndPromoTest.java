/*
 * Robolectric tests for the two items that can take the first row of the main screen's song list:
 * a rate prompt of five stars and a card with Later/Close and Open buttons. Each test sets the
 * stored launch count, relaunches MainActivity through Host, finds the row, clicks its views, and
 * checks what Prefs then holds and whether the row still shows the item. start() gives every test
 * a fresh Host, so the app's singletons are reset, and two songs are added so that the list has a
 * first row to hold these items.
 */
package com.bravania.music.player;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RateAndPromoTest {

    private Host host;
    private MainActivity activity;

    @Before
    public void start() {
        host = Host.start();
        host.library.add("/music/1.wav", "One", "Ann", "A", 60000);
        host.library.add("/music/2.wav", "Two", "Ann", "A", 60000);
    }

    /** Launches for the given time, with the launches before it counted. */
    private void launch(int number) {
        // Stores number - 1, so launch(7) leaves 6 stored, and the prompt that
        // theRatePromptIsDueOnlyAtItsCounts expects at count 7 then shows on that launch.
        Prefs.savePreferenceInt(Prefs.CURRENT_NUMBER_OF_ENTER, number - 1, host.app);
        // host.activity() is null before the first launch in a test, and the previous launch is
        // destroyed only if it is still alive, so just one MainActivity is live when the next one
        // is set up.
        if (host.activity() != null && !host.activity().get().isDestroyed()) {
            host.activity().pause().stop().destroy();
        }
        activity = host.launch().get();
    }

    private View firstRow() {
        RecyclerView list = activity.getCurrentFragment().getView().findViewById(R.id.list);
        // Throws a NullPointerException if row 0 has not been laid out, so call this only after
        // Host.launch or host.idle has run the main looper.
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private boolean rateShown() {
        View rate = firstRow().findViewById(R.id.star_1);
        // isShown also checks every ancestor, so stars that are inflated but sit in a hidden part
        // of the row count as not shown.
        return rate != null && rate.isShown();
    }

    private boolean cardShown() {
        // The card is detected by its Later/Close button being in the row at all, with no
        // visibility check.
        return firstRow().findViewById(R.id.btn_later) != null;
    }

    private int image(View view) {
        // Gives the drawable resource the image was loaded from, which the tests compare with
        // R.drawable ids.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theRatePromptTopsTheSeventhLaunchAndAnyStarEndsIt() {
        launch(6);
        assertFalse(rateShown());
        launch(7);
        assertTrue(rateShown());
        // Any star ends the prompt for good: the three-star click sets NEVER_SHOW_RATE, and count
        // 14, which would be due otherwise, then shows nothing.
        firstRow().findViewById(R.id.star_3).performClick();
        assertTrue(Prefs.getPreferenceBoolean(Prefs.NEVER_SHOW_RATE, activity));
        assertEquals(View.VISIBLE, firstRow().findViewById(R.id.rate_text2).getVisibility());
        assertEquals(R.drawable.star_on, image(firstRow().findViewById(R.id.star_3)));
        assertEquals(R.drawable.star_off, image(firstRow().findViewById(R.id.star_4)));
        launch(14);
        assertFalse(rateShown());
    }

    @Test
    public void fiveStarsOpenTheStorePageAndTheCrossHidesThePromptForThisCount() {
        launch(14);
        firstRow().findViewById(R.id.star_5).performClick();
        // Advances the main looper's clock so that work posted with a delay runs before the store
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent store = shadowOf(host.app).getNextStartedActivity();
        assertEquals("market://details?id=com.bravania.music.player", store.getDataString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.idle();
        assertFalse(rateShown());

        // Cleared again so the second half tests the cross alone, whatever the five-star path
        // stored.
        Prefs.savePreferenceBoolean(Prefs.NEVER_SHOW_RATE, false, host.app);
        launch(28);
        firstRow().findViewById(R.id.rate_clear).performClick();
        host.idle();
        // The cross records the count it was closed at, 28 here, rather than setting the never
        // flag.
        assertEquals(28, Prefs.getPreferenceInt(Prefs.RATE_SHOWED_AT_NUMBER, activity));
        assertFalse(rateShown());
    }

    @Test
    public void theRatePromptIsDueOnlyAtItsCounts() {
        for (int count = 0; count <= 30; count++) {
            Prefs.savePreferenceInt(Prefs.CURRENT_NUMBER_OF_ENTER, count, host.app);
            // Only counts 7, 14 and 28 are due; for example count 21 is not.
            assertEquals("launch " + count, count == 7 || count == 14 || count == 28, Prefs.isNeedShowRate());
        }
        Prefs.savePreferenceInt(Prefs.RATE_SHOWED_AT_NUMBER, 28, host.app);
        assertFalse("closed at this count", Prefs.isNeedShowRate());
        // With 28 stored as closed, count 7 is still due, so the closed mark only hides the prompt
        // at its own count.
        Prefs.savePreferenceInt(Prefs.CURRENT_NUMBER_OF_ENTER, 7, host.app);
        assertTrue(Prefs.isNeedShowRate());
        Prefs.savePreferenceBoolean(Prefs.NEVER_SHOW_RATE, true, host.app);
        // NEVER_SHOW_RATE overrides a due count.
        assertFalse(Prefs.isNeedShowRate());
    }

    @Test
    public void theCardShowsFromTheThirdLaunchLaterHidesItForADayThenCloseForGood() {
        launch(2);
        assertFalse(cardShown());
        launch(3);
        assertTrue(cardShown());
        TextView later = firstRow().findViewById(R.id.btn_later);
        assertEquals("Later", later.getText().toString());
        later.performClick();
        host.idle();
        assertFalse(cardShown());
        long hiddenUntil = Prefs.getPreferenceLong(Prefs.SHOW_EFICS_APP_ADS_TIME, activity);
        // Later stores a time about 24 h ahead (86,400,000 ms), checked within 60 s of the test's
        // own clock.
        assertEquals(System.currentTimeMillis() + 24 * 60 * 60 * 1000L, hiddenUntil, 60000);

        launch(4);
        assertFalse("hidden for a day", cardShown());
        // Setting the time 1 ms in the past makes the card due again, and on this second showing
        // the button reads Close.
        Prefs.savePreferenceLong(Prefs.SHOW_EFICS_APP_ADS_TIME, System.currentTimeMillis() - 1, host.app);
        launch(5);
        TextView close = firstRow().findViewById(R.id.btn_later);
        assertEquals(activity.getString(R.string.Close), close.getText().toString());
        close.performClick();
        host.idle();
        // After Close, -2 is stored and the card stays hidden on later launches.
        assertEquals(-2, Prefs.getPreferenceLong(Prefs.SHOW_EFICS_APP_ADS_TIME, activity));
        launch(6);
        assertFalse("closed for good", cardShown());
    }

    @Test
    public void theRatePromptGoesBeforeTheCard() {
        launch(7);
        // Count 7 is due for both items and is also past the card's third launch; the first row
        // gets the rate prompt.
        assertFalse(cardShown());
        assertTrue(rateShown());
    }

    @Test
    public void openStartsTheStorePageOrSaysItCannot() {
        launch(3);
        firstRow().findViewById(R.id.btn_open).performClick();
        assertEquals("market://details?id=com.efics", shadowOf(host.app).getNextStartedActivity().getDataString());

        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity resolves, so the app's failure path shows a toast instead of starting the
        // store.
        shadowOf(host.app).checkActivities(true);
        firstRow().findViewById(R.id.btn_open).performClick();
        assertNull(shadowOf(host.app).getNextStartedActivity());
        assertEquals(activity.getString(R.string.CouldNotLaunchMarket), ShadowToast.getTextOfLatestToast());
    }
}
