/*
 * Stand-in for the wear link's delivery: Play services and a watch are absent here, so
 * MobileForWearService.sendStateToWear starts no thread (its GoogleApiClient would outlive a test
 * and fail inside another). It keeps what PlayerService hands over instead.
 */
package host;

import android.content.Context;

import com.bravania.music.player.content.MusicObject;
import com.bravania.music.player.service.MobileForWearService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

@Implements(MobileForWearService.class)
public class ShadowWearLink {

    /** One entry a call: the song (or null), whether it plays, whether the list is empty. */
    public static final List<Object[]> sent = new ArrayList<>();

    @Implementation
    protected static void sendStateToWear(Context context, MusicObject musicObject, boolean playing, boolean listEmpty) {
        sent.add(new Object[]{musicObject, playing, listEmpty});
    }

    @Resetter
    public static void reset() {
        sent.clear();
    }
}
