/*
 * Empty root type for the listeners passed to view holders when binding.
 */
package com.bravania.music.player.adapters.common.interfaces;

public interface IListener {
}
