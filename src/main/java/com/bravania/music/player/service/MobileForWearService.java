/*
 * Connects the phone player with a wearable in both directions. When a message arrives from the
 * watch, onMessageReceived starts PlayerService with the message path as the intent action.
 * sendStateToWear goes the other way: it packs the display names and the playing and list-empty
 * flags into JSON and sends it on a background thread to one node chosen by pickBestNodeId. Each
 * send builds, connects and disconnects its own GoogleApiClient, so no client state is shared
 * between calls.
 */
package com.bravania.music.player.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallbacks;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.bravania.music.player.content.MusicObject;

import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileForWearService extends WearableListenerService
{
	/**
	 * blockingConnect waits up to this many milliseconds, and getConnectedNodes then has its own
	 * separate 2500 ms wait.
	 */
	private static final long CONNECTION_TIME_OUT_MS = 5000;

	public static final String KEY_LINE1 = "KEY_LINE1";
	public static final String KEY_LINE2 = "KEY_LINE2";
	public static final String KEY_PLAYING = "KEY_PLAYING";
	public static final String KEY_LIST_EMPTY = "KEY_LIST_EMPTY";

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onMessageReceived(MessageEvent messageEvent)
	{
		super.onMessageReceived(messageEvent);

		Intent serviceStart = new Intent(this.getApplicationContext(),
				PlayerService.class);
		// Only the message path is forwarded, as the intent action; the message payload is
		// dropped.
		serviceStart.setAction(messageEvent.getPath());
		startService(serviceStart);
	}


	public static void sendStateToWear(final Context context,
			final MusicObject musicObject, final boolean playing,
			final boolean listEmpty)
	{
		// This work runs on a new thread because blockingConnect and await both block the calling
		// thread.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				JSONObject content = new JSONObject();
				// With a null musicObject, only KEY_PLAYING and KEY_LIST_EMPTY are sent; for
				// example, names {"Song","Artist"} give both line keys, while a single name gives
				// only KEY_LINE1.
				if (musicObject != null)
				{
					String[] names = musicObject.getDisplayNames();
					try
					{
						content.put(KEY_LINE1, names[0]);
						if (names.length == 2)
							content.put(KEY_LINE2, names[1]);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}

				try
				{
					content.put(KEY_PLAYING, playing);
					content.put(KEY_LIST_EMPTY, listEmpty);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				try
				{
					GoogleApiClient googleApiClient = new GoogleApiClient.Builder(
							context).addApiIfAvailable(Wearable.API).build();

					googleApiClient.blockingConnect(CONNECTION_TIME_OUT_MS,
							TimeUnit.MILLISECONDS);

					NodeApi.GetConnectedNodesResult res = Wearable.NodeApi
							.getConnectedNodes(googleApiClient)
							.await(2500, TimeUnit.MILLISECONDS);
					// If there are no connected nodes this is null, and nothing is sent.
					String bestNodeId = pickBestNodeId(res.getNodes());

					if (bestNodeId != null)
					{
						// The JSON text is passed as the message path with a null payload, and the
						// callback only logs the outcome.
						Wearable.MessageApi
								.sendMessage(googleApiClient, bestNodeId,
										content.toString(), null)
								.setResultCallback(
										new ResultCallbacks<MessageApi.SendMessageResult>()
										{
											@Override
											public void onSuccess(
													@NonNull MessageApi.SendMessageResult sendMessageResult)
											{
												Log.d("SendMessageResult",
														"onSuccess");
											}

											@Override
											public void onFailure(
													@NonNull Status status)
											{
												Log.d("SendMessageResult",
														"onFailure");
											}
										});
					}

					// The client is created for this one call, so it is disconnected here without
					// waiting for the send callback.
					googleApiClient.disconnect();
				}
				catch (Throwable e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Returns the first nearby node; if no node is nearby it returns the last one iterated, and
	 * null for an empty collection. For example, A, B(nearby), C gives B, while A, C with neither
	 * nearby gives C.
	 */
	private static String pickBestNodeId(Collection<Node> nodes)
	{
		String bestNodeId = null;
		// Find a nearby node or pick one arbitrarily
		for (Node node : nodes)
		{
			if (node.isNearby())
			{
				return node.getId();
			}
			bestNodeId = node.getId();
		}
		return bestNodeId;
	}

	/**
	 * Collects the distinct ids of connected nodes, and await with no timeout blocks until the
	 * result arrives.
	 */
	private static Collection<String> getNodes(GoogleApiClient googleApiClient)
	{
		HashSet<String> results = new HashSet<String>();

		NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi
				.getConnectedNodes(googleApiClient).await();
		for (Node node : nodes.getNodes())
		{
			results.add(node.getId());
		}

		return results;
	}

	/**
	 * These overrides only delegate to the superclass and add no behaviour.
	 */
	@Override
	public boolean bindService(Intent service, ServiceConnection conn,
			int flags)
	{
		return super.bindService(service, conn, flags);
	}

	@Override
	public void unbindService(ServiceConnection conn)
	{
		super.unbindService(conn);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
}
