/*
 * Robolectric tests for the settings screen, opened from the bottom bar: the auto-stop box, the
 * theme choice, the custom colours, and the locked custom theme with its trial and purchase.
 * Helpers wrap the steps that need the main looper run afterwards: a click that returns the latest
 * dialog, a real touch tap, and doneAndRelaunch, which checks that Done restarts MainActivity and
 * then launches the new instance through Host. Changes to the theme only show after that relaunch,
 * while the auto-stop box is saved at once.
 */
package com.bravania.music.player;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bravania.music.player.fragments.main.MainScreenFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import host.Host;
import host.PlayStoreBilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * One day in ms, 86,400,000, used for the seven-day trial.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private Host host;
    private MainActivity activity;

    @Before
    public void start() {
        host = Host.start();
        host.library.add("/music/1.wav", "One", "Ann", "A", 60000);
    }

    private void launchToSettings() {
        activity = host.launch().get();
        activity.ltBottom.findViewById(R.id.settings).performClick();
        host.idle();
    }

    private View screen(int id) {
        return activity.getCurrentFragment().getView().findViewById(id);
    }

    private Dialog click(View view) {
        view.performClick();
        host.idle();
        // Returns the latest dialog shown so far, which is an earlier one if this click showed
        // none.
        return ShadowDialog.getLatestDialog();
    }

    /** A finger's tap: down and up in the middle of the view, dispatched to its window. */
    private void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view's centre in window coordinates; a view at (40, 100) sized 80 by 60 gives (80,
        // 130).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // Down at 0 ms and up at 10 ms with no meta state, dispatched through the activity so the
        // whole view tree handles the touch as it would a finger.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        host.idle();
    }

    private int background(View view) {
        // Throws ClassCastException if the background is not a plain ColorDrawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** Done restarts MainActivity; the new launch shows the saved theme. */
    private void doneAndRelaunch() {
        screen(R.id.btn_done).performClick();
        host.idle();
        assertTrue(activity.isFinishing());
        // Robolectric only records the started intent, so the test checks its target and then
        // destroys the old instance and launches the new one itself.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        host.activity().pause().stop().destroy();
        activity = host.launch().get();
    }

    @Test
    public void autoStopIsSavedAtOnceAndThemesAndColoursOnDone() {
        launchToSettings();
        CheckBox autoStop = (CheckBox) screen(R.id.ch_automatically_stop);
        // Auto-stop starts checked, and the preference stores the inverse: unchecked means
        // IS_AUTO_STOP_OFF is true.
        assertTrue(autoStop.isChecked());
        tap(autoStop);
        assertFalse(autoStop.isChecked());
        assertTrue(Prefs.getPreferenceBoolean(Prefs.IS_AUTO_STOP_OFF, activity));
        tap(autoStop);
        assertTrue(autoStop.isChecked());
        assertFalse(Prefs.getPreferenceBoolean(Prefs.IS_AUTO_STOP_OFF, activity));

        screen(R.id.theme_white).performClick();
        doneAndRelaunch();
        assertEquals(Prefs.THEME_WHITE, Prefs.getSelectedTheme(activity));
        assertEquals(activity.getResources().getColor(R.color.white_mp_backgroundColorMain),
                background(activity.findViewById(R.id.main_lt)));

        activity.ltBottom.findViewById(R.id.settings).performClick();
        host.idle();
        // The first custom click opens the unlock dialog; try_it starts the trial, and the second
        // click then selects the custom theme and reveals the colour selector.
        click(screen(R.id.theme_custom)).findViewById(R.id.try_it).performClick();
        screen(R.id.theme_custom).performClick();
        assertEquals(View.VISIBLE, screen(R.id.color_selector).getVisibility());
        Dialog colours = click(screen(R.id.color1_lt));
        ListView bases = colours.findViewById(R.id.list1);
        ListView shades = colours.findViewById(R.id.list2);
        // The colour dialog lists 22 base colours, with the shades of the chosen base in the
        // second list.
        assertEquals(22, bases.getAdapter().getCount());
        assertEquals("the white theme's background is marked among the greys", View.VISIBLE,
                shades.getChildAt(0).findViewById(R.id.color_selected).getVisibility());
        // The first base is red; done then paints the color1 swatch with red_500.
        bases.performItemClick(bases.getChildAt(0), 0, 0);
        host.idle();
        colours.findViewById(R.id.done).performClick();
        int red = activity.getResources().getColor(R.color.red_500);
        assertEquals(red, background(screen(R.id.color1)));
        doneAndRelaunch();
        assertEquals(Prefs.THEME_CUSTOM, Prefs.getSelectedTheme(activity));
        assertEquals(red, background(activity.findViewById(R.id.main_lt)));
    }

    @Test
    public void doneWithNothingChangedOnlyGoesBack() {
        launchToSettings();
        // Picking the theme that is already in use counts as no change, so Done only returns to
        // the main screen without a restart.
        screen(R.id.theme_dark).performClick();
        screen(R.id.btn_done).performClick();
        host.idle();
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.getCurrentFragment() instanceof MainScreenFragment);
    }

    @Test
    public void theCustomThemeIsLockedAndTheStoreRefusesThePurchase() {
        launchToSettings();
        Dialog unlock = click(screen(R.id.theme_custom));
        assertEquals(View.VISIBLE, unlock.findViewById(R.id.try_it).getVisibility());
        // Done in the unlock dialog asks for the purchase; the billing that Host.start binds by
        // default refuses it, so the unavailable toast shows and the theme stays locked.
        unlock.findViewById(R.id.done).performClick();
        host.idle();
        assertEquals(activity.getString(R.string.SorryButServiceIsUnavailableTryLater), ShadowToast.getTextOfLatestToast());
        assertFalse(Prefs.getPreferenceBoolean(Prefs.CUSTOM_THEME_ENABLED, activity));
        assertEquals(View.GONE, screen(R.id.color_selector).getVisibility());
    }

    @Test
    public void theTrialEndsOnTheFirstLaunchAfterSevenDays() {
        Prefs.savePreferenceBoolean(Prefs.CUSTOM_THEME_ENABLED, true, host.app);
        Prefs.savePreferenceInt(Prefs.THEME, Prefs.THEME_CUSTOM, host.app);
        // The trial began a minute less than seven days ago, so this launch keeps the custom
        // theme.
        Prefs.savePreferenceLong(Prefs.CUSTOM_THEME_DEMO_START_TIME, System.currentTimeMillis() - 7 * DAY + 60000, host.app);
        launchToSettings();
        assertEquals(Prefs.THEME_CUSTOM, Prefs.getSelectedTheme(activity));
        host.activity().pause().stop().destroy();

        // Now a minute more than seven days ago, so this launch ends the trial.
        Prefs.savePreferenceLong(Prefs.CUSTOM_THEME_DEMO_START_TIME, System.currentTimeMillis() - 7 * DAY - 60000, host.app);
        launchToSettings();
        // The dialog that the launch itself opened is the last one shown; it offers the purchase
        // with no try_it button.
        Dialog offer = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 1);
        assertEquals(View.GONE, offer.findViewById(R.id.try_it).getVisibility());
        assertEquals(Prefs.THEME_DARK, Prefs.getSelectedTheme(activity));
        assertFalse(Prefs.getPreferenceBoolean(Prefs.CUSTOM_THEME_ENABLED, activity));
        // Ending the trial drops back to the dark theme, disables the custom theme and stores -2
        // as the trial's start time.
        assertEquals(-2, Prefs.getPreferenceLong(Prefs.CUSTOM_THEME_DEMO_START_TIME, activity));
        offer.findViewById(R.id.done).performClick();
        host.idle();
        assertFalse(Prefs.getPreferenceBoolean(Prefs.CUSTOM_THEME_ENABLED, activity));
        // A later custom click still hides try_it, so a trial cannot be started twice.
        assertEquals("no second trial", View.GONE, click(screen(R.id.theme_custom)).findViewById(R.id.try_it).getVisibility());
    }

    @Test
    public void aPaidPurchaseUnlocksTheCustomTheme() {
        // A second Host.start resets the app's singletons again and binds this billing, whose
        // owned() reports the custom theme's SKU as bought.
        host = Host.start(new PlayStoreBilling() {
            @Override
            protected ArrayList<String> owned() {
                return new ArrayList<>(List.of(MainActivity.SKU_CUSTOM_THEME));
            }
        });
        launchToSettings();
        // The owned purchase enables the custom theme during launch, so choosing it shows the
        // colour selector with no unlock dialog.
        assertTrue(Prefs.getPreferenceBoolean(Prefs.CUSTOM_THEME_ENABLED, activity));
        screen(R.id.theme_custom).performClick();
        assertEquals(View.VISIBLE, screen(R.id.color_selector).getVisibility());
    }
}
