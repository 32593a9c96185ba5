/*
 * Keeps the current sound portrait and the play state, drives a Crossfader for the audio, and
 * tells the rest of the app about changes through broadcasts. Creation restores the last portrait
 * index from the default preferences. It also binds three companion services with no-op
 * connections, so they stay alive while this service lives, and registers the phone state
 * receiver. Destruction undoes each of these steps and saves the index. Every change of portrait
 * or state goes out as a broadcast carrying the portrait, its id and the state. Clients bind and
 * reach the instance through PlayerBinder, usually via PlayerConnection.
 */
package com.dorrelor.ns.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.inject.Inject;
import com.dorrelor.ns.R;
import com.dorrelor.ns.SoundPortrait;
import com.dorrelor.ns.SoundPortraitManager;
import com.dorrelor.ns.receiver.PhoneStateReceiver;
import com.dorrelor.ns.util.Crossfader;

import roboguice.service.RoboService;

public class PlayerService extends RoboService {

	private static final String TAG = "PlayerService";
	
	private final IBinder binder = new PlayerBinder();
	
	@Inject private SoundPortraitManager portraitManager;
	
	private SoundPortrait portrait;
	
	private SharedPreferences prefs;
	
	private State state;
	
	private Crossfader crossfader;
		
	private PhoneStateReceiver phoneStateReceiver = new PhoneStateReceiver();

	/**
	 * These connections ignore their callbacks; they exist because bindService needs one, and the
	 * same instances must be handed back to unbindService in onDestroy.
	 */
	private ServiceConnection notificationConnection = new DummyServiceConnection();
	private ServiceConnection autoplayConnection = new DummyServiceConnection();
	private ServiceConnection sleepTimerConnection = new DummyServiceConnection();
	
	@Override
	public void onCreate() {
		super.onCreate();

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		int lastIndex = prefs.getInt("lastPortraitIndex", 0);
		// A saved index past the end, for example 5 when only 3 portraits exist, falls back to 0;
		// the list must not be empty, since index 0 is then read unconditionally.
		if (lastIndex >= portraitManager.getPortraits().size()) {
			lastIndex = 0;
		}
		
		portrait = portraitManager.getPortraits().get(lastIndex);
		state = State.STOPPED;
		crossfader = new Crossfader(this);
		
		//bind and start notification service
		bindService(new Intent(this, PlayerNotificationService.class),
				notificationConnection, Context.BIND_AUTO_CREATE);
		
		// BIND_AUTO_CREATE starts each service if needed and keeps it running as long as this
		// binding lasts.
		bindService(new Intent(this, AutoplayService.class), autoplayConnection, 
				Context.BIND_AUTO_CREATE);
		
		bindService(new Intent(this, SleepTimerService.class), sleepTimerConnection,
					Context.BIND_AUTO_CREATE);
		
		registerReceiver(phoneStateReceiver, 
				new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));

	}
	
	@Override
	public void onDestroy() {	
		super.onDestroy();
		
		unregisterReceiver(phoneStateReceiver);
		
		crossfader.stop();

		unbindService(notificationConnection);
		unbindService(autoplayConnection);
		unbindService(sleepTimerConnection);

		//remember the last-played portrait
		SharedPreferences.Editor editor = prefs.edit();
		// Saved here so the next onCreate can restore the same portrait.
		editor.putInt("lastPortraitIndex", portraitManager.getPortraitIndex(portrait));
		editor.commit();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	public synchronized void setPortrait(SoundPortrait portrait) {
		setPortrait(portrait, null);
	}
	
	/**
	 * Sets the current portrait.
	 * @param portrait
	 * @param extras Extras to add to this intent (passed on to listeners).
	 */
	public synchronized void setPortrait(SoundPortrait portrait, Intent extras) {
		
		// Setting the portrait already in use does nothing and sends no broadcast.
		if (!this.portrait.equals(portrait)) {
			Log.i(TAG, "Setting portrait to " + portrait);
			
			this.portrait = portrait;
			
			// The new portrait is assigned first, so the stateChanged broadcast from stop or play
			// already carries it and goes out before portraitChanged.
			if (portrait.isLocked()) {
				stop();
			}
			else if (state == State.PLAYING) {
				//if currently playing, start playing this portrait
				play();
			}
			
			broadcast(getString(R.string.action_portraitChanged), extras);
		}
	}
	
	public synchronized SoundPortrait getPortrait() {
		return this.portrait;
	}
	
	/**
	 * Broadcasts only on a real change; it is called only from synchronized methods, which guard
	 * the field.
	 */
	private void setState(State state) {
		
		if (this.state != state) {
			this.state = state;
			broadcast(getString(R.string.action_stateChanged), null);
		}
	}
	
	public synchronized void play() {
		Log.i(TAG, "Playing.");
		
		// A locked portrait leaves both the audio and the state untouched.
		if (portrait.isLocked()) {
			Log.e(TAG, "Attempted to play locked portrait!");
		}
		else {
			crossfader.play(portrait.getAudioResourceId());
			
			setState(State.PLAYING);
		}
	}
	
	public synchronized void pause() {
		Log.i(TAG, "Pausing.");
		
		crossfader.pause();
		
		setState(State.PAUSED);
	}
	
	public synchronized void stop() {
		Log.i(TAG, "Stopping.");
		
		crossfader.stop();

		setState(State.STOPPED);
	}	
	
	// -------------------------------------------------------------------------
	/**
	 * Broadcasts the given action. The current portrait and state are contained in the intent.
	 */
	private void broadcast(String action, Intent extras) {
		// Extras are merged last, so a key such as origin reaches listeners, while a key named
		// like the built-in ones would replace them.
		Intent intent = new Intent(action);
		intent.putExtra("portraitId", portrait.getId());
		intent.putExtra("portrait", portrait);
		intent.putExtra("state", state);
		
		if (extras != null) {
			intent.putExtras(extras);
		}
		
		sendBroadcast(intent);
	}
	
	public synchronized boolean isPlaying() {
		return state == State.PLAYING;
	}
	
	public synchronized State getState() {
		return this.state;
	}
	
	public static enum State {
		PLAYING,
		PAUSED,
		STOPPED
	}
	
	// -------------------------------------------------------------------------
	public class PlayerBinder extends Binder {
			
		/**
		 * Returns the service object itself, so the binder works only for clients in the same
		 * process.
		 */
		public PlayerService getService() {		
			return PlayerService.this;
		}
	}

	public static class PlayerConnection implements ServiceConnection {

		/**
		 * Null until connected, and null again after a disconnect.
		 */
		private PlayerService playerService;
		
		@Override 
		public void onServiceConnected(ComponentName name, IBinder service) {
			playerService = ((PlayerService.PlayerBinder) service).getService();
			onPlayerConnected();
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			playerService = null;
		}
		
		public PlayerService getPlayerService() {
			return playerService;
		}
		
		/**
		 * Called when the service is connected.
		 */
		protected void onPlayerConnected() {
		}
	}	
	
	private class DummyServiceConnection implements ServiceConnection {
		@Override public void onServiceConnected(ComponentName name, IBinder service) {}
		@Override public void onServiceDisconnected(ComponentName name) {}
	}


}
