package com.dorrelor.ns.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dorrelor.ns.service.PlayerService;

public class PhoneStateReceiver extends BroadcastReceiver {

	private static final String TAG = "PhoneStateReceiver";
	
	/**
	 * Receivers declared in the manifest may get a new instance per broadcast, so this flag is kept
	 * across instances between the ringing and idle broadcasts.
	 */
	private static boolean wasPlaying = false;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			TelephonyManager telephonyManager =
				(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			int state = telephonyManager.getCallState();
			PlayerService ps = getPlayerService(context);
			if (ps == null) {
				Log.e(TAG, "Null player!");
				return;
			}
			
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				if (wasPlaying) {
					// No call any more. Restore playback.
					Log.d(TAG, "Resume playback.");
					ps.play();
				}
				wasPlaying = false;
				break;
			case TelephonyManager.CALL_STATE_RINGING:
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// Only a call that interrupts playback sets the flag; a second broadcast while
				// already paused (ringing, then answered) keeps it, so idle still resumes.
				if (ps.isPlaying()) {
					wasPlaying = true;
					// Phone ringing or in a call. Pause playback
					Log.d(TAG, "Pausing playback.");
					ps.pause();
				}
				break;
			}
		} catch (Exception e) {
			Log.e(TAG, "Error reading phone state: " + Log.getStackTraceString(e));
		}
	}
	
	/**
	 * Returns null when the player service is not running, which makes onReceive a no-op.
	 */
	private PlayerService getPlayerService(Context context) {
		PlayerService ps = null;
    	Intent intent = new Intent(context, PlayerService.class);
        // peekService never starts or binds the player; it yields null unless the service is
        // already running and bound.
        IBinder binder = peekService(context, intent);
        if (binder != null) {
        	ps = ((PlayerService.PlayerBinder)binder).getService();	
        }
        return ps;
	}
}
