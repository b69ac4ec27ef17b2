/*
 * Lets a non-track list item report which view type it needs.
 */
package com.bravania.music.player.adapters.common.interfaces;

public interface IItemType {
    int getItemType();
}
