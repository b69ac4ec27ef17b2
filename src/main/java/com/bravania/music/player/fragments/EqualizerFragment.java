/*
 * Lets the user pick an equalizer preset from a spinner and adjust the bands and bass boost,
 * keeping the choice in Prefs. The views are filled only once updateEqualizer receives an
 * EquaBassSettings object, which binds both views, installs change listeners and rebuilds the
 * preset list for fillPresets. Each user change ends by calling the activity's
 * updateEquaBassSettings. A touch flag separates user picks from selections the code makes itself,
 * and EQUABASS_CUSTOM_SETTINGS holds the custom band levels while a built-in preset is active.
 */
package com.bravania.music.player.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravania.music.player.Prefs;
import com.bravania.music.player.R;
import com.bravania.music.player.adapters.Preset;
import com.bravania.music.player.adapters.PresetAdapter;
import com.bravania.music.player.content.EquaBassSettings;
import com.bravania.music.player.customviews.BassBoostView;
import com.bravania.music.player.customviews.EqualizerView;
import com.bravania.music.player.customviews.OnEqualizerChangedListener;
import com.bravania.music.player.helpers.ColorHelper;

import java.util.ArrayList;
import java.util.List;

public class EqualizerFragment extends MyFragment {

    private Spinner spPreset;

    private EqualizerView equalizerView;
    private BassBoostView bassBoostView;
    private EquaBassSettings equaBassSettings = null;

    /**
     * Set on a touch-down on the spinner and cleared once a selection is handled, so selections
     * raised by setAdapter or setSelection, which come without a touch, are ignored.
     */
    private boolean spPresetClicked = false;

    private List<Preset> presets = new ArrayList<>();

    public static EqualizerFragment newInstance() {
        EqualizerFragment instance = new EqualizerFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_equalizer, null);

        spPreset = (Spinner) v.findViewById(R.id.preset);

        ImageView spinnerArrow = (ImageView) v.findViewById(R.id.spinner_arrow);
        spinnerArrow.setImageResource(R.drawable.ic_arrow_down);

        TextView tvBass = (TextView) v.findViewById(R.id.tv_bass);
        tvBass.setTextColor(ColorHelper.getInstance(mActivity).getColor("colorImages"));
        View divider = v.findViewById(R.id.divider_preset);
        divider.setBackgroundColor(ColorHelper.getInstance(mActivity).getColor("colorImages"));

        spPreset.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    spPresetClicked = true;
                }
                // Returning false leaves the event unconsumed, so the spinner still opens its
                // dropdown.
                return false;
            }
        });
        spPreset.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!spPresetClicked) {
                    return;
                }
                spPresetClicked = false;

                Preset preset = (Preset)parent.getItemAtPosition(position);

                // Leaving Custom for a built-in preset saves the current settings as the custom
                // snapshot for later restoring. This reads equaBassSettings, so updateEqualizer
                // must have run first.
                if (Prefs.getPreferenceInt("EQUALIZER_PRESET", mActivity) == Prefs.EQUALIZER_PRESET_CUSTOM && preset.index != Prefs.EQUALIZER_PRESET_CUSTOM) {
                    Prefs.savePreferenceString("EQUABASS_CUSTOM_SETTINGS", equaBassSettings.toJsonStr(), mActivity);
                } else if (Prefs.getPreferenceInt("EQUALIZER_PRESET", mActivity) != Prefs.EQUALIZER_PRESET_CUSTOM && preset.index == Prefs.EQUALIZER_PRESET_CUSTOM) {
                    String customSettings = Prefs.getPreferenceString("EQUABASS_CUSTOM_SETTINGS", mActivity);
                    if (customSettings != null) {
                        EquaBassSettings settings = EquaBassSettings.fromJsonStr(customSettings);
                        equaBassSettings.bandLevels = settings.bandLevels;
                        Prefs.savePreferenceString("EQUABASS_SETTINGS", equaBassSettings.toJsonStr(), mActivity);
                    }
                }

                // Written after the branches above, because they compare against the previous
                // EQUALIZER_PRESET value.
                Prefs.savePreferenceInt("EQUALIZER_PRESET", (int)preset.index, mActivity);
                mActivity.updateEquaBassSettings();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                spPresetClicked = false;
            }
        });

        equalizerView = (EqualizerView) v.findViewById(R.id.equalizer);
        bassBoostView = (BassBoostView) v.findViewById(R.id.bassBoost);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Asks the activity for fresh settings each time the fragment starts.
        mActivity.updateEquaBassSettings();
    }

    public void updateEqualizer(EquaBassSettings equaBassSettings) {
        this.equaBassSettings = equaBassSettings;
        equalizerView.setEqualizer(equaBassSettings);
        bassBoostView.setBassBoost(equaBassSettings);

        // Moving any band makes the settings custom: the stored preset becomes Custom and the
        // spinner moves to it, and that setSelection skips the save logic because this path sets
        // no touch flag.
        equalizerView.setOnEqualizerChangedListener(new OnEqualizerChangedListener(){
            @Override
            public void onEqualizerChanged() {
                if (Prefs.getPreferenceInt("EQUALIZER_PRESET", mActivity) != Prefs.EQUALIZER_PRESET_CUSTOM) {
                    Prefs.savePreferenceInt("EQUALIZER_PRESET", Prefs.EQUALIZER_PRESET_CUSTOM, mActivity);
                    selectPreset(Prefs.EQUALIZER_PRESET_CUSTOM);
                }
                mActivity.updateEquaBassSettings();
            }
        });
        bassBoostView.setOnEqualizerChangedListener(new OnEqualizerChangedListener(){
            @Override
            public void onEqualizerChanged() {
                mActivity.updateEquaBassSettings();
            }
        });

        // Rebuilt on every call: Custom comes first with index EQUALIZER_PRESET_CUSTOM, then each
        // named preset with its array index. For presets {A, B} the spinner holds Custom, A (0), B
        // (1) at positions 0, 1, 2.
        presets.clear();
        presets.add(new Preset((short) Prefs.EQUALIZER_PRESET_CUSTOM, mActivity.getString(R.string.Custom)));
        short numberOfPresets = (short) equaBassSettings.presets.length;
        for (short i = 0; i < numberOfPresets; i++) {
            presets.add(new Preset(i, equaBassSettings.presets[i]));
        }

        fillPresets();
    }

    /**
     * A new adapter is made on each call, then the stored preset is reselected; the listener
     * ignores that selection since no touch preceded it.
     */
    public void fillPresets() {
        PresetAdapter adapter = new PresetAdapter(mActivity);
        adapter.setData(presets);
        spPreset.setAdapter(adapter);

        selectPreset(Prefs.getPreferenceInt("EQUALIZER_PRESET", mActivity));
    }

    /**
     * Maps a preset index to a spinner position by linear search; an index with no match leaves
     * the selection as it was.
     */
    private void selectPreset(int index) {
        for (int i = 0; i < presets.size(); i++) {
            if (presets.get(i).index == index) {
                spPreset.setSelection(i);
                break;
            }
        }
    }
}
