package com.bravania.music.player.content;

/**
 * A stored row; id 0 means not stored yet.
 */
public class DataObject {
	public long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
