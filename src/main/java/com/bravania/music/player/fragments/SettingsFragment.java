/*
 * Lets the user choose one of three themes, pick five custom colors and toggle automatic stopping,
 * keeping theme and color edits in fields until Done. onCreateView loads the live colors from
 * ColorHelper and the saved theme from Prefs, paints the swatches and routes every clickable view
 * to onClick. Each click changes selectedTheme or one colorNVal, then repaints through
 * refreshSelectedTheme or the swatch itself. onDoneClick compares those fields with the stored
 * values through checkToEditSettings and, only when something differs, writes them to Prefs and
 * relaunches the app; otherwise it just goes back. The checkbox is the exception and writes its
 * preference at once.
 */
package com.bravania.music.player.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravania.music.player.Prefs;
import com.bravania.music.player.R;
import com.bravania.music.player.customviews.OnSelectColorListener;
import com.bravania.music.player.customviews.SelectColorDialog;
import com.bravania.music.player.helpers.ColorHelper;
import com.bravania.music.player.utils.Utils;

public class SettingsFragment extends MyFragment implements View.OnClickListener {

    private AppCompatCheckBox chAutomaticallyStopOnOtherInterrupt;
    /**
     * Theme chosen on screen but not yet saved; compared with Prefs.getSelectedTheme to detect a
     * change.
     */
    private int selectedTheme;

    /**
     * Working copies of the custom colors, in the order bgColorMain, bgColorDialog, colorImages,
     * textMain, textSecondary; they reach Prefs only in onDoneClick.
     */
    private int color1Val, color2Val, color3Val, color4Val, color5Val;
    /**
     * Swatches that display the matching colorNVal fields.
     */
    private View color1, color2, color3, color4, color5;

