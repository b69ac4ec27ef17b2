/*
 * Hosts the player's main screen. It swaps content fragments in one container, drives playback
 * through the inherited playerBinder, and handles read-storage permission and a paid custom theme
 * sold through the Play billing service. onCreate applies the theme, ends an expired week-long
 * theme trial, loads music data if storage can be read, binds billing and shows
 * MainScreenFragment. Transport clicks call playerBinder, and each returned PlayerState goes to
 * updateByPlayerState. Navigation clicks replace the fragment and record it in a history list that
 * onBackPressed walks back, while onStart starts and binds the player service and onStop unbinds
 * it.
 */
package com.bravania.music.player;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.bravania.music.player.animation.AnimationListener;
import com.bravania.music.player.animation.AnimationUtils;
import com.bravania.music.player.content.ListObject;
import com.bravania.music.player.content.MusicObject;
import com.bravania.music.player.database.DataSource;
import com.bravania.music.player.fragments.EqualizerFragment;
import com.bravania.music.player.fragments.ListFragment;
import com.bravania.music.player.fragments.MyFragment;
import com.bravania.music.player.fragments.SettingsFragment;
import com.bravania.music.player.fragments.main.MainScreenFragment;
import com.bravania.music.player.helpers.ColorHelper;
import com.bravania.music.player.service.PlayerService;
import com.bravania.music.player.service.PlayerState;
import com.bravania.music.player.utils.BroadcastUtils;
import com.bravania.music.player.utils.LogUtils;
import com.bravania.music.player.utils.PermissionUtils;
import com.bravania.music.player.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends BaseMessagesActivity implements View.OnClickListener
{
	private ImageView equlizer, list, playBottom, settings, btnPlay, btnPause, btnPrevious, btnNext, btnUp;
	public View ltBottom, ltBottomPlayer;
	/**
	 * Product id sent to billing; fullCheckIsSkuBought also compares against it to decide whether
	 * to update the theme preferences.
	 */
	public static final String SKU_CUSTOM_THEME = "forsound_customtheme";
	/**
	 * Request code for the purchase flow that unlockCustomTheme starts; onActivityResult matches
	 * on it.
	 */
	public static final int RESULT_CODE_CUSTOM_THEME = 1001;
	/**
	 * Billing proxy, set in onServiceConnected and null before connection or after disconnect;
	 * billing calls made while it is null throw and are caught by their callers.
	 */
	IInAppBillingService mInAppService;
	/**
	 * Work queued by onRequestPermissionsResult; onResume runs it once and then clears it.
	 */
	private Runnable onResumeRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Utils.setSelectedTheme(this);

		// The gap must exceed 1000*60*60*24*7 = 604,800,000 ms, seven days, and Math.abs makes a
		// clock set backwards count too. The value -2 is written below when this fires, so the
		// dialog appears only once; -1 is also skipped.
		long timeStart = Prefs.getPreferenceLong("CUSTOM_THEME_DEMO_START_TIME", getApplicationContext());
		if (timeStart != -1 && timeStart != -2 && Math.abs(timeStart - System.currentTimeMillis()) > 1000 * 60 * 60 * 24 * 7)
		{
			// The theme preferences are reset right away, whether or not the user then buys, and
			// the dialog's try-it button is hidden.
			final Dialog dialog = Utils.showQuestionDialog(this, R.string.UnblockCustomTheme);
			Prefs.savePreferenceLong("CUSTOM_THEME_DEMO_START_TIME", -2L, getApplicationContext());
			Prefs.savePreferenceInt("THEME", 0, getApplicationContext());
			Prefs.savePreferenceBoolean("CUSTOM_THEME_ENABLED", false, getApplicationContext());
			dialog.findViewById(R.id.done).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View v)
				{
					unlockCustomTheme();
					dialog.dismiss();
				}
			});
			dialog.findViewById(R.id.try_it).setVisibility(View.GONE);
		}

		setContentView(R.layout.activity_main);

		findViewById(R.id.main_lt).setBackgroundColor(ColorHelper.getInstance(getApplicationContext()).getColor("bgColorMain"));

		Prefs.increaseNumberOfEnter(getApplicationContext());

		//Init database
		DataSource.init(getApplicationContext());

		// Stored music data is cleared on every create, so it is rebuilt only when checkPermission
		// reports read access.
		DataStorage.getInstance().clear();

		if (PermissionUtils.checkPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE, true))
		{
			Utils.refreshDataStorageMusicObjects(getApplicationContext());
		}
		equlizer = (ImageView) findViewById(R.id.equalizer);
		list = (ImageView) findViewById(R.id.list);
		playBottom = (ImageView) findViewById(R.id.play_bottom);
		settings = (ImageView) findViewById(R.id.settings);

		ltBottom = findViewById(R.id.bottom_lt);
		ltBottomPlayer = findViewById(R.id.bottom_lt_player);

		btnUp = (ImageView) findViewById(R.id.up);
		btnUp.setOnClickListener(this);

		equlizer.setImageResource(R.drawable.equalizer);
		list.setImageResource(R.drawable.list);
		playBottom.setImageResource(R.drawable.play_bottom);
		settings.setImageResource(R.drawable.settings);

		btnPlay = (ImageView) findViewById(R.id.play);
		btnPlay.setOnClickListener(this);

		btnPause = (ImageView) findViewById(R.id.pause);
		btnPause.setOnClickListener(this);

		btnPrevious = (ImageView) findViewById(R.id.previous);
		btnPrevious.setOnClickListener(this);

		btnNext = (ImageView) findViewById(R.id.next);
		btnNext.setOnClickListener(this);

		btnPlay.setImageResource(R.drawable.play);
		btnPause.setImageResource(R.drawable.pause);

		equlizer.setOnClickListener(this);
		list.setOnClickListener(this);
		playBottom.setOnClickListener(this);
		settings.setOnClickListener(this);

		// Binds Google Play's in-app billing service by explicit package; mServiceConn receives
		// the binder and runs the ownership check.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

		// The first fragment also enters the history list, so onBackPressed can return to it.
		replaceToFragment(MainScreenFragment.newInstance(), true);

		// Any component can broadcast this action to make the activity check storage permission
		// again.
		BroadcastUtils.registrationReceiver(this, receiver, "REQUESTED_READ_EXTERNAL_STORAGE");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only a single granted READ_EXTERNAL_STORAGE result queues the reload. It runs from
		// onResume, which follows this callback: first it refreshes storage, then tells the
		// fragment, then sends the objects to the service.
		if (grantResults.length == 1 && permissions.length == 1 && permissions[0].equals(android.Manifest.permission.READ_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{
			onResumeRunnable = new Runnable()
			{
				@Override
				public void run()
				{
					Utils.refreshDataStorageMusicObjects(getApplicationContext());
					getCurrentFragment().onListLoaded();
					sendMusicObjects();
				}
			};
		}
		// The current fragment gets the result whatever the outcome, so it can update its own
		// view.
		getCurrentFragment().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public MyFragment getCurrentFragment()
	{
		return (MyFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	@Override
	public void onClick(View v)
	{
		// Without read access, the four transport buttons never reach the player: they open app
		// settings or ask again. Other buttons carry on.
		if (!PermissionUtils.checkPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE, false))
		{
			switch (v.getId())
			{
				case R.id.play:
				case R.id.pause:
				case R.id.next:
				case R.id.previous:
					if (!openAppPermissionsSettings())
					{
						PermissionUtils.checkPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE, true);
					}
					return;
			}
		}

		// After each transport call the button for the expected state is shown at once, without
		// waiting for updateByPlayingState.
		switch (v.getId())
		{
			case R.id.play:
				play();
				showPauseBtn();
				break;
			case R.id.pause:
				pause();
				showPlayBtn();
				break;
			case R.id.next:
				next();
				showPauseBtn();
				break;
			case R.id.previous:
				previous();
				showPauseBtn();
				break;
			case R.id.equalizer:
				// Navigation is ignored while the bottom toolbar is fading out or hidden; the same
				// guard is repeated for list, settings and play_bottom.
				if (isBottomPanelAnimatingOrHided())
				{
					return;
				}
				if (!(getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof EqualizerFragment))
				{
					replaceToFragment(EqualizerFragment.newInstance());
				}
				break;
			case R.id.list:
				if (isBottomPanelAnimatingOrHided())
				{
					return;
				}
				if (!(getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ListFragment))
				{
					replaceToFragment(ListFragment.newInstance());
				}
				break;
			case R.id.settings:
				if (isBottomPanelAnimatingOrHided())
				{
					return;
				}
				if (!(getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SettingsFragment))
				{
					replaceToFragment(SettingsFragment.newInstance());
				}
				break;
			case R.id.play_bottom:
				if (isBottomPanelAnimatingOrHided())
				{
					return;
				}
				if (!(getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MainScreenFragment))
				{
					replaceToFragment(MainScreenFragment.newInstance());
				}
				break;
			case R.id.up:
				// Works only on the main screen: the panel is maximized, the mini player fades out
				// and is made invisible at the end, and the bottom toolbar is shown and faded in.
				final Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
				if (f instanceof MainScreenFragment)
				{
					((MainScreenFragment) f).maximizePanel();
					ltBottomPlayer.startAnimation(AnimationUtils.getAlphaAnimation(1, 0, 0, 100, new AnimationListener()
					{
						@Override
						public void onAnimationEnd(final Animation animation)
						{
							ltBottomPlayer.setVisibility(View.INVISIBLE);
						}
					}));
					ltBottom.setVisibility(View.VISIBLE);
					ltBottom.startAnimation(AnimationUtils.getAlphaAnimation(0, 1, 100, 100, null));
				}
				break;
			case R.id.open:
				// Loading copies the chosen list into list id 0, after its rows in table_list_info
				// are deleted, and then reloads storage so the fragment can show the new list.
				Utils.selectListForLoad(this, new OnListSelectedListener()
				{
					@Override
					public void onListSelected(ListObject list)
					{
						String[] params = new String[]
						{
								String.valueOf(0)
						};

						DataSource.getInstance(getApplicationContext())
								.removeObject("table_list_info", "list_id = ? ", params);

						DataSource.getInstance(getApplicationContext())
								.copyListInfos(list.id, 0);

						Utils.refreshDataStorageMusicObjects(getApplicationContext());
						Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
						if (f instanceof MyFragment)
						{
							((MyFragment) f).onListLoaded();
						}
					}
				});
				break;
			case R.id.save:
				// Saving is the reverse of open: the chosen list's rows are deleted, then list 0
				// is copied into it.
				Utils.selectListForSave(this, new OnListSelectedListener()
				{
					@Override
					public void onListSelected(ListObject list)
					{
						String[] params = new String[]
						{
								String.valueOf(list.id)
						};

						DataSource.getInstance(getApplicationContext())
								.removeObject("table_list_info", "list_id = ? ", params);

						DataSource.getInstance(getApplicationContext())
								.copyListInfos(0, list.id);

						Utils.refreshDataStorageMusicObjects(getApplicationContext());
					}
				});
				break;
			// The done button is forwarded to whichever MyFragment is showing.
			case R.id.done:
				Fragment f1 = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
				if (f1 instanceof MyFragment)
				{
					((MyFragment) f1).onDoneClick();
				}
				break;
		}
	}

	/**
	 * True while startBottomDownAnimation's fade runs or once the toolbar is not VISIBLE, which
	 * covers both INVISIBLE and GONE.
	 */
	private boolean isBottomPanelAnimatingOrHided()
	{
		return bottomToolbarHiding || ltBottom.getVisibility() != View.VISIBLE;
	}

	/**
	 * Reads the saved panel state, which defaults to maximize. Maximize shows the bottom toolbar
	 * and hides the mini player, minimize does the reverse, and any other value leaves both as
	 * they are.
	 */
	private void refreshByPlayerPanelState()
	{
		int playerPanelState = Prefs.getPreferenceInt("PLAY_PANEL_STATE", Prefs.PLAY_PANEL_STATE_MAXIMIZE, this);
		if (playerPanelState == Prefs.PLAY_PANEL_STATE_MAXIMIZE)
		{
			ltBottomPlayer.setVisibility(View.INVISIBLE);
			ltBottom.setVisibility(View.VISIBLE);
		}
		else if (playerPanelState == Prefs.PLAY_PANEL_STATE_MINIMIZE)
		{
			ltBottomPlayer.setVisibility(View.VISIBLE);
			ltBottom.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Set to null after running so a later resume does not reload again.
		if (onResumeRunnable != null)
		{
			onResumeRunnable.run();
			onResumeRunnable = null;
		}

		refreshByPlayerPanelState();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * Navigation history: replaceToFragment appends when addToHistory is true, and onBackPressed
	 * pops from the end.
	 */
	private List<MyFragment> fragments = new ArrayList<MyFragment>();

	@Override
	public void onBackPressed()
	{
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

		try
		{
			// Example: with history [Main, List, Settings] and Settings showing, back removes
			// Settings and shows List without adding it again, leaving [Main, List]. On a non-main
			// screen with at most one entry, the history is cleared and a new MainScreenFragment
			// is pushed, and on the main screen the default back handling runs.
			if (fragments.size() > 1 && !(fragment instanceof MainScreenFragment))
			{
				fragments.remove(fragments.size() - 1);
				replaceToFragment(fragments.get(fragments.size() - 1), false);
			}
			else if (!(fragment instanceof MainScreenFragment))
			{
				fragments.clear();
				replaceToFragment(MainScreenFragment.newInstance());
			}
			else
			{
				super.onBackPressed();
			}
		}
		catch (Exception e)
		{
			// If any step throws, the activity finishes after a 250 ms delay instead.
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					finish();
				}
			}, 250);
		}
	}

	@Override
	protected void onDestroy()
	{
		// Unregisters the receiver registered in onCreate.
		unregisterReceiver(receiver);

		super.onDestroy();

		// Only a connected billing service is unbound; after onServiceDisconnected the field is
		// null and this is skipped.
		if (mInAppService != null)
		{
			unbindService(mServiceConn);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// running and the service binding follow the visible lifetime; the player service is sent
		// ACTION_START_APP on every start.
		running = true;
		Intent i = new Intent(getApplicationContext(), PlayerService.class);
		i.setAction("ACTION_START_APP");
		startService(i);
		bindService();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		running = false;
		// Cancels the inherited timer and clears its flag before unbinding the player service.
		timer.cancel();
		timerExecuting = false;
		unbindService();
	}

	public void replaceToFragment(MyFragment fragment)
	{
		replaceToFragment(fragment, true);
	}

	/**
	 * Commits with commitAllowingStateLoss, so a replace requested after state was saved does not
	 * throw, though it may be lost on restore.
	 */
	private void replaceToFragment(MyFragment fragment, boolean addToHistory)
	{
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.fragment_container, fragment);
		transaction.commitAllowingStateLoss();
		if (addToHistory)
		{
			fragments.add(fragment);
		}

		// Each tab icon is selected only when the new fragment is of its type, so at most one is
		// highlighted.
		equlizer.setSelected(fragment instanceof EqualizerFragment);
		playBottom.setSelected(fragment instanceof MainScreenFragment);
		list.setSelected(fragment instanceof ListFragment);
		settings.setSelected(fragment instanceof SettingsFragment);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Writes a fixed entry into the bundle before the superclass saves its own state.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if ("REQUESTED_READ_EXTERNAL_STORAGE".equals(intent.getAction()))
			{
				// Requests storage permission again when another component asks for it.
				PermissionUtils.checkPermission(MainActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE, true);
			}
		}
	};

	public MusicObject play()
	{
		// Does nothing until the inherited player binding exists; the same null check guards every
		// player command below.
		if (playerBinder != null)
		{
			PlayerState state = playerBinder.play();
			updateByPlayerState(state);
		}
		return null;
	}

	public void pause()
	{
		if (playerBinder != null)
		{
			PlayerState state = playerBinder.pause();
			updateByPlayerState(state);
		}
	}

	public void stop()
	{
		if (playerBinder != null)
		{
			PlayerState state = playerBinder.stop();
			updateByPlayerState(state);
		}
	}

	public MusicObject previous()
	{
		if (playerBinder != null)
		{
			PlayerState state = playerBinder.previous();
			updateByPlayerState(state);
		}
		return null;
	}

	public MusicObject next()
	{
		if (playerBinder != null)
		{
			// Logs the time taken by the binder call and then by the UI update, both measured from
			// the same start time.
			long l = System.currentTimeMillis();
			PlayerState state = playerBinder.next();
			Log.d("Time for next", "Time 1: " + (System.currentTimeMillis() - l));
			updateByPlayerState(state);
			Log.d("Time for next", "Time 2: " + (System.currentTimeMillis() - l));
		}
		return null;
	}

	public void updateEquaBassSettings()
	{
		if (playerBinder != null)
		{
			playerBinder.updateEquaBassSettings();
		}
	}

	public void sendCurrentPosition(int position)
	{
		if (playerBinder != null)
		{
			// Absolute seek to position, whereas sendSeekFor below passes a relative offset to
			// addCurrentPosition.
			PlayerState state = playerBinder.sendCurrentPosition(position);
			updateByPlayerState(state);
		}
	}

	public void sendSeekFor(int seekFor)
	{
		if (playerBinder != null)
		{
			PlayerState state = playerBinder.addCurrentPosition(seekFor);
			updateByPlayerState(state);
		}
	}

	public void sendCurrentMusicObject(MusicObject musicObject)
	{
		if (playerBinder != null)
		{
			PlayerState state = playerBinder.setCurrentMusicObject(musicObject);
			updateByPlayerState(state);
		}
	}

	/**
	 * Called with the service's playing state; shows only the button that matches it, pause while
	 * playing and play otherwise.
	 */
	@Override
	protected void updateByPlayingState(boolean isPlaying)
	{
		super.updateByPlayingState(isPlaying);
		btnPlay.setVisibility(isPlaying ? View.INVISIBLE : View.VISIBLE);
		btnPause.setVisibility(!isPlaying ? View.INVISIBLE : View.VISIBLE);
	}

	private void showPlayBtn()
	{
		btnPlay.setVisibility(View.VISIBLE);
		btnPause.setVisibility(View.INVISIBLE);
	}

	private void showPauseBtn()
	{
		btnPlay.setVisibility(View.INVISIBLE);
		btnPause.setVisibility(View.VISIBLE);
	}

	/**
	 * Set by startBottomDownAnimation and cleared when its fade ends; read by
	 * isBottomPanelAnimatingOrHided.
	 */
	private boolean bottomToolbarHiding = false;

	/**
	 * Pushes the current music objects to the service and then asks for its state.
	 */
	public void updateServiceMusic()
	{
		sendMusicObjects();
		getState();
	}

	public boolean openAppPermissionsSettings()
	{
		// Returns true after opening the system app-details screen when Android says no rationale
		// is needed; otherwise it returns false and the caller requests the permission again.
		boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
		if (!shouldShowRequestPermissionRationale)
		{
			Toast.makeText(getApplicationContext(), R.string.EnableReadPermission, Toast.LENGTH_SHORT).show();
			Intent appDetailsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
			appDetailsIntent.setData(Uri.fromParts("package", getPackageName(), null));
			startActivity(appDetailsIntent);
			return true;
		}
		return false;
	}

	/**
	 * The flag blocks navigation clicks until the fade ends and the toolbar is made INVISIBLE.
	 */
	public void startBottomDownAnimation()
	{
		bottomToolbarHiding = true;
		ltBottom.startAnimation(AnimationUtils.getAlphaAnimation(1, 0, 0, 100, new AnimationListener()
		{
			@Override
			public void onAnimationEnd(final Animation animation)
			{
				ltBottom.setVisibility(View.INVISIBLE);
				bottomToolbarHiding = false;
			}
		}));
	}

	int resMenuId = 0;

	/**
	 * Stores menuId in resMenuId and registers the view for a context menu.
	 */
	public void showPopupForView(View view, int menuId)
	{
		resMenuId = menuId;
		registerForContextMenu(view);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Enables the theme only for the custom-theme request code, with non-null data and
		// RESULT_OK.
		if (requestCode == RESULT_CODE_CUSTOM_THEME && data != null)
		{
			if (resultCode == RESULT_OK)
			{
				setCustomThemeEnabled(true);
			}
		}

	}

	private boolean fullCheckIsSkuBought(final String sku)
	{
		Bundle ownedItems;
		try
		{
			// Billing API version 3, in-app type, with a null continuation token, so only the
			// first page of purchases is read.
			ownedItems = mInAppService.getPurchases(3, getPackageName(), "inapp", null);
		}
		catch (RemoteException e)
		{
			LogUtils.logE(e);
			e.printStackTrace();
			return false;
		}
		catch (NullPointerException e)
		{
			Toast.makeText(getApplicationContext(), R.string.SorryButServiceIsUnavailable, Toast.LENGTH_LONG).show();
			return false;
		}

		// A response code of 0 means success; on success the owned list decides the result, and
		// for the custom-theme SKU it also syncs the theme preferences.
		if (ownedItems.getInt("RESPONSE_CODE") == 0)
		{
			ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
			boolean isBought = ownedSkus.contains(sku);

			if (SKU_CUSTOM_THEME.equals(sku))
			{
				setCustomThemeEnabled(isBought);
			}

			return isBought;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Disabling only clears the flag; THEME keeps its value, while enabling also sets THEME to 2.
	 */
	private void setCustomThemeEnabled(boolean enabled)
	{
		Prefs.savePreferenceBoolean("CUSTOM_THEME_ENABLED", enabled, getApplicationContext());
		if (enabled)
		{
			Prefs.savePreferenceInt("THEME", 2, getApplicationContext());
		}
	}

	ServiceConnection mServiceConn = new ServiceConnection()
	{
		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			mInAppService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			mInAppService = IInAppBillingService.Stub.asInterface(service);
			// Ownership is checked as soon as billing connects, unless Prefs.isFree() is true.
			if (!Prefs.isFree())
			{
				fullCheckIsSkuBought(SKU_CUSTOM_THEME);
			}
		}
	};

	public Product getAvailableInAppProduct(String sku)
	{
		ArrayList<String> skuList = new ArrayList<String>();
		skuList.add(sku);
		Bundle params = new Bundle();
		params.putStringArrayList("ITEM_ID_LIST", skuList);
		Product product = null;
		try
		{
			// Requests details for just the one SKU and parses each JSON entry into a Product.
			Bundle skuDetails = mInAppService.getSkuDetails(3, getPackageName(), "inapp", params);
			if (skuDetails != null && skuDetails.getInt("RESPONSE_CODE") == 0)
			{
				ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
				// Each entry replaces product, so the last one parsed is returned; if nothing is
				// parsed, the result is null.
				for (String thisResponse : responseList)
				{
					JSONObject object = new JSONObject(thisResponse);
					product = new Product();
					product.sku = object.getString("productId");
					product.price = object.getString("price");
					product.name = object.getString("title");
					product.description = object.getString("description");
				}
			}
		}
		catch (Exception e)
		{
			Log.e("getAvailableInAppItems", (e.getMessage() != null) ? e.getMessage() : "e.getMessage() == null");
		}
		return product;
	}

	public void unlockCustomTheme()
	{
		// Details are fetched first so the purchase flow starts only for a SKU that billing knows
		// and the user does not already own.
		Product customThemeProduct = getAvailableInAppProduct(MainActivity.SKU_CUSTOM_THEME);
		boolean isCustomThemeBought = fullCheckIsSkuBought(MainActivity.SKU_CUSTOM_THEME);
		if (!isCustomThemeBought && customThemeProduct != null)
		{
			buySku(customThemeProduct.sku, null, MainActivity.RESULT_CODE_CUSTOM_THEME);
		}
	}

	public void buySku(String sku, Object developerPayload, int REQUEST_CODE)
	{
		try
		{
			// The purchase flow's PendingIntent result comes back through onActivityResult with
			// REQUEST_CODE.
			Bundle params = this.mInAppService.getBuyIntent(3, getPackageName(), sku, "inapp", developerPayload + "");
			if (params.getInt("RESPONSE_CODE") == 0)
			{
				PendingIntent pendingIntent = (PendingIntent) params.getParcelable("BUY_INTENT");
				startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_CODE, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
			}
			else
			{
				Toast.makeText(getApplicationContext(), R.string.SorryButServiceIsUnavailableTryLater, Toast.LENGTH_LONG).show();
			}
		}
		catch (Exception e)
		{
			Log.e("buySku", (e.getMessage() != null) ? e.getMessage() : "e.getMessage() == null");
		}
	}
}
