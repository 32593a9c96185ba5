package com.dorrelor.ns.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorrelor.ns.R;
import com.dorrelor.ns.SoundPortrait;
import com.dorrelor.ns.service.PlayerService;

/**
 * Receiver for the player broadcasts that calls one callback per action; subclasses override only
 * the callbacks they need.
 */
public abstract class PlayerListener extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		
		//the receiver can be registered with multiple actions, so
		//we determine which listener callback method to call here
		if (action.equals(context.getString(R.string.action_stateChanged))) {			
			// Reads the extras PlayerService adds to every broadcast; an intent without them gives
			// a null state or portrait.
			PlayerService.State state = (PlayerService.State) intent.getSerializableExtra("state");
			onStateChanged(intent, state);
		}
		else if (action.equals(context.getString(R.string.action_portraitChanged))) {
			SoundPortrait portrait = (SoundPortrait) intent.getSerializableExtra("portrait");
			onPortraitChanged(intent, portrait);
		}
	}
	
	protected void onPortraitChanged(Intent intent, SoundPortrait portrait) {}
	
	protected void onStateChanged(Intent intent, PlayerService.State state) {}
	
	/**
	 * Registers this receiver for all applicable player intent actions.
	 */
	public void register(Context context) {
		IntentFilter filter = new IntentFilter();
		
		filter.addAction(context.getString(R.string.action_stateChanged));
		filter.addAction(context.getString(R.string.action_portraitChanged));
		
		// Registers one filter for both actions, so unregister must be called once with the same
		// context for each register.
		context.registerReceiver(this, filter);
	}
	
	/**
	 * Unregisters this receiver.
	 */
	public void unregister(Context context) {
		context.unregisterReceiver(this);
	}
}
