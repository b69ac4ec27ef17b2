/*
 * Data record that adds a name to what DataObject holds.
 */
package com.bravania.music.player.content;

public class ListObject extends DataObject{
	public String name;
}
