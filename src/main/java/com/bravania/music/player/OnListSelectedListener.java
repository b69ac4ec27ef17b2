/*
 * Single-method callback invoked with the ListObject that was selected.
 */
package com.bravania.music.player;

import com.bravania.music.player.content.ListObject;

public interface OnListSelectedListener {
    public void onListSelected(ListObject listObject);
}
