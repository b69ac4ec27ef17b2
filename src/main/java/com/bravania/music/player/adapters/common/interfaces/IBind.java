/*
 * Lets a view holder fill itself from a list item, its position and a screen listener.
 */
package com.bravania.music.player.adapters.common.interfaces;

public interface IBind {
    void bind(Object obj, int postion, IListener iListener);
}
