/*
 * Data record that adds a list id and a path to what DataObject holds.
 */
package com.bravania.music.player.content;

public class ListInfoObject extends DataObject{
	public long   listId;
	public String path;
}
