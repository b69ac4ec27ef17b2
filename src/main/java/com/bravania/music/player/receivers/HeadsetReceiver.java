package com.bravania.music.player.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravania.music.player.service.PlayerService;

/**
 * Pauses PlayerService when a headset is unplugged. The sticky broadcast delivered on
 * registration only tells the current state and is ignored.
 */
public class HeadsetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) && !isInitialStickyBroadcast()
                && intent.getIntExtra("state", -1) == 0) {
            Intent pause = new Intent(context, PlayerService.class);
            pause.setAction(PlayerService.ACTION_PAUSE);
            context.startService(pause);
        }
    }
}
