/*
 * Stops the player after a configured time of playback by arming an alarm that fires a broadcast,
 * which the registered receiver turns into a stop call on the player service. The alarm is
 * re-armed or cancelled when the sleep timer preferences change, when the player's state changes,
 * and when the portrait changes while playing. One PendingIntent is created up front and reused,
 * so each cancel matches the alarm set before it.
 */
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
import android.widget.Toast;

import com.dorrelor.ns.R;
import com.dorrelor.ns.SoundPortrait;

public class SleepTimerService extends AbstractPlayerAwareService {

	private static final String TAG = "SleepTimer";
	
	private BroadcastReceiver receiver;
	private AlarmManager am;
	private SharedPreferences prefs;
	private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;
	private PendingIntent sleepTimerIntent; 
	
	@Override
	public void onCreate() {
		super.onCreate();
		am = (AlarmManager) getSystemService(ALARM_SERVICE);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			public void onSharedPreferenceChanged(
					SharedPreferences sharedPreferences, String key) {
				
				// Turning the timer on re-arms it, subject to the checks in restartTimer; turning
				// it off cancels any pending alarm.
				if (key.equals(getString(R.string.pref_sleepTimerEnabled))) {
					if (prefs.getBoolean(key, false)) {
						restartTimer();
					}
					else {
						cancelTimer();
					}
				}
				else if (key.equals(getString(R.string.pref_sleepTimerDuration))) {
					restartTimer();
				}
			}
		};
		prefs.registerOnSharedPreferenceChangeListener(prefsListener);
		
		// Kept in a field because AlarmManager.cancel removes only alarms whose intent matches
		// this one.
		sleepTimerIntent = PendingIntent.getBroadcast(
				this,
				0,
				new Intent(getString(R.string.action_sleepTimer)),
				PendingIntent.FLAG_CANCEL_CURRENT);
		
		receiver = new BroadcastReceiver() {
			
			public void onReceive(Context context, Intent intent) {
				onTimerExpired();
			}
		};
									
		registerReceiver(receiver, new IntentFilter(getString(R.string.action_sleepTimer)));
	}
	
	protected void onPlayerStateChanged(Intent intent, PlayerService.State state) {
		super.onPlayerStateChanged(intent, state);
		
		// Both pausing and stopping cancel the alarm, so resuming play starts a full new interval.
		if (state == PlayerService.State.PLAYING)
			restartTimer();
		else
			cancelTimer();
	}
	
	protected void onPortraitChanged(Intent intent, SoundPortrait portrait) {
		super.onPortraitChanged(intent, portrait);
		
		String origin = intent.getStringExtra("origin");
		
		// A switch made by autoplay, marked with origin autoplay, keeps the running countdown; any
		// other switch while playing, including one with no origin, restarts it.
		if (getPlayerState() == PlayerService.State.PLAYING && (origin == null || !origin.equals("autoplay")))
			restartTimer();
	}

	public void onDestroy() {
		super.onDestroy();
		
		prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
		
		// The receiver goes first and the alarm is then cancelled, so no sleep timer broadcast
		// outlives this service.
		unregisterReceiver(receiver);
		cancelTimer();
	}
	
	private void restartTimer() {		
		cancelTimer();
	
		// Armed only while playing, so a setting changed while paused or stopped waits for play.
		if (prefs.getBoolean(getString(R.string.pref_sleepTimerEnabled), false) &&
			getPlayerState() == PlayerService.State.PLAYING) {
			// The duration is a string of milliseconds, 720000 by default, which is 12 minutes; a
			// non-numeric value makes parseLong throw. ELAPSED_REALTIME_WAKEUP counts time spent
			// asleep and wakes the device when the alarm is due.
			long interval = Long.parseLong(prefs.getString(getString(R.string.pref_sleepTimerDuration), "720000"));
		
			Log.d(TAG, "Timer enabled with duration " + interval);
			am.set(
					AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime() + interval,
					sleepTimerIntent);
		}
	}
	
	private void cancelTimer() {
		Log.d(TAG, "Canceling existing timer.");
		am.cancel(sleepTimerIntent);
	}
	
	private void onTimerExpired() {
		Log.d(TAG, "Sleep timer expired.");
		// Stopping sends a stateChanged broadcast, which in turn cancels the alarm that just
		// fired.
		getPlayerService().stop();
		Toast.makeText(this, R.string.sleepTimerExpired, Toast.LENGTH_SHORT).show();
	}
}
