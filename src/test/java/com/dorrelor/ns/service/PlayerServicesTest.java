/*
 * Checks the player service and the parts around it after a full app start: the status
 * notification, autoplay switching to starred portraits, the sleep timer, pausing for phone calls,
 * restoring the last portrait, and crossfading between media players. Every MediaPlayer the app
 * creates is recorded in creation order. Settings are changed through the default shared
 * preferences, and time is moved with Host.idle so that alarms fire.
 */
package com.dorrelor.ns.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;

import com.dorrelor.ns.Host;
import com.dorrelor.ns.R;
import com.dorrelor.ns.SoundPortrait;
import com.dorrelor.ns.activity.SoundPortraitGalleryActivity;
import com.dorrelor.ns.receiver.PhoneStateReceiver;
import com.dorrelor.ns.service.PlayerService.State;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PeekServiceShadow.class)
public class PlayerServicesTest {

	private static final long AUTOPLAY_INTERVAL = 120000;
	/**
	 * Twelve minutes, the sleep timer length these tests expect from the default settings.
	 */
	private static final long SLEEP_DURATION = 720000;

	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private Application app;
	private PlayerService player;

	@Before
	public void launch() throws Exception {
		// Registered before the launch, so the player created at startup is players.get(0).
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(mediaPlayer));
		Host.launch();
		app = RuntimeEnvironment.getApplication();
		player = Host.player();
	}

	private void set(String key, boolean value) {
		Host.prefs().edit().putBoolean(key, value).commit();
		Host.idle();
	}

	/**
	 * Stars only the portrait with this title; passing null stars none.
	 */
	private void starOnly(String title) {
		for (SoundPortrait portrait : Host.portraits().getPortraits()) {
			Host.portraits().setPreferred(portrait, portrait.getTitle().equals(title));
		}
	}

	private String title() {
		return player.getPortrait().getTitle();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
			.getAllNotifications();
	}

	private CharSequence notificationText() {
		List<Notification> shown = notifications();
		return shown.isEmpty() ? null : shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE);
	}

	private boolean alarmSet() {
		return !shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty();
	}

	/**
	 * Sets the call state first, so receivers of the broadcast read the new state.
	 */
	private void call(int state) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		Host.idle();
	}

	/** The call state reaching a receiver instance of its own, as one declared in a manifest. */
	private void callToNewReceiver(int state) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
		new PhoneStateReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		Host.idle();
	}

	@Test
	public void notificationFollowsPlayerAndOpensGallery() {
		// The notification title shows the mode and the portrait (Playing, Autoplaying or
		// Paused:), and the notification is removed on stop.
		assertEquals("Playing Bayou", notificationText());
		assertEquals(SoundPortraitGalleryActivity.class.getName(),
			shadowOf(notifications().get(0).contentIntent).getSavedIntent().getComponent().getClassName());
		set("autoplayEnabled", true);
		assertEquals("Autoplaying Bayou", notificationText());
		player.pause();
		Host.idle();
		assertEquals("Paused: Bayou", notificationText());
		player.stop();
		Host.idle();
		assertNull(notificationText());
	}

	@Test
	public void autoplaySwitchesToStarredPortraitAndKeepsItsAlarm() {
		// With only Ocean Dreams starred, enabling autoplay sets an alarm. One interval later the
		// service switches to it and broadcasts portraitChanged with origin autoplay.
		starOnly("Ocean Dreams");
		set("autoplayEnabled", true);
		assertTrue(alarmSet());
		Host.idle(AUTOPLAY_INTERVAL);
		assertEquals("Ocean Dreams", title());
		Intent changed = null;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (intent.getAction().equals(app.getString(R.string.action_portraitChanged))) {
				changed = intent;
			}
		}
		assertEquals("autoplay", changed.getStringExtra("origin"));
		// As the only starred portrait, Ocean Dreams stays current on the next switch and the
		// alarm is set again.
		Host.idle(AUTOPLAY_INTERVAL);
		assertEquals("Ocean Dreams", title());
		assertTrue(alarmSet());
	}

	@Test
	public void autoplayWithNoneStarredSwitchesNothing() {
		// With nothing starred, a full interval passes and the first portrait stays.
		starOnly(null);
		set("autoplayEnabled", true);
		Host.idle(AUTOPLAY_INTERVAL);
		assertEquals("Bayou", title());
	}

	@Test
	public void sleepTimerStopsPlaybackThroughAutoplaySwitches() {
		starOnly("Ocean Dreams");
		set("autoplayEnabled", true);
		set("sleepTimerEnabled", true);
		// The switch at two minutes does not restart the timer: playback stops twelve minutes
		// after enabling, which is ten minutes after the switch.
		Host.idle(AUTOPLAY_INTERVAL);
		assertEquals("Ocean Dreams", title());
		assertEquals(State.PLAYING, player.getState());
		Host.idle(SLEEP_DURATION - AUTOPLAY_INTERVAL);
		assertEquals(State.STOPPED, player.getState());
		assertEquals(app.getString(R.string.sleepTimerExpired), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sleepTimerRestartsOnPortraitChangeAndCancelsWhenOff() {
		set("sleepTimerEnabled", true);
		// A manual change halfway restarts the timer. At 1.25 durations after enabling, playback
		// still goes on, because a full duration has not yet passed since the change.
		Host.idle(SLEEP_DURATION / 2);
		player.setPortrait(Host.portraits().getPortrait("Forest Rain"));
		Host.idle(SLEEP_DURATION * 3 / 4);
		assertEquals(State.PLAYING, player.getState());
		set("sleepTimerEnabled", false);
		// Turning the timer off cancels its alarm, so no stop follows even a full duration later.
		assertFalse(alarmSet());
		Host.idle(SLEEP_DURATION);
		assertEquals(State.PLAYING, player.getState());
	}

	@Test
	public void phoneCallPausesPlaybackAndIdleResumesIt() {
		// Ringing pauses and idle resumes. Ringing, then off-hook, then idle also resumes, so the
		// pause holds while the call is answered.
		call(TelephonyManager.CALL_STATE_RINGING);
		assertEquals(State.PAUSED, player.getState());
		call(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(State.PLAYING, player.getState());
		call(TelephonyManager.CALL_STATE_RINGING);
		call(TelephonyManager.CALL_STATE_OFFHOOK);
		call(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(State.PLAYING, player.getState());
		// Two separate receiver instances still resume playback, so the pause caused by the call
		// is not kept only in the receiver object that caused it.
		callToNewReceiver(TelephonyManager.CALL_STATE_RINGING);
		callToNewReceiver(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(State.PLAYING, player.getState());
		// When the user paused before the call, playback stays paused after the call ends.
		player.pause();
		call(TelephonyManager.CALL_STATE_OFFHOOK);
		call(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(State.PAUSED, player.getState());
	}

	@Test
	public void nextPlayerStartsOnLastPortraitOrFallsBackToFirst() {
		SoundPortrait last = Host.portraits().getPortrait("Dunes");
		player.setPortrait(last);
		player.onDestroy();
		assertEquals(last, Robolectric.buildService(PlayerService.class).create().get().getPortrait());
		// Index 24 is one past the last portrait, and a stored index out of range falls back to
		// the first portrait.
		Host.prefs().edit().putInt("lastPortraitIndex", 24).commit();
		assertEquals("Bayou", Robolectric.buildService(PlayerService.class).create().get().getPortrait().getTitle());
	}

	@Test
	public void crossfadeFadesNewInOldOutAndReleases() {
		// The player started at launch loops and reaches full volume within six seconds.
		ShadowMediaPlayer first = shadowOf(players.get(0));
		assertEquals(ShadowMediaPlayer.State.STARTED, first.getState());
		assertTrue(players.get(0).isLooping());
		Host.idle(6000);
		assertEquals(1.0f, first.getLeftVolume(), 0.01);
		// 2.5 seconds into a change, both players are between silent and full. Three seconds later
		// the old player is released and the new one is at full volume.
		player.setPortrait(Host.portraits().getPortrait("Forest Rain"));
		Host.idle(2500);
		ShadowMediaPlayer second = shadowOf(players.get(1));
		assertTrue(first.getLeftVolume() > 0 && first.getLeftVolume() < 1);
		assertTrue(second.getLeftVolume() > 0 && second.getLeftVolume() < 1);
		assertEquals(ShadowMediaPlayer.State.STARTED, second.getState());
		Host.idle(3000);
		assertEquals(ShadowMediaPlayer.State.END, first.getState());
		assertEquals(1.0f, second.getLeftVolume(), 0.01);
		// Pause acts on the current player at once, with no fade.
		player.pause();
		assertEquals(ShadowMediaPlayer.State.PAUSED, second.getState());
		// Playing after a pause creates a third player. A stop then fades it out and releases it
		// within 5.5 seconds.
		player.play();
		Host.idle(6000);
		ShadowMediaPlayer third = shadowOf(players.get(2));
		player.stop();
		Host.idle(2500);
		assertTrue(third.getLeftVolume() > 0 && third.getLeftVolume() < 1);
		Host.idle(3000);
		assertEquals(ShadowMediaPlayer.State.END, third.getState());
		// A stop that follows a pause right away releases the fourth player at once.
		player.play();
		Host.idle();
		player.pause();
		player.stop();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(3)).getState());
	}
}
