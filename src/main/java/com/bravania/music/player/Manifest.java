/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant string.
 */
package com.bravania.music.player;

public final class Manifest {
  public Manifest() {
  }

  public static final class permission {
    public static final String C2D_MESSAGE = "com.bravania.music.player.permission.C2D_MESSAGE";

    public permission() {
    }
  }
}
