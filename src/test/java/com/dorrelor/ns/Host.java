package com.dorrelor.ns;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dorrelor.ns.service.PlayerService;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import roboguice.application.RoboApplication;

/**
 * The host's part under Robolectric: MediaPlayer plays any source for a minute, alarms fire as the
 * clock advances, and the app is started as Android's launcher starts it.
 */
public final class Host {

	private Host() {
	}

	public static ActivityController<? extends Activity> launch() throws Exception {
		// Every source reports a length of 60000 ms and no preparation delay, so playback starts
		// at once and outlasts short clock advances.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Alarms fire when the looper clock passes their trigger time, so idle(millis) drives the
		// autoplay and sleep-timer alarms.
		ShadowAlarmManager.setAutoSchedule(true);
		Context app = RuntimeEnvironment.getApplication();
		// Starts whatever activity the manifest declares as launcher, so these tests follow the
		// manifest rather than a named class.
		Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher =
			Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller =
			Robolectric.buildActivity(launcher, main).setup();
		// Runs what setup posted, such as starting the player, before the caller asserts anything.
		idle();
		return controller;
	}

	/** Runs what is due on the main thread, after the clock moves on by millis. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static void idle() {
		idle(0);
	}

	public static PlayerService player() {
		return ((NaturalSilenceApplication) RuntimeEnvironment.getApplication()).getPlayerService();
	}

	public static SoundPortraitManager portraits() {
		return ((RoboApplication) RuntimeEnvironment.getApplication()).getInjector()
			.getInstance(SoundPortraitManager.class);
	}

	public static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}
}
