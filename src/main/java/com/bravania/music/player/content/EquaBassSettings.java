/*
 * Holds a snapshot of equalizer and bass boost state: band level range, per-band levels, preset
 * names and bass strength. The fill methods copy these from live audio effects, and toJsonStr and
 * fromJsonStr turn them into a JSON string and back. Both JSON methods use the same keys as the
 * field names, so a key renamed in one must also be renamed in the other.
 */
package com.bravania.music.player.content;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EquaBassSettings {
	public int     bandLevelRangeMin;
	public int     bandLevelRangeMax;
	/**
	 * The arrays start empty rather than null, so toJsonStr works even before any fill method has
	 * run.
	 */
	public int []    bandLevels = new int [0];
	public String [] presets    = new String [0];
	public int       roundedStrength;

	public EquaBassSettings(){}

	/**
	 * If a put fails, the error is only printed and the keys added so far are still returned as a
	 * string.
	 */
	public String toJsonStr(){
		JSONObject object = new JSONObject();
		try {

			object.put("bandLevelRangeMin", bandLevelRangeMin);
			object.put("bandLevelRangeMax", bandLevelRangeMax);

			JSONArray array = new JSONArray();
			for (int i=0; i<bandLevels.length; i++){
				array.put(bandLevels[i]);
			}
			object.put("bandLevels", array);

			JSONArray presetsarray = new JSONArray();
			for (int i=0; i<presets.length; i++){
				presetsarray.put(presets[i]);
			}
			object.put("presets", presetsarray);

			object.put("roundedStrength", roundedStrength);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * A missing key or a wrong type stops parsing at that point. Fields read before it keep their
	 * parsed values, and the rest keep their defaults (0 or an empty array). Text that is not
	 * valid JSON yields all defaults.
	 */
	public static EquaBassSettings fromJsonStr(String jsonStr){
		EquaBassSettings settings = new EquaBassSettings();
		try {
			JSONObject object = new JSONObject(jsonStr);
			settings.bandLevelRangeMin = object.getInt("bandLevelRangeMin");
			settings.bandLevelRangeMax = object.getInt("bandLevelRangeMax");

			JSONArray array = object.getJSONArray("bandLevels");
			// The array is sized from the saved JSON, so the band count follows the stored data,
			// not the device.
			settings.bandLevels = new int[array.length()];
			for (int i=0; i<array.length(); i++){
				settings.bandLevels[i] = array.getInt(i);
			}
			JSONArray presetsarray = object.getJSONArray("presets");
			settings.presets = new String[presetsarray.length()];
			for (int i=0; i<presetsarray.length(); i++){
				settings.presets[i] = presetsarray.getString(i);
			}
			settings.roundedStrength = object.getInt("roundedStrength");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return settings;
	}

	/**
	 * A null equalizer leaves every field as it was. getBandLevelRange returns {min, max} in
	 * millibels, and band and preset indices must be passed as short.
	 */
	public void fillByEqualizer(Equalizer equalizer){
		if(equalizer != null){
			bandLevelRangeMin = equalizer.getBandLevelRange()[0];
			bandLevelRangeMax = equalizer.getBandLevelRange()[1];
			bandLevels = new int[equalizer.getNumberOfBands()];
			for(int i = 0; i < equalizer.getNumberOfBands(); i++){
				bandLevels[i] = equalizer.getBandLevel((short) i);
			}
			presets = new String[equalizer.getNumberOfPresets()];
			for(int i = 0; i < equalizer.getNumberOfPresets(); i++){
				presets[i] = equalizer.getPresetName((short) i);
			}
		}
	}
	/**
	 * The rounded strength uses the 0..1000 range of BassBoost. A null effect keeps the old value.
	 */
	public void fillByBassBoost(BassBoost bassBoost){
		if(bassBoost != null){
			roundedStrength = bassBoost.getRoundedStrength();
		}
	}
}
