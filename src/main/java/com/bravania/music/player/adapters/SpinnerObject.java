/*
 * Pairs a numeric id with the text shown for it.
 */
package com.bravania.music.player.adapters;

public class SpinnerObject {
	public int id;
	public String text;
	
	public SpinnerObject(int id, String text) {
		this.id = id;
		this.text = text;
	}

}
