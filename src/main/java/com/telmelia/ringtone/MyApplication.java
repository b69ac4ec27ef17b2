/*
 * Application subclass that adds nothing and keeps all inherited Application behaviour.
 */
package com.telmelia.ringtone;

import android.app.Application;

public class MyApplication extends Application{
}
