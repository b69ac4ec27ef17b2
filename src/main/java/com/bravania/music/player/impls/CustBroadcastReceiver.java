/*
 * A broadcast receiver whose onReceive does nothing; it carries a public registered flag that
 * nothing in this class ever changes.
 */
package com.bravania.music.player.impls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CustBroadcastReceiver extends BroadcastReceiver
{

	public boolean registered = false;

	@Override
	public void onReceive(Context context, Intent intent)
	{
	}

}
