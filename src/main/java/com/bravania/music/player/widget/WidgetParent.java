package com.bravania.music.player.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.bravania.music.player.MainActivity;
import com.bravania.music.player.content.MusicObject;

public class WidgetParent extends AppWidgetProvider{
	/**
	 * Filled only from STATE broadcasts; null renders blank text with a play icon. Static, since
	 * Android makes a new receiver for each broadcast.
	 */
	private static MusicObject musicObject=null;
	private static boolean isPlaying=false;
	public final static String STATE = "com.bravania.music.player.widget.STATE";
	
	@Override  
    public void onReceive(Context context, Intent intent) {  
		String action=intent.getAction();
		// Both broadcasts re-render; the date broadcast reuses the state the last STATE broadcast
		// left.
		if (action.equals(STATE)||
                action.equals(Intent.ACTION_DATE_CHANGED)) {
            Bundle args = intent.getExtras();
            // the system date broadcast carries no extras
            if (args != null) {
				// Without the app class loader, the MusicObject parcelable cannot be unmarshalled
				// from the extras.
				args.setClassLoader(MainActivity.class.getClassLoader());
	            musicObject=args.getParcelable("musicObject");
				isPlaying=args.getBoolean("isPlaying");
            }


                AppWidgetManager mgr = AppWidgetManager.getInstance(context);
                // getClass() limits the refresh to widgets of the concrete subclass, so dark and
                // white widgets update separately.
                ComponentName cn = new ComponentName(context, getClass());
                    
                onUpdate(context, mgr, mgr.getAppWidgetIds(cn));
		}else{
			super.onReceive(context, intent);
		}
	}
	
	@Override  
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for(int i=0;i<appWidgetIds.length;i++){
			// Each widget gets fresh views, so nothing carries over between widgets.
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getWidgetId());

			UpdateUtils.updateRemoteViews(remoteViews, context, musicObject, isPlaying);

			appWidgetManager.updateAppWidget(appWidgetIds[i],remoteViews);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
	/**
	 * Subclasses must return a layout resource; 0 is not a valid layout.
	 */
	protected int getWidgetId(){return 0;}
}
