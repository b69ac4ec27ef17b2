/*
 * Application subclass that adds nothing to the platform's default behaviour.
 */
package com.bravania.etmusicplayer;

import android.app.Application;

public class BoboApp extends Application {
}
