/*
 * Application subclass that adds nothing and keeps all inherited Application behaviour.
 */
package ringtone.maker;

import android.app.Application;

public class RingtoneMakerApplication extends Application{
}
