/*
 * Keeps an ongoing status-bar notification in step with the player. While the state is PLAYING or
 * PAUSED, it shows a message naming the current portrait; for any other state, it removes the
 * notification. Every portrait or state change from the base class runs updateNotification through
 * the overridden setters. A change to the autoplay-enabled preference also refreshes it, because
 * the playing message differs when autoplay is on. onDestroy removes the notification.
 */
package com.dorrelor.ns.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorrelor.ns.R;
import com.dorrelor.ns.SoundPortrait;
import com.dorrelor.ns.activity.SoundPortraitGalleryActivity;

public class PlayerNotificationService extends AbstractPlayerAwareService {

	/**
	 * A fixed ID lets each notify replace the same status-bar entry and lets cancel remove it.
	 */
	private static final int NOTIFICATION_ID = 1;
	
	private SharedPreferences prefs;
	private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;

	/**
	 * Built once per shown period and reused for later updates; hideNotification nulls it, so the
	 * next show builds a new one with a fresh timestamp and flags.
	 */
	private Notification notification;
	private NotificationManager nm;
	
	@Override
	public void onCreate() {
		super.onCreate();

		nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
	    
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(
					SharedPreferences sharedPreferences, String key) {
				if (key.equals(getString(R.string.pref_autoplayEnabled))) {
					onAutoplayChanged();
				}
			}
		};
		prefs.registerOnSharedPreferenceChangeListener(prefsListener);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
		hideNotification();
	}
	
	@Override
	protected void setPortrait(SoundPortrait portrait) {
		super.setPortrait(portrait);
		updateNotification();
	}
	
	@Override
	protected void setPlayerState(PlayerService.State playerState) {
		super.setPlayerState(playerState);
		updateNotification();
	}
	
	private void updateNotification() {
		String eventText = getEventText();

		if (eventText == null) {
			// Remove notification if not a user-visible player state
			hideNotification();
		} else {
			// Show notification if a user-visible player state
			CharSequence tickerText = getText(R.string.notification_text);
			if (notification == null) {
				notification = new Notification(R.drawable.status_icon,
					tickerText, System.currentTimeMillis());
				
				// Make sure we're persistent in the status bar
				notification.flags |= Notification.FLAG_NO_CLEAR;
				notification.flags |= Notification.FLAG_ONGOING_EVENT;
					
			}
			
			// Tapping the notification opens the gallery activity; this pending intent is
			// requested again on each update.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					  new Intent(this, SoundPortraitGalleryActivity.class), 0);
			// The state message becomes the title and the ticker text becomes the body line.
			notification.setLatestEventInfo(this, eventText, tickerText, contentIntent);

			// Notifying again under the same ID updates the visible notification in place instead
			// of adding another.
			nm.notify(NOTIFICATION_ID, notification);
		}
	}
	
	/**
	 * Returns null for any state other than PLAYING or PAUSED, which updateNotification treats as
	 * the signal to hide. For PLAYING with autoplay enabled, the autoplay pattern is used instead
	 * of the plain playing one.
	 */
	private String getEventText() {
		String eventText = null;
		// Portrait and state are both loaded when the player connects, before either setter runs.
		switch (getPlayerState()) {
		case PLAYING:
			String msg = isAutoplaying() ?
					getString(R.string.notification_autoplaying) :
					getString(R.string.notification_playing);
			// The message string is a format pattern that receives the portrait title.
			eventText = String.format(msg, getPortrait().getTitle());
			break;
		case PAUSED:
			msg = getString(R.string.notification_paused);
			eventText = String.format(msg, getPortrait().getTitle());
			break;
		default:
			break;
		}
		return eventText;
	}
	
	private void hideNotification() {
		nm.cancel(NOTIFICATION_ID);
		notification = null;
	}
	
	
	private boolean isAutoplaying() {
		return prefs.getBoolean("autoplayEnabled", false);
	}
	
	private void onAutoplayChanged() {
		updateNotification();
	}
	
}