    /**
     * Container of the five color rows, visible only while the custom theme is selected.
     */
    private View ltColorSelector;
    private ImageView themeWhite;
    private ImageView themeCustom;
    private ImageView themeDark;

    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, null);

        chAutomaticallyStopOnOtherInterrupt = (AppCompatCheckBox) view.findViewById(R.id.ch_automatically_stop);

        ltColorSelector = view.findViewById(R.id.color_selector);

        // Seeding the copies from ColorHelper makes colorThemeWasChanged start out false until a
        // picker returns a different color.
        color1Val = ColorHelper.getInstance(mActivity).getColor("bgColorMain");
        color2Val = ColorHelper.getInstance(mActivity).getColor("bgColorDialog");
        color3Val = ColorHelper.getInstance(mActivity).getColor("colorImages");
        color4Val = ColorHelper.getInstance(mActivity).getColor("textMain");
        color5Val = ColorHelper.getInstance(mActivity).getColor("textSecondary");

        color1 = view.findViewById(R.id.color1);
        color2 = view.findViewById(R.id.color2);
        color3 = view.findViewById(R.id.color3);
        color4 = view.findViewById(R.id.color4);
        color5 = view.findViewById(R.id.color5);

        color1.setBackgroundColor(color1Val);
        color2.setBackgroundColor(color2Val);
        color3.setBackgroundColor(color3Val);
        color4.setBackgroundColor(color4Val);
        color5.setBackgroundColor(color5Val);

        // Clicks are taken on the whole row (the _lt views), not only the swatch, and all land in
        // onClick.
        view.findViewById(R.id.color1_lt).setOnClickListener(this);
        view.findViewById(R.id.color2_lt).setOnClickListener(this);
        view.findViewById(R.id.color3_lt).setOnClickListener(this);
        view.findViewById(R.id.color4_lt).setOnClickListener(this);
        view.findViewById(R.id.color5_lt).setOnClickListener(this);

        view.findViewById(R.id.btn_done).setOnClickListener(this);

        themeDark = (ImageView) view.findViewById(R.id.theme_dark);
        themeDark.setOnClickListener(this);
        themeWhite = (ImageView) view.findViewById(R.id.theme_white);
        themeWhite.setOnClickListener(this);
        themeCustom = (ImageView) view.findViewById(R.id.theme_custom);
        themeCustom.setOnClickListener(this);

        ((TextView)view.findViewById(R.id.tv_theme)).setTextColor(ColorHelper.getInstance(mActivity).getColor("textMain"));

        // Must be read before refreshSelectedTheme below, which uses it to place the check mark.
        selectedTheme = Prefs.getSelectedTheme(mActivity);

        // The stored flag is inverted: the box is checked when IS_AUTO_STOP_OFF is false, and
        // saving writes the negation of the new state.
        chAutomaticallyStopOnOtherInterrupt.setChecked(!Prefs.getPreferenceBoolean("IS_AUTO_STOP_OFF"));
        chAutomaticallyStopOnOtherInterrupt.setOnCheckedChangeListener((compoundButton, b) -> {
            // isPressed limits saving to changes made by touching the box, so a programmatic
            // setChecked does not write the preference.
            if(compoundButton.isPressed())
                Prefs.savePreferenceBoolean("IS_AUTO_STOP_OFF", !b);
        });

        refreshSelectedTheme();

        return view;
    }

    /**
     * Puts the done mark on the image of the selected theme, clears the other two, and shows the
     * color rows only for the custom theme. A value equal to none of the three constants leaves
     * the images and rows as they were.
     */
    private void refreshSelectedTheme(){

        if(selectedTheme == Prefs.THEME_WHITE){
            themeWhite.setImageResource(R.drawable.done);
            themeDark.setImageBitmap(null);
            themeCustom.setImageBitmap(null);
            ltColorSelector.setVisibility(View.GONE);
        }else if(selectedTheme == Prefs.THEME_DARK){
            themeWhite.setImageBitmap(null);
            themeDark.setImageResource(R.drawable.done);
            themeCustom.setImageBitmap(null);
            ltColorSelector.setVisibility(View.GONE);
        }else if(selectedTheme == Prefs.THEME_CUSTOM){
            themeWhite.setImageBitmap(null);
            themeDark.setImageBitmap(null);
            themeCustom.setImageResource(R.drawable.done);
            ltColorSelector.setVisibility(View.VISIBLE);
        }

        checkToEditSettings();
    }

    /**
     * Reports true when the on-screen theme differs from the saved one or any color differs from
     * ColorHelper. Example: saved theme dark, user taps white, so the first test alone already
     * gives true.
     */
    private boolean checkToEditSettings() {

        boolean hasChanges = Prefs.getSelectedTheme(mActivity) != selectedTheme;

        if (colorThemeWasChanged() == true) {
            hasChanges = true;
        }

        return hasChanges;
    }

    private boolean colorThemeWasChanged() {
        // True as soon as at least one of the five working colors differs from ColorHelper's
        // current value for the same key.
        return !(color1Val == ColorHelper.getInstance(mActivity).getColor("bgColorMain") &&
                color2Val == ColorHelper.getInstance(mActivity).getColor("bgColorDialog") &&
                color3Val == ColorHelper.getInstance(mActivity).getColor("colorImages") &&
                color4Val == ColorHelper.getInstance(mActivity).getColor("textMain") &&
                color5Val == ColorHelper.getInstance(mActivity).getColor("textSecondary"));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDoneClick() {
        super.onDoneClick();

        // Nothing is written and the app is not restarted unless checkToEditSettings finds a
        // difference.
        if (checkToEditSettings() == true) {
            Prefs.savePreferenceInt("THEME", selectedTheme, mActivity);

            // A color change overrides the THEME just saved: picking white and also changing a
            // color still ends with the custom theme stored.
            if (colorThemeWasChanged() == true) {

                Prefs.savePreferenceInt("bgColorMain", color1Val, mActivity);
                Prefs.savePreferenceInt("bgColorDialog", color2Val, mActivity);
                Prefs.savePreferenceInt("colorImages", color3Val, mActivity);
                Prefs.savePreferenceInt("textMain", color4Val, mActivity);
                Prefs.savePreferenceInt("textSecondary", color5Val, mActivity);

                Prefs.savePreferenceInt("THEME", Prefs.THEME_CUSTOM, mActivity);
            }

            // Restart the app so the new theme is applied
            Intent i = getActivity().getPackageManager()
                    .getLaunchIntentForPackage(getActivity()
                            .getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mActivity.startActivity(i);
            // Finishing this activity keeps the screen built with the old theme from staying
            // behind the relaunched one.
            mActivity.finish();
        } else {
            // With no changes the screen closes like a back press.
            mActivity.onBackPressed();
        }
    }

    /**
     * True when Prefs.isFree() is true or the CUSTOM_THEME_ENABLED_FREE_APP_1 preference is set;
     * otherwise a tap on the custom theme opens the unlock dialog instead.
     */
    private boolean isCustomThemeEnabled(){

        if(Prefs.isFree() || Prefs.getPreferenceBoolean("CUSTOM_THEME_ENABLED_FREE_APP_1", mActivity)){
            return true;
        }else {
            return false;
        }

    }

    @Override
    public void onClick(View v) {
        if(R.id.theme_white == v.getId()){

            selectedTheme = Prefs.THEME_WHITE;

            refreshSelectedTheme();
        }else if(R.id.theme_dark == v.getId()){

            selectedTheme = Prefs.THEME_DARK;

            refreshSelectedTheme();
        }else if(R.id.theme_custom == v.getId()){

            if(isCustomThemeEnabled()) {
                selectedTheme = 2;

                refreshSelectedTheme();
            }else {

                // selectedTheme is left unchanged on this path; the dialog offers unlocking or,
                // when allowed, a demo.
                Dialog dialog = Utils.showQuestionDialog(mActivity, R.string.UnblockCustomTheme);
                dialog.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Unlocking is handed to the host activity before the dialog closes.
                        mActivity.unlockCustomTheme();

                        dialog.dismiss();
                    }
                });

                // The demo can only be tried while it has not expired (-2)
                if(Prefs.getPreferenceLong("CUSTOM_THEME_DEMO_START_TIME", mActivity) != -2L) {
                    dialog.findViewById(R.id.try_it).setVisibility(View.VISIBLE);
                }else {
                    dialog.findViewById(R.id.try_it).setVisibility(View.GONE);
                }
                dialog.findViewById(R.id.try_it).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Starting the demo stores the enable flag and the current time as the
                        // demo start, then closes the dialog without changing selectedTheme.
                        Prefs.savePreferenceBoolean("CUSTOM_THEME_ENABLED", true, mActivity);
                        Prefs.savePreferenceLong("CUSTOM_THEME_DEMO_START_TIME", System.currentTimeMillis(), mActivity);

                        dialog.dismiss();

                    }
                });
            }
        }else if(R.id.color1_lt == v.getId()){
            // The picker opens preset to the current value; the callback only updates the field
            // and swatch, and nothing is persisted until Done.
            Utils.showSelectColorDialog(mActivity, color1Val, SelectColorDialog.ALL_COLORS, new OnSelectColorListener() {
                @Override
                public void onColorSelected(int color) {
                    color1Val = color;
                    color1.setBackgroundColor(color1Val);
                    checkToEditSettings();
                }
            });

        }else if(R.id.color2_lt == v.getId()){
            // Same flow as the first row, for the bgColorDialog copy.
            Utils.showSelectColorDialog(mActivity, color2Val, SelectColorDialog.ALL_COLORS, new OnSelectColorListener() {
                @Override
                public void onColorSelected(int color) {
                    color2Val = color;
                    color2.setBackgroundColor(color2Val);
                    checkToEditSettings();
                }
            });
        }else if(R.id.color3_lt == v.getId()){
            // Same flow, for the colorImages copy.
            Utils.showSelectColorDialog(mActivity, color3Val, SelectColorDialog.ALL_COLORS, new OnSelectColorListener() {
                @Override
                public void onColorSelected(int color) {
                    color3Val = color;
                    color3.setBackgroundColor(color3Val);
                    checkToEditSettings();
                }
            });
        }else if(R.id.color4_lt == v.getId()){
            // Same flow, for the textMain copy.
            Utils.showSelectColorDialog(mActivity, color4Val, SelectColorDialog.ALL_COLORS, new OnSelectColorListener() {
                @Override
                public void onColorSelected(int color) {
                    color4Val = color;
                    color4.setBackgroundColor(color4Val);
                    checkToEditSettings();
                }
            });
        }else if(R.id.color5_lt == v.getId()){
            // Same flow, for the textSecondary copy.
            Utils.showSelectColorDialog(mActivity, color5Val, SelectColorDialog.ALL_COLORS, new OnSelectColorListener() {
                @Override
                public void onColorSelected(int color) {
                    color5Val = color;
                    color5.setBackgroundColor(color5Val);
                    checkToEditSettings();
                }
            });
        }else if(R.id.btn_done == v.getId()){
            // The Done button goes through the same onDoneClick path, including the change check.
            onDoneClick();
        }
    }
}
