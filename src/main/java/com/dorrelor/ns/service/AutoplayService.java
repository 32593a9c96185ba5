package com.dorrelor.ns.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.inject.Inject;
import com.dorrelor.ns.R;
import com.dorrelor.ns.SoundPortrait;
import com.dorrelor.ns.SoundPortraitManager;

import java.util.List;

/**
 * Arms a wakeup alarm while playing with autoplay enabled; each alarm switches to a random starred
 * portrait and re-arms the alarm.
 */
public class AutoplayService extends AbstractPlayerAwareService {

	private static final String TAG = "AutoplayService";
	
	private SharedPreferences prefs;
	private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;	
	
	private AlarmManager am;
	private PendingIntent autoplayIntent;
	private BroadcastReceiver receiver;
	
	@Inject private SoundPortraitManager portraitManager;

	@Override
	public void onCreate() {
		super.onCreate();
		
		am = (AlarmManager)getSystemService(ALARM_SERVICE);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(
					SharedPreferences sharedPreferences, String key) {
				// Starred-portrait keys share a prefix, so any star toggle re-evaluates the alarm.
				if (key.equals(getString(R.string.pref_autoplayInterval)) ||
					key.equals(getString(R.string.pref_autoplayEnabled)) ||
					key.startsWith(getString(R.string.pref_portrait_starred_prefix))) {
					updateAutoplay();
				}
			}
		};
		prefs.registerOnSharedPreferenceChangeListener(prefsListener);
		
		// Don't ever create a new PendingIntent for the autoplay,
		// but reuse the same one over and over
		autoplayIntent = PendingIntent.getBroadcast(this, 0, 
				new Intent(getString(R.string.action_autoplaySwitch)),
				PendingIntent.FLAG_CANCEL_CURRENT);
		
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				nextAutoplay();
			}
		};
		
		registerReceiver(receiver,
			new IntentFilter(getString(R.string.action_autoplaySwitch)));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
		unregisterReceiver(receiver);
		am.cancel(autoplayIntent);
	}
	
	/**
	 * Runs on connect and on every portrait broadcast, restarting the full interval each time.
	 */
	@Override
	protected void setPortrait(SoundPortrait portrait) {
		super.setPortrait(portrait);
		updateAutoplay();
	}
	
	@Override
	protected void setPlayerState(PlayerService.State playerState) {
		super.setPlayerState(playerState);
		updateAutoplay();
	}
	
	private void updateAutoplay() {
		// Player broadcasts reach here only once connected; earlier ones are skipped.
		if (prefs.getBoolean("autoplayEnabled", false) &&
			getPlayerService().isPlaying()) {
			// The stored interval is in milliseconds; the fallback 120000 is two minutes.
			long interval = Long.parseLong(
				prefs.getString(getString(R.string.pref_autoplayInterval), "120000"));
			
			Log.d(TAG, "Autoplaying enabled with interval " + interval);
			
			// set fires once; each switch attempt and each portrait change arms the next alarm.
			am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + interval,
				autoplayIntent);
		} else {
			am.cancel(autoplayIntent);
			Log.d(TAG, "Autoplaying disabled.");
		}
	}
	
	private void nextAutoplay() {
		Log.d(TAG, "Autoplaying");
		// Get the preferred portraits
		List<SoundPortrait> portraits = portraitManager.getPreferredPortraits();
		// With no starred portraits nothing switches and the alarm is not re-armed.
		if (portraits.size() == 0) {
			return;
		}

		// Switch to a randomly chosen preferred portrait
		int randIndex = (int)(Math.random() * portraits.size());
		SoundPortrait portrait = portraits.get(randIndex);
		Intent extras = new Intent();
		extras.putExtra("origin", "autoplay");
		getPlayerService().setPortrait(portrait, extras);
		// A pick of the current portrait changes nothing and sends no broadcast, so re-arm here.
		updateAutoplay();
	}
}
