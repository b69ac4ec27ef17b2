/*
 * Fills a home-screen widget's RemoteViews from a track and a playing flag, then attaches tap
 * actions to its controls. The track's display names go into the two text lines, and the play
 * button shows a pause or play icon. A null track blanks both lines and shows the play icon.
 * Tapping the title area opens the app's launch activity. The previous, play/pause and next
 * buttons each send an action intent to PlayerService.
 */
package com.bravania.music.player.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.bravania.music.player.R;
import com.bravania.music.player.content.MusicObject;
import com.bravania.music.player.service.PlayerService;

public class UpdateUtils {
	public static void updateRemoteViews(RemoteViews remoteViews, Context mContext, MusicObject musicObject, boolean isPlaying){
		if(musicObject==null){
			remoteViews.setTextViewText(R.id.text1,"");
			remoteViews.setTextViewText(R.id.text2,"");
			remoteViews.setInt(R.id.play, "setImageResource", R.drawable.play_orange);
		}else{
			String displayNames[]=musicObject.getDisplayNames();
			remoteViews.setTextViewText(R.id.text1,displayNames[0]);
			// Only a two-name array fills the second line; for example, a single name leaves it
			// empty.
			if(displayNames.length==2){
				remoteViews.setTextViewText(R.id.text2,displayNames[1]);
			}else{
				remoteViews.setTextViewText(R.id.text2,"");
			}

			if(isPlaying){
				remoteViews.setInt(R.id.play, "setImageResource", R.drawable.pause_orange);
			}else{
				remoteViews.setInt(R.id.play, "setImageResource", R.drawable.play_orange);
			}
		}

		Intent launch=mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
		// CLEAR_TOP brings an already running launch activity forward by closing the activities
		// above it, rather than stacking a new one.
		launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		remoteViews.setOnClickPendingIntent(R.id.text_lt,
				PendingIntent.getActivity(mContext, 110, launch, PendingIntent.FLAG_UPDATE_CURRENT));

		Intent previous=new Intent(mContext,PlayerService.class);
		previous.setAction("ACTION_PREVIOUS");
		remoteViews.setOnClickPendingIntent(R.id.previous,PendingIntent.getService(mContext,101,previous,PendingIntent.FLAG_UPDATE_CURRENT));

		// The play button's action matches its icon: while playing, a tap sends ACTION_PAUSE, and
		// otherwise ACTION_PLAY.
		if(isPlaying){
			Intent Play=new Intent(mContext,PlayerService.class);
			Play.setAction("ACTION_PAUSE");
			remoteViews.setOnClickPendingIntent(R.id.play,PendingIntent.getService(mContext,102,Play,PendingIntent.FLAG_UPDATE_CURRENT));
		}else{
			Intent Play=new Intent(mContext,PlayerService.class);
			Play.setAction("ACTION_PLAY");
			remoteViews.setOnClickPendingIntent(R.id.play,PendingIntent.getService(mContext,102,Play,PendingIntent.FLAG_UPDATE_CURRENT));
		}

		Intent Next=new Intent(mContext,PlayerService.class);
		Next.setAction("ACTION_NEXT");
		remoteViews.setOnClickPendingIntent(R.id.next,PendingIntent.getService(mContext,103,Next,PendingIntent.FLAG_UPDATE_CURRENT));
	}
}
